package com.meltavex.mobile.android.network.talk.actions.action.responsable;

import com.meltavex.mobile.android.network.talk.TalkManager;
import com.meltavex.mobile.android.network.talk.db.module.PublicAccount;
import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;
import com.meltavex.mobile.android.network.talk.xmpp.node.Iq;
import com.meltavex.mobile.android.network.talk.xmpp.node.Item;
import com.meltavex.mobile.android.network.talk.xmpp.node.Query;

/**
 * 用户主动触发的 公共帐号激活
 */
public class PublicAccountActivation extends BaseIqResponseActionHandler {

    /**
     * The reply to this request is always empty, so nothing is read or stored.
     */
    @Override
    public void onProcessNode(Iq node) {
    }

    /**
     * <pre>
     * 发送数据:
     * <iq type="set" from="xxx@talk.m.meltavex.com" to="yyy@talk.m.meltavex.com">
     *     <query xmlns="http://talk.m.meltavex.com/public/command">
     *         <item>
     *             <action>activation</action>
     *             <content></content>
     *         </item>
     *     </query>
     * </iq>
     * 
     * 返回数据: iq均为空返回
     * </pre>
     */
    public static Iq createNode(PublicAccount module) {
        Iq iq = new Iq();
        iq.type = "set";
        // Both from and to are built on the talk.m.meltavex.com domain, unlike the muc requests.
        iq.from = TalkManager.INSTANCE.getUserId() + "@talk.m.meltavex.com";
        iq.to = module.accountId + "@talk.m.meltavex.com";
        iq.query = new Query();
        iq.query.xmlns = "http://talk.m.meltavex.com/public/command";
        Item item = new Item();
        item.action = new XMPPNode("action");
        item.action.setValue("activation");
        // Added with no value to produce the empty content element the server expects.
        item.content = new XMPPNode("content");
        iq.query.items.add(item);
        return iq;
    }
}
