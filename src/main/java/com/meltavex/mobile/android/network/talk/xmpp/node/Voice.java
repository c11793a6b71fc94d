package com.meltavex.mobile.android.network.talk.xmpp.node;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

/**
 * &lt;voice&gt; rich body element.
 */
public class Voice extends XMPPNode {

    public String src;
    public String playTime;
    public String mp3src;
    public String filetype;
    public String filesize;

    public Voice() {
        super("voice");
    }
}
