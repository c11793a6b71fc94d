package com.meltavex.mobile.android.network.talk.xmpp.node;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

/**
 * &lt;alert&gt;: a report about the message with key msgkey.
 */
public class Alert extends XMPPNode {

    public String richdesc;
    public String code;
    public String msgkey;

    public Alert() {
        super("alert");
    }
}
