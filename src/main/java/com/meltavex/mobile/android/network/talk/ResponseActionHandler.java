/*
 * Reply handler bound to one request message. setMessage stores the message and its request node;
 * onRecvNode routes each reply to onRecvErrorNode or onProcessNode depending on checkErrorNode.
 * isDeleteActionAfterRecv is fixed at true, marking the handler for deletion once it has handled a
 * reply.
 */
package com.meltavex.mobile.android.network.talk;

import com.meltavex.mobile.android.network.talk.eventhandler.IMessage;
import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;
import com.meltavex.mobile.android.network.talk.xmpp.node.Iq;
import com.meltavex.mobile.android.network.talk.xmpp.node.Message;
import com.meltavex.mobile.android.network.talk.xmpp.node.Presence;

/**
 * 发送请求结点后等待回复包的Action,收到回复包时先检查是否为错误包，再分别处理
 */
public abstract class ResponseActionHandler<Req extends XMPPNode, Resp extends XMPPNode>
		extends Action<Resp> {

	private Req mReqNode;
	private IMessage<Req> mMsg = null;
	
	public Req getRequestNode() {
		return mReqNode;
	}

	public ResponseActionHandler(Class<Resp> clazz) {
		super(clazz);
	}

	/**
	 * Called by the ResponsableNodeMessage constructor; the request node is read from the message
	 * at that moment.
	 */
	public void setMessage(IMessage<Req> msg) {
		assert (mMsg == null);
		mMsg = msg;
		mReqNode = mMsg.getNode();
	}
	
	/**
	 * 收到返回包并处理完成之后，删除该Action
	 */
	@Override
	public final boolean isDeleteActionAfterRecv() {
		return true;
	}

	/**
	 * {@link Action#onRecvNode(XMPPNode)}
	 */
	@Override
	public final void onRecvNode(Resp rootNode) {
		// 先检查是否是返回的错误包
		try {
			if (this.checkErrorNode(rootNode)) {
				// 错误包的处理,这个子类重写
				this.onRecvErrorNode(rootNode);
				return;
			}
			else {
				// 收到返回包之后的消息处理,这个子类重写
				this.onProcessNode(rootNode);
				return;
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	/** 收到错误结点之后,由子类重写此方法 */
	public void onRecvErrorNode(Resp errorNode) {
	}

	/**
	 * 检查这个结点是否是错误的结点
	 */
	public boolean checkErrorNode(Resp respNode) {
		// Picks the static checker by the reply's runtime class; other node types, and any
		// exception while checking, count as not an error.
		try {
			if (respNode instanceof Iq) {
				return IQ_CHECK_ERROR_CODE.isErrorNode((Iq) respNode);
			} else if (respNode instanceof Message) {
				return MESSAGE_CHECK_ERROR_CODE.isErrorNode((Message) respNode);
			} else if (respNode instanceof Presence) {
				return PRESENCE_CHECK_ERROR_CODE
						.isErrorNode((Presence) respNode);
			}
		} catch (Throwable e) {
			return false;
		}
		return false;
	}


	/**
	 * 收到非错误的回复包时，这个回调会被执行
	 * 
	 * @param xmppNode
	 *            回复包
	 */
	public abstract void onProcessNode(Resp xmppNode);

}
