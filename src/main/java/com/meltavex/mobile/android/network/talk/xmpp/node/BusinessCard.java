package com.meltavex.mobile.android.network.talk.xmpp.node;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

/**
 * &lt;businesscard&gt; rich body element.
 */
public class BusinessCard extends XMPPNode {

    public String username;
    public String description;
    public String userid;
    public String headurl;
    public String type;
    public String subtype;

    public BusinessCard() {
        super("businesscard");
    }
}
