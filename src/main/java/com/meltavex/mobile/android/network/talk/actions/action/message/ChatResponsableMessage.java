package com.meltavex.mobile.android.network.talk.actions.action.message;

import com.meltavex.mobile.android.network.talk.ResponsableNodeMessage;
import com.meltavex.mobile.android.network.talk.ResponseActionHandler;
import com.meltavex.mobile.android.network.talk.xmpp.node.Ack;
import com.meltavex.mobile.android.network.talk.xmpp.node.Message;

public class ChatResponsableMessage extends ResponsableNodeMessage<Message, Ack> {

	public ChatResponsableMessage(Message node,
			ResponseActionHandler<Message, Ack> action) {
		super(node, action, true);
	}
	@Override
	public void onRetry(int counter) {
		super.onRetry(counter);
		Message msg  = getNode();
		msg.retry = String.valueOf(counter);
		setNode(msg);
	}
	
}
