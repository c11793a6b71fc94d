package com.meltavex.mobile.android.network.talk.xmpp.node;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

/**
 * &lt;video&gt; rich body element.
 */
public class Video extends XMPPNode {

    public String videoUrl;
    public String thumbnail;
    public String size;
    public String playtime;

    public Video() {
        super("video");
    }
}
