/*
 * Sends a kick Iq for a room and, on reply, deletes the local room-contact links of the kicked
 * users.
 */
package com.meltavex.mobile.android.network.talk.actions.action.responsable;

import com.meltavex.mobile.android.network.talk.db.module.Contact;
import com.meltavex.mobile.android.network.talk.db.module.Room;
import com.meltavex.mobile.android.network.talk.db.module.RoomContactRelation;
import com.meltavex.mobile.android.network.talk.db.orm.Model;
import com.meltavex.mobile.android.network.talk.db.orm.query.Delete;
import com.meltavex.mobile.android.network.talk.xmpp.node.Iq;
import com.meltavex.mobile.android.network.talk.xmpp.node.Item;
import com.meltavex.mobile.android.network.talk.xmpp.node.Query;

import java.util.List;

/**
 * 	踢人
 */
public class KickSomeone extends
		BaseIqResponseActionHandler {
	private Room mRoom;
	private List<String> mContactIds;
	
	public KickSomeone(Room room, List<String> contacts) {
		mRoom = room;
		mContactIds = contacts;
	}

	@Override
	public void onProcessNode(Iq node) {
		// Each id is looked up as a Contact by userid, and ids with no stored contact are skipped.
		// For the others, every relation row matching this room and contact is deleted.
		for (String userid : mContactIds) {
			Contact contact = Model.load(Contact.class, "userid=?", userid);
			if (null != contact)
				new Delete().from(RoomContactRelation.class).where("room=? and contact=?", mRoom, contact).execute();
		}
	}
	
	/**
	 * 	创建节点
	 * 	@param roomId 群ID
	 * 	@param blackList 群成员
	 * 	@return 节点
	 */
	public static Iq createNode(String roomId, List<String> blackList) {
		Iq iq = new Iq();
		iq.to = String.format("%s@%s", roomId, "muc.talk.meltavex.com");
		iq.type = "set";
		iq.query = new Query();
		iq.query.xmlns = "http://muc.talk.meltavex.com/kick";
		
		// Each kicked id goes into its own item as uid, so removing three users sends three items.
		for (String id : blackList) {
			Item item = new Item();
			item.uid = id;
			iq.query.items.add(item);
		}
		return iq;
	}
}
