package com.meltavex.mobile.android.network.talk.xmpp.node;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

/**
 * &lt;delmsg&gt;: the message key to delete in a session.
 */
public class DelMsg extends XMPPNode {

    public String id;
    @Tag("msgkey")
    public String msgKey;

    public DelMsg() {
        super("delmsg");
    }
}
