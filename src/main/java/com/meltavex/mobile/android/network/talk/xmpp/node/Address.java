package com.meltavex.mobile.android.network.talk.xmpp.node;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

/**
 * Value-only &lt;address&gt; element.
 */
public class Address extends XMPPNode {

    public Address() {
        super("address");
    }
}
