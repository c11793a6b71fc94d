package com.meltavex.mobile.android.network.talk.xmpp.node;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

import java.util.ArrayList;
import java.util.List;

/**
 * &lt;item&gt; of a query or of a presence's x: a room, a member or a message slot.
 */
public class Item extends XMPPNode {

    public String id;
    public String name;
    public String uid;
    public String portrait;
    public String type;
    @Tag("relationtype")
    public String relationType;
    @Tag("msg_id")
    public String msgId;
    public String count;
    @Tag("local_max_msg_id")
    public String localMaxMsgId;

    @Tag("member")
    public List<XMPPNode> members = new ArrayList<XMPPNode>();

    public XMPPNode action;

    public XMPPNode content;

    public Message message;

    public Item() {
        super("item");
    }
}
