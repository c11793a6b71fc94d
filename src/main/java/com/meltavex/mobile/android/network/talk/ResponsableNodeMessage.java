/*
 * Outgoing request message bound to the handler expected to process its reply, recording when it
 * was created.
 */
package com.meltavex.mobile.android.network.talk;

import com.meltavex.mobile.android.network.talk.eventhandler.EventType;
import com.meltavex.mobile.android.network.talk.eventhandler.IMessage;
import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

/**
 * 需要有回复包的消息
 */
public class ResponsableNodeMessage<Req extends XMPPNode, Resp extends XMPPNode> extends
		IMessage<Req> {

	final long kAddQueueTime;

	final ResponseActionHandler<Req, Resp> kRespAction;
	
	/**
	 * 需要有返回包的消息实现构造函数
	 */
	public ResponsableNodeMessage(Req node,
			ResponseActionHandler<Req, Resp> respAction) {
		this(node, respAction, false);
	}

	/**
	 * 需要有返回包的消息实现构造函数
	 */
	public ResponsableNodeMessage(Req node,
			final ResponseActionHandler<Req, Resp> respAction, boolean needRetry) {
		// Binding the handler gives it the request node through setMessage; with assertions on, a
		// handler already bound to another message fails the assert, so each message needs its own
		// handler instance.
		super(node, EventType.ACTION, needRetry);

		kRespAction = respAction;
		kRespAction.setMessage(this);
		// Wall-clock milliseconds at construction, exposed through getAddQueueTime.
		kAddQueueTime = System.currentTimeMillis();
	}

	/**
	 * {@link IMessage#onRetry(int)}
	 */
	@Override
	public void onRetry(int retryTime) {

	}

	/**
	 * {@link IMessage#onStatusChanged(int)}
	 */
	@Override
	public void onStatusChanged(int status) {
	}

	/**
	 * 返回包处理handler
	 */
	public final ResponseActionHandler<Req, Resp> getAction() {
		return kRespAction;
	}

	/**
	 * 添加到消息队列中的时间
	 */
	public final long getAddQueueTime() {
		return kAddQueueTime;
	}

}
