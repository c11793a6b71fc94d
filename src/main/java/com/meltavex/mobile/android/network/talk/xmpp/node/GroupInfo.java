package com.meltavex.mobile.android.network.talk.xmpp.node;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

/**
 * &lt;groupinfo&gt; rich body element.
 */
public class GroupInfo extends XMPPNode {

    public String groupId;
    public String groupType;
    public String groupTitle;
    public String groupDescription;
    public String groupHeadUrl;
    public String inviteDesc;

    public GroupInfo() {
        super("groupinfo");
    }
}
