package com.meltavex.mobile.android.network.talk.xmpp.node;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

/**
 * &lt;location&gt; of an activity.
 */
public class Location extends XMPPNode {

    public Address address;

    public Location() {
        super("location");
    }
}
