/*
 * Handles presence with GROUP xmlns by creating or refreshing a room through Room.getRoom, with
 * the room id from the sender and the name from the first item; unlike the other room actions it
 * does not update the session.
 */
package com.meltavex.mobile.android.network.talk.actions.action;

import static com.meltavex.mobile.android.network.talk.actions.TalkNamespace.GROUP;

import com.meltavex.mobile.android.network.talk.Action;
import com.meltavex.mobile.android.network.talk.db.module.Room;
import com.meltavex.mobile.android.network.talk.xmpp.node.Presence;

/**
 * 展示方式：
 * 无须更新Session
 */
public class NotifyRoomInfoAction extends Action<Presence> {

	public NotifyRoomInfoAction() {
		super(Presence.class);
	}

	@Override
	public void onRecvNode(Presence node) {
		String roomId_s = node.getFromId();
		// Expects at least one item; an empty list throws IndexOutOfBoundsException.
		String roomName = node.x.items.get(0).name;
		
		Room.getRoom(roomId_s, roomName);
	}

	@Override
	public boolean checkActionType(Presence node) throws Exception {
		return GROUP.equals(node.x.xmlns);
	}

}
