package com.meltavex.mobile.android.network.talk.xmpp.node;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

/**
 * One pushed payload (JSON text) inside a push &lt;body&gt;.
 */
public class PushMessage extends XMPPNode {

    public PushMessage() {
        super("pushmessage");
    }
}
