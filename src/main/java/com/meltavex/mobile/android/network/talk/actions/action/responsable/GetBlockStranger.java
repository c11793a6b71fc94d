/*
 * Queries whether messages from strangers are refused and reports the answer to the subclass as a
 * boolean.
 */
package com.meltavex.mobile.android.network.talk.actions.action.responsable;

import com.meltavex.mobile.android.network.talk.xmpp.node.Iq;
import com.meltavex.mobile.android.network.talk.xmpp.node.Query;

/**
 * 获取是否拒绝陌生人的返回动作实现
 *
 */
public abstract class GetBlockStranger extends BaseIqResponseActionHandler {
	/**
	 * 	是否拒收陌生人
	 * 	@param isBlock true 拒绝
	 */
	public abstract void onGetValue(boolean isBlock);

	@Override
	public final void onProcessNode(Iq node) {
		String isOpenStr = node.query.blockValue.getValue();
		// Only the exact value "1" means refuse; "0" or any other string gives false.
		onGetValue(isOpenStr.equals(String.valueOf(1)));
	}
	
	/**
	 * 	创建节点
	 * 	@return 节点
	 */
	public static Iq createNode() {
		Iq node = new Iq();
		node.type = "get";
		node.query = new Query();
		node.query.xmlns = "http://blockstranger.talk.meltavex.com/blockstranger";
		return node;
	}
}
