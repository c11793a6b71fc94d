/*
 * Matches each incoming XMPP node against every registered action and posts one ACTION message per
 * match to the event handler thread, carrying the action and node as a pair.
 */
package com.meltavex.mobile.android.network.talk;

import android.os.Message;
import android.util.Pair;

import com.meltavex.mobile.android.network.talk.eventhandler.EventHandlerThread;
import com.meltavex.mobile.android.network.talk.eventhandler.EventType;
import com.meltavex.mobile.android.network.talk.eventhandler.actions.ActionEvent;
import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

import java.util.List;

public final class ActionDispatcher {

	/**
	 * The class check guards the raw-typed call to checkActionType; any Throwable from the check
	 * counts as no match, so a throwing action cannot stop dispatch for the rest.
	 */
	private static <U extends XMPPNode> boolean checkAction(Action<U> action, XMPPNode node) {
		try {
			return action.getNodeClass().isInstance(node) && ((Action) action).checkActionType(node);
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * 执行消息分发逻辑
	 */
	public static <NODE extends XMPPNode> void dispatchAction(List<NODE> XMPPNodes) {
		for (final NODE xmppNode : XMPPNodes) {
			for (final Action<?> action : ActionEvent.ACTIONS) {
				// A node matching several actions yields one message per action; two matches send
				// two messages.
				if (checkAction(action, xmppNode)) {
					// 请求一个新的任务消息
					final Message msg = EventHandlerThread.getMessage(EventType.ACTION);
					msg.arg1 = 6;
					// 并附带消息处理函数和分发出来的子消息的结构体
					msg.obj = new Pair<Action<?>, NODE>(action, xmppNode);
					// 发送这个消息到消息处理线程中
					msg.sendToTarget();
				}
			}
		}
	}
}
