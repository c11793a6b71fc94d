/*
 * Builds the request that switches blocking of messages from strangers on or off; the result holds
 * nothing to store, so onProcessNode does nothing.
 */
package com.meltavex.mobile.android.network.talk.actions.action.responsable;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;
import com.meltavex.mobile.android.network.talk.xmpp.node.Iq;
import com.meltavex.mobile.android.network.talk.xmpp.node.Query;

/**
 * <pre>
 * 发送数据:
 * <iq type="set">
 *     <query xmlns="http://blockstranger.talk.meltavex.com/blockstranger">
 *     	<blockvalue>1(屏蔽)或0(非屏蔽)</blockvalue>
 *     </query>
 * </iq>
 * 接收数据：返回成功或失败信息
 *  <iq type='result' from='xxx@xx.meltavex.com'>
 *  </iq>
 * </pre>
 */
public class SetBlockStranger extends BaseIqResponseActionHandler {
	/**
	 * Values meant for createNode: BLOCK_STRANGER_VALUE blocks and UNBLOCL_STRANGER_VALUE
	 * unblocks.
	 */
	public static final int BLOCK_STRANGER_VALUE = 1;
	public static final int UNBLOCL_STRANGER_VALUE = 0;
    @Override
    public void onProcessNode(Iq node) {

    }
    public static Iq createNode(int value) {
        Iq node = new Iq();
        node.type = "set";
        node.query = new Query();
        node.query.xmlns = "http://blockstranger.talk.meltavex.com/blockstranger";
        node.query.blockValue = new XMPPNode("blockvalue");
        // Written in decimal, so 1 is sent as "1"; any int is accepted without a check.
        node.query.blockValue.setValue(String.valueOf(value));
        return node;
    }
}
