/*
 * Wraps a request Iq together with the handler that will process its reply.
 */
package com.meltavex.mobile.android.network.talk.actions.action.responsable;

import com.meltavex.mobile.android.network.talk.ResponsableNodeMessage;
import com.meltavex.mobile.android.network.talk.ResponseActionHandler;
import com.meltavex.mobile.android.network.talk.xmpp.node.Iq;

/**
 * 	主动向服务器发出请求节点的消息对象
 *	该节点的回复是非即时动作的！
 */
public class IqNodeMessage extends ResponsableNodeMessage<Iq, Iq> {
	public IqNodeMessage(Iq node, ResponseActionHandler<Iq, Iq> respAction) {
		super(node, respAction);
	}
	/**
	 * Adds nothing beyond calling the parent implementation.
	 */
	@Override
	public void onStatusChanged(int newStatus) {
		super.onStatusChanged(newStatus);
	}
}
