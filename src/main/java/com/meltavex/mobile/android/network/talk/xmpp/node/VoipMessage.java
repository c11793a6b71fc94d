package com.meltavex.mobile.android.network.talk.xmpp.node;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

/**
 * &lt;voip&gt; rich body element.
 */
public class VoipMessage extends XMPPNode {

    public String caller;
    public String receiver;
    public String fromStatus;
    public String toStatus;
    public String voipDuration;
    public String weakMessage;

    public VoipMessage() {
        super("voip");
    }
}
