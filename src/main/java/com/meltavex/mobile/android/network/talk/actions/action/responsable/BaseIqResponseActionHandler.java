/*
 * Base for handlers that wait for the reply to an Iq the client sent.
 */
package com.meltavex.mobile.android.network.talk.actions.action.responsable;

import com.meltavex.mobile.android.network.talk.ResponseActionHandler;
import com.meltavex.mobile.android.network.talk.xmpp.node.Iq;

/**
 * 	针对某个客户端主动发出的请求节点的回复执行器基类。
 */
public abstract class BaseIqResponseActionHandler extends ResponseActionHandler<Iq, Iq> {
	public BaseIqResponseActionHandler() {
		super(Iq.class);
	}
	
	@Override
	public boolean checkActionType(Iq node) throws Exception {
		// A node counts as the reply only if its id equals the request's id and its type is result
		// or error, compared ignoring case.
		return ((Iq)getRequestNode()).id.equals(node.id) && 
				("result".equalsIgnoreCase(node.type) || "error".equalsIgnoreCase(node.type));
	}
}
