package com.meltavex.mobile.android.network.talk.xmpp.node;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

/**
 * &lt;group_feed&gt; rich body child; its content is kept as parsed.
 */
public class GroupFeed extends XMPPNode {

    public GroupFeed() {
        super("group_feed");
    }
}
