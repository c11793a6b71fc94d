/*
 * Turns a group presence node that carries an info element into a stored informational chat
 * message and hands it to the subclass. checkActionType admits only nodes whose sender contains
 * the muc host and whose x.info is present. onRecvNode then builds the MessageHistory and saves
 * it, and only after the save does it call onRecvMessage.
 */
package com.meltavex.mobile.android.network.talk.actions.action.message;

import com.meltavex.mobile.android.network.talk.Action;
import com.meltavex.mobile.android.network.talk.db.MessageDirection;
import com.meltavex.mobile.android.network.talk.db.MessageSource;
import com.meltavex.mobile.android.network.talk.db.MessageStatus;
import com.meltavex.mobile.android.network.talk.db.MessageType;
import com.meltavex.mobile.android.network.talk.db.module.MessageHistory;
import com.meltavex.mobile.android.network.talk.db.module.Room;
import com.meltavex.mobile.android.network.talk.xmpp.node.Presence;

/**
 * 	群成员发生变化
 */
public abstract class PresenceMessageAction extends Action<Presence> {

	public PresenceMessageAction() {
		super(Presence.class);
	}

	@Override
	public void onRecvNode(Presence node) {
		MessageHistory msg = new MessageHistory();
		
		String roomId = node.getFromId();
		Room room = Room.getRoom(roomId, null);
		
		msg.source = MessageSource.GROUP;
		msg.status = MessageStatus.SEND_SUCCESS;
		msg.direction = MessageDirection.RECV_FROM_SERVER;
		// The message key is the value getLocalMaxMsgId returns for the room id parsed as a long,
		// so a non-numeric room id throws NumberFormatException here.
		msg.msgKey = BaseSendAction.GROUP_CHAT_PENGMSG_IMPL.getLocalMaxMsgId(Long.parseLong(roomId));
		msg.sessionId = roomId;
		msg.room = room;
		msg.fname = room.roomName;

		msg.type = MessageType.INFO;
		// The info description becomes the message text shown for the INFO entry.
		msg.data0 = node.x.info.description;
		msg.save();
		
		
		onRecvMessage(msg);
	}
	
	@Override
	public boolean checkActionType(Presence node) throws Exception {
		if (node.from.contains("muc.talk.meltavex.com")) {
			if (null != node.x.info)
				return true;
		}
		return false;
	}
	
	/**
	 * 	收到群成员变化消息
	 * 	@param msg 变化消息
	 */
	public abstract void onRecvMessage(MessageHistory msg);
}
