/*
 * Base for handlers of incoming XMPP nodes, each bound to one node class. Matching uses
 * getNodeClass and checkActionType, then handleXMPPNode casts the node to that class and passes it
 * to onRecvNode. The three static checkers treat a node as an error when its type is "error" and
 * its nested error element is present.
 */
package com.meltavex.mobile.android.network.talk;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;
import com.meltavex.mobile.android.network.talk.xmpp.node.Iq;
import com.meltavex.mobile.android.network.talk.xmpp.node.Message;
import com.meltavex.mobile.android.network.talk.xmpp.node.Presence;

public abstract class Action<T extends XMPPNode> {

	public final Class<T> getNodeClass() {
		return mClazz;
	}

	/**
	 * mClazz.cast throws ClassCastException if the node is not of the bound class, so the node
	 * must be checked against getNodeClass first.
	 */
	public final void handleXMPPNode(XMPPNode node) {
		onRecvNode(mClazz.cast(node));
	}

	public interface ICheckErrorCode<T extends XMPPNode> {
		public boolean isErrorNode(T node);
	}

	public static final ICheckErrorCode<Iq> IQ_CHECK_ERROR_CODE = new ICheckErrorCode<Iq>() {

		@Override
		public boolean isErrorNode(Iq node) {
			return "error".equals(node.type) && node.query.error != null;
		}
	};

	public static final ICheckErrorCode<Message> MESSAGE_CHECK_ERROR_CODE = new ICheckErrorCode<Message>() {

		@Override
		public boolean isErrorNode(Message node) {
			return "error".equals(node.type) && node.x.error != null;
		}
	};

	public static final ICheckErrorCode<Presence> PRESENCE_CHECK_ERROR_CODE = new ICheckErrorCode<Presence>() {

		@Override
		public boolean isErrorNode(Presence node) {
			return "error".equals(node.type) && node.x.error != null;
		}
	};

	protected Class<T> mClazz = null;

	public Action(Class<T> clazz) {
		this.mClazz = clazz;
	}

	public abstract boolean checkActionType(T rootNode) throws Exception;

	/**
	 * Both default to false; subclasses override them, as ResponseActionHandler does to ask that
	 * the action be deleted after receiving a node.
	 */
	public boolean needTransaction() {
		return false;
	}

	public boolean isDeleteActionAfterRecv() {
		return false;
	}

	/**
	 * 消息处理函数
	 */
	public abstract void onRecvNode(T rootNode);
}
