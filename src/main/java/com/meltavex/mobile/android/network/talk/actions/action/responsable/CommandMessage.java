/*
 * Builds a set Iq that delivers one action and content pair to a user under the command namespace;
 * the reply is accepted but nothing is done with it.
 */
package com.meltavex.mobile.android.network.talk.actions.action.responsable;

import com.meltavex.mobile.android.network.talk.TalkManager;
import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;
import com.meltavex.mobile.android.network.talk.xmpp.node.Iq;
import com.meltavex.mobile.android.network.talk.xmpp.node.Item;
import com.meltavex.mobile.android.network.talk.xmpp.node.Query;

/**
 * 	向某个SessionId发送一条即时命令。
 */
public class CommandMessage extends BaseIqResponseActionHandler {
	@Override
	public void onProcessNode(Iq node) {}
	
	/**
	 * The action is placed as given, while the content passes through
	 * TalkManager.getClientInfoInLine before it is set; the query holds exactly one item.
	 */
	public static Iq createNode(String toId, String action, String content) {
		Iq node = new Iq();
		// Both addresses are bare user ids on the talk.m.meltavex.com host.
		node.to = String.format("%s@talk.m.meltavex.com", toId);
		node.from = String.format("%s@talk.m.meltavex.com", TalkManager.INSTANCE.getUserId());
		node.type = "set";
		node.query = new Query();
		node.query.xmlns = "http://talk.m.meltavex.com/public/command";
		Item request = new Item();
		request.action = new XMPPNode("action");
		request.action.setValue(action);
		request.content = new XMPPNode("content");
		request.content.setValue(TalkManager.getClientInfoInLine(content));
		node.query.items.add(request);
		return node;
	}
}
