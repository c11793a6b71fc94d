package com.meltavex.mobile.android.network.talk.xmpp.node;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

import java.util.ArrayList;
import java.util.List;

/**
 * &lt;photos&gt; of an album.
 */
public class Photos extends XMPPNode {

    public List<Photo> photoList = new ArrayList<Photo>();

    public Photos() {
        super("photos");
    }
}
