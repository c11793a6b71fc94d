/*
 * Asks the server to delete one stored message and, on reply, removes it locally through
 * MessageUtils.deleteMessage.
 */
package com.meltavex.mobile.android.network.talk.actions.action.responsable;

import com.meltavex.mobile.android.network.talk.actions.MessageUtils;
import com.meltavex.mobile.android.network.talk.db.MessageSource;
import com.meltavex.mobile.android.network.talk.db.module.MessageHistory;
import com.meltavex.mobile.android.network.talk.xmpp.node.DelMsg;
import com.meltavex.mobile.android.network.talk.xmpp.node.Iq;
import com.meltavex.mobile.android.network.talk.xmpp.node.Query;

/**
 * 	删除一条消息
 */
public class DeleteMessage extends BaseIqResponseActionHandler {
	private MessageHistory mMsg;
	
	public DeleteMessage(MessageHistory msg) {
		mMsg = msg;
	}
	
	/**
	 * Returns true to mark this handler's work as needing a transaction.
	 */
	@Override
	public boolean needTransaction() {
		return true;
	}
	
	@Override
	public void onProcessNode(Iq node) {
		MessageUtils.deleteMessage(mMsg);
	}
	
	public static Iq createNode(MessageHistory msg) {
		Iq iq = new Iq();
		iq.type = "set";
		iq.query = new Query();
		// SINGLE messages use the chat namespace, and any other source, such as GROUP, uses the
		// muc namespace.
		iq.query.xmlns = (msg.source == MessageSource.SINGLE) ? "http://chat.talk.meltavex.com/delmsg" : "http://muc.talk.meltavex.com/delmsg";
		DelMsg content = new DelMsg();
		content.id = msg.sessionId;
		// The message is identified by its session id plus its msgKey rendered as a string.
		content.msgKey = String.valueOf(msg.msgKey);
		iq.query.delMsg = content;
		return iq;
	}
}
