package com.meltavex.mobile.android.network.talk.xmpp.node;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

/**
 * &lt;info&gt;: a system notice shown in a conversation.
 */
public class Info extends XMPPNode {

    public String description;

    public Info() {
        super("info");
    }
}
