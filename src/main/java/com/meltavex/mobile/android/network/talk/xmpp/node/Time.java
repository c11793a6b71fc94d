package com.meltavex.mobile.android.network.talk.xmpp.node;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

/**
 * Value-only &lt;time&gt; element.
 */
public class Time extends XMPPNode {

    public Time() {
        super("time");
    }
}
