package com.meltavex.mobile.android.network.talk.xmpp.node;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

/**
 * &lt;error&gt; of a message or of an x.
 */
public class ErrorNode extends XMPPNode {

    public String description;

    public ErrorNode() {
        super("error");
    }
}
