package com.meltavex.mobile.android.network.talk.xmpp.node;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

/**
 * &lt;album&gt; rich body element: photos uploaded to a group album.
 */
public class Album extends XMPPNode {

    public String id;
    public String title;

    public Photos photos;

    public Album() {
        super("album");
    }
}
