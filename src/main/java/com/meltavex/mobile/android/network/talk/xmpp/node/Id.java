package com.meltavex.mobile.android.network.talk.xmpp.node;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

/**
 * Value-only &lt;id&gt; element.
 */
public class Id extends XMPPNode {

    public Id() {
        super("id");
    }
}
