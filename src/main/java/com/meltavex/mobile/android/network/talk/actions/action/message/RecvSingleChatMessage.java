/*
 * Handles incoming one-to-one chat messages, using the other party as the session id and tagging
 * each message as a single-chat message.
 */
package com.meltavex.mobile.android.network.talk.actions.action.message;

import com.meltavex.mobile.android.network.talk.TalkManager;
import com.meltavex.mobile.android.network.talk.db.MessageSource;
import com.meltavex.mobile.android.network.talk.xmpp.node.Message;

/**
 * 	异常单链聊天等消息处理类
 * 	just on receive a new single chat message
 */
public abstract class RecvSingleChatMessage extends
		BaseRecvMessageAction {

	@Override
	public long getSessionIdByNode(Message node) {
		String from = node.getFromId();
		// When the sender is the current user, the session is the recipient. For example, user 100
		// sending to 200 gives 200, and 200 sending to 100 also gives 200.
		if (String.valueOf(TalkManager.INSTANCE.getUserId()).equals(from))
			return Long.parseLong(node.getToId());
		return Long.parseLong(from);
	}
	
	@Override
	public MessageSource getSource() {
		return MessageSource.SINGLE;
	}

	@Override
	public boolean checkActionType(Message node) throws Exception {
		return super.checkActionType(node) &&
				(
					"chat_retry".equals(node.type) ||
					"chat_self".equals(node.type) ||
					"chat".equals(node.type)
				);
	}
}
