/*
 * Handles a USER-namespace presence whose first item is "kick": it loads the room from the
 * sender's id, deletes the relation between that room and each listed member that exists as a
 * contact, then updates the room's session. Nothing happens if the room is not stored locally.
 */
package com.meltavex.mobile.android.network.talk.actions.action;

import static com.meltavex.mobile.android.network.talk.actions.TalkNamespace.USER;

import com.meltavex.mobile.android.network.talk.Action;
import com.meltavex.mobile.android.network.talk.db.module.Contact;
import com.meltavex.mobile.android.network.talk.db.module.Room;
import com.meltavex.mobile.android.network.talk.db.module.RoomContactRelation;
import com.meltavex.mobile.android.network.talk.db.orm.Model;
import com.meltavex.mobile.android.network.talk.db.orm.query.Delete;
import com.meltavex.mobile.android.network.talk.xmpp.node.Item;
import com.meltavex.mobile.android.network.talk.xmpp.node.Presence;

public class SomeoneKickedAction extends Action<Presence> {

	public SomeoneKickedAction() {
		super(Presence.class);
	}

	@Override
	public void onRecvNode(Presence node) {
		// The room id is the text before the first "@", e.g. "42@host/x" gives "42".
		String gidString = node.from.split("[@]")[0];
		final Room room = Model.load(Room.class, "room_id=?", gidString);
		if (room != null) {
			for (Item item : node.x.items) {
				Contact member = Model.load(Contact.class, "userid=?", item.uid);
				if (member != null) {
					// Deletes by query, so a member with no relation to this room simply deletes
					// nothing.
					new Delete().from(RoomContactRelation.class).where("room = ? and contact = ?", room, member).execute();
				}
			}
			// Runs once after all items, even when no relation was removed.
			Room.updateSession(room);
		}
	}

	@Override
	public boolean checkActionType(Presence node) throws Exception {
		// Only the first item's type decides the match.
		return USER.equals(node.x.xmlns) && "kick".equals(node.x.items.get(0).type);
	}

}
