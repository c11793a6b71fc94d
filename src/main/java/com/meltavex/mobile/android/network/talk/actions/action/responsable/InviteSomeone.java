/*
 * Sends an invite Iq for a room and, on reply, links the contacts given to the constructor to that
 * room and refreshes the room's session. The request takes plain user id strings, while the reply
 * step uses the Contact list, so the two lists are supplied separately.
 */
package com.meltavex.mobile.android.network.talk.actions.action.responsable;

import com.meltavex.mobile.android.network.talk.db.module.Contact;
import com.meltavex.mobile.android.network.talk.db.module.Room;
import com.meltavex.mobile.android.network.talk.db.module.RoomContactRelation;
import com.meltavex.mobile.android.network.talk.db.orm.Model;
import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;
import com.meltavex.mobile.android.network.talk.xmpp.node.Iq;
import com.meltavex.mobile.android.network.talk.xmpp.node.Query;

import java.util.ArrayList;

/**
 * 	邀请人加群
 */
public abstract class InviteSomeone extends
		BaseIqResponseActionHandler {
	final Room mRoom;
	final ArrayList<Contact> mContactList;
	
	/**
	 * 构造函数
	 * @param room 群
	 * @param contacts 群成员
	 */
	public InviteSomeone(Room room, ArrayList<Contact> contacts) {
		mRoom = room;
		mContactList = contacts;
	}

	@Override
	public void onProcessNode(Iq node) {
		// All relations are collected first and written in one transactionSave call, and only then
		// does Room.updateSession run.
		ArrayList<Model> models = new ArrayList<Model>();
		for (Contact c : mContactList) {
			RoomContactRelation relation = new RoomContactRelation();
			relation.contact = c;
			relation.room = mRoom;
			models.add(relation);
		}
		Model.transactionSave(models);
		Room.updateSession(mRoom);
	}
	
	/**
	 * 	创建节点
	 * 	@param roomId 群Id
	 * 	@param users ID
	 * 	@return 节点
	 */
	public static Iq createNode(String roomId, ArrayList<String> users) {
		Iq iq = new Iq();
		iq.to = String.format("%s@%s", roomId, "muc.talk.meltavex.com");
		iq.query = new Query();
		iq.query.xmlns = "http://muc.talk.meltavex.com/invite";
		
		// Each user id becomes its own member child of the query, in list order.
		for (String u : users) {
			XMPPNode node = new XMPPNode("member");
			node.setValue(u);
			iq.query.members.add(node);
		}
		return iq;
	}

}
