/*
 * Handles incoming group chat messages, keying each one by the room it was sent to and tagging it
 * as a group message.
 */
package com.meltavex.mobile.android.network.talk.actions.action.message;

import com.meltavex.mobile.android.network.talk.db.MessageSource;
import com.meltavex.mobile.android.network.talk.xmpp.node.Message;

/**
 * 	群聊消息处理类
 * 	just on receive a new group chat message
 */
public abstract class RecvGroupChatMessage extends
		BaseRecvMessageAction {

	//group 一定要指定的sessionID，而不是 fromid
	@Override
	public long getSessionIdByNode(Message node) {
		return Long.parseLong(node.getToId());
	}
	
	@Override
	public MessageSource getSource() {
		return MessageSource.GROUP;
	}
	
	@Override
	public boolean checkActionType(Message node) throws Exception {
		// The parent check runs first, and after it only the types muc, muc_self and muc_retry
		// pass.
		return super.checkActionType(node) &&
			(
				"muc_retry".equals(node.type) ||
				"muc_self".equals(node.type) ||
				"muc".equals(node.type)
			);
	}
}
