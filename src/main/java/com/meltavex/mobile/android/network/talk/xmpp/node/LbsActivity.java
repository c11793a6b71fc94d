package com.meltavex.mobile.android.network.talk.xmpp.node;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

/**
 * &lt;activity&gt; rich body element: a group activity.
 */
public class LbsActivity extends XMPPNode {

    public Id id;
    public Subject subject;
    public Time time;
    public Location location;

    public LbsActivity() {
        super("activity");
    }
}
