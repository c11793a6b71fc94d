/*
 * Sends a room-creation Iq that lists the chosen members. When the server replies, it stores the
 * new room, one room-contact link per contact and one more for the creator. onProcessNode links
 * mContacts, the list given to the constructor, rather than members read from the reply.
 * getNewRoom returns null until a reply has been processed.
 */
package com.meltavex.mobile.android.network.talk.actions.action.responsable;

import android.text.TextUtils;

import com.meltavex.mobile.android.network.talk.TalkManager;
import com.meltavex.mobile.android.network.talk.db.module.Contact;
import com.meltavex.mobile.android.network.talk.db.module.Room;
import com.meltavex.mobile.android.network.talk.db.module.RoomContactRelation;
import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;
import com.meltavex.mobile.android.network.talk.xmpp.node.Iq;
import com.meltavex.mobile.android.network.talk.xmpp.node.Item;
import com.meltavex.mobile.android.network.talk.xmpp.node.Query;

import java.util.ArrayList;

/**
 * 创建群聊时的返回动作实现
 */
public abstract class CreateRoom extends BaseIqResponseActionHandler {
	private Room mNewRoom;
	final ArrayList<Contact> mContacts;
	
	public CreateRoom(ArrayList<Contact> contacts) {
		mContacts = contacts;
	}
	
	@Override
	public void onProcessNode(Iq node) {
		String roomName = node.query.items.get(0).name;
		// The room id is the part of the sender before '@', so '12345@host' gives '12345'. The
		// asserts below run only when assertions are enabled.
		String roomId = node.from.split("[@]")[0];
		assert (!TextUtils.isEmpty(roomName));
		assert (!TextUtils.isEmpty(roomId));
		
		Contact selfContact = Contact.getContact(
				String.valueOf(TalkManager.INSTANCE.getUserId()), TalkManager.INSTANCE.getUserName(), null);
		mNewRoom = Room.getRoom(roomId, roomName);
		mNewRoom.roomOwner = selfContact;
		mNewRoom.groupMemberCount = mContacts.size();  // 不含当前用户
		mNewRoom.save();
		for (Contact contact : mContacts) {
			RoomContactRelation relation = new RoomContactRelation();
			relation.room = mNewRoom;
			relation.contact = contact;
			relation.save();
		}
		// 创建者加入
		RoomContactRelation relation = new RoomContactRelation();
		relation.room = mNewRoom;
		relation.contact = selfContact;
		relation.save();
	}
	
	public Room getNewRoom() {
		return mNewRoom;
	}
	
	/**
	 * 	创建请求节点
	 * 	@param users 成员
	 * 	@return 节点
	 */
	public static Iq createNode(ArrayList<Contact> users) {
		// No recipient is set here. All members go into a single item, and an empty list yields an
		// item with no members.
		Iq iq = new Iq();
		iq.type = "set";
		iq.query = new Query();
		iq.query.xmlns = "http://muc.talk.meltavex.com/create";
		
		Item item = new Item();
		iq.query.items.add(item);
		for (Contact u : users) {
			XMPPNode member = new XMPPNode("member");
			member.setValue(u.userId);
			item.members.add(member);
		}
		return iq;
	}
}
