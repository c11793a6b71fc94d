package com.meltavex.mobile.android.network.talk.xmpp.node;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

/**
 * &lt;poi&gt; rich body element.
 */
public class Poi extends XMPPNode {

    public String longitude;
    public String latitude;
    public String address;
    public String mapurl;

    public Poi() {
        super("poi");
    }
}
