package com.meltavex.mobile.android.network.talk.xmpp.node;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

/**
 * Value-only &lt;subject&gt; element.
 */
public class Subject extends XMPPNode {

    public Subject() {
        super("subject");
    }
}
