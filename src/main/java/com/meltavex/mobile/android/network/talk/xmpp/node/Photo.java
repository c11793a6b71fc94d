package com.meltavex.mobile.android.network.talk.xmpp.node;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

/**
 * &lt;photo&gt; rich body element.
 */
public class Photo extends XMPPNode {

    public String id;
    public String imgMainUrl;
    public String imgLargeUrl;

    public Photo() {
        super("photo");
    }
}
