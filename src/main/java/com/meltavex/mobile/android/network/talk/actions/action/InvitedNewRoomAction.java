/*
 * Handles group presence carrying room data and member items: Room.getRoom yields the room, then
 * each item yields a contact, a "join" item adds a missing room-contact relation and an "out" item
 * deletes an existing one. Contacts and new relations are saved in one transactionSave, then the
 * room's session is updated. checkActionType accepts nodes from the group domain with USER xmlns,
 * a room element, and either no items or a first item not marked "out", which
 * SomeoneQuitRoomAction handles.
 */
package com.meltavex.mobile.android.network.talk.actions.action;

import static com.meltavex.mobile.android.network.talk.actions.TalkNamespace.GROUP_DOMAIN;
import static com.meltavex.mobile.android.network.talk.actions.TalkNamespace.USER;

import com.meltavex.mobile.android.network.talk.Action;
import com.meltavex.mobile.android.network.talk.db.module.Contact;
import com.meltavex.mobile.android.network.talk.db.module.Room;
import com.meltavex.mobile.android.network.talk.db.module.RoomContactRelation;
import com.meltavex.mobile.android.network.talk.db.orm.Model;
import com.meltavex.mobile.android.network.talk.xmpp.node.Item;
import com.meltavex.mobile.android.network.talk.xmpp.node.Presence;

import java.util.ArrayList;

public class InvitedNewRoomAction extends Action<Presence> {

	public InvitedNewRoomAction() {
		super(Presence.class);
	}

	/**
	 * 收到有群聊邀请的时候收到的新群信息
	 * 1:保存这个群。
	 * 2:为这个群增加或移除成员。
	 */
	@Override
	public void onRecvNode(Presence node) {
		Room room = Room.getRoom(node.getFromId(), node.x.room.roomName);
		saveData(room, node);
	}

	private void saveData(Room room, Presence node) {
		ArrayList<Model> datas = new ArrayList<>();
		for (Item item : node.x.items) {
			// Keeps the part before the first slash, e.g. "123/abc" gives "123"; a uid with no
			// slash stays whole.
			String uid = item.uid.split("[/]")[0];
			Contact contact = Contact.getContact(uid, item.name, item.portrait);
			
			datas.add(contact);
			// Loading the existing relation first keeps a repeated "join" from adding a duplicate.
			RoomContactRelation relation = Model.load(RoomContactRelation.class, "room=? and contact=?", room, contact);
			
			if ("join".equals(item.type)) {
				if (relation == null) {
					relation = new RoomContactRelation();
					relation.room = room;
					relation.contact = contact;
					datas.add(relation);
				}
			}
			
			if ("out".equals(item.type)) {
				if (relation != null) {
					// This delete runs at once, outside the transaction saved below.
					relation.delete();
				}
			}
		}
		// Every item's contact is saved, "out" items included, so names and portraits stay
		// current.
		Model.transactionSave(datas);
		Room.updateSession(room);
	}

	@Override
	public boolean checkActionType(Presence node) throws Exception {
		return node.from.contains(GROUP_DOMAIN) && USER.equals(node.x.xmlns) 
				&& (node.x.items.isEmpty() || !"out".equals(node.x.items.get(0).type)) 
				  && node.x.room != null;
	}

}
