package com.meltavex.mobile.android.network.talk.xmpp.node;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

import java.util.ArrayList;
import java.util.List;

/**
 * &lt;query&gt; of an iq. Its namespace (xmlns) names the request.
 */
public class Query extends XMPPNode {

    public String xmlns;
    public String type;
    @Tag("relationtype")
    public String relationType;

    public List<Item> items = new ArrayList<Item>();

    @Tag("member")
    public List<XMPPNode> members = new ArrayList<XMPPNode>();

    public XMPPNode error;

    public DelMsg delMsg;

    public XMPPNode blockValue;

    public XMPPNode id;

    public XMPPNode name;

    @Tag("relationtype")
    public XMPPNode relationTypeNode;

    @Tag("type")
    public XMPPNode typeNode;

    public XMPPNode headUrl;

    public XMPPNode creator;

    public XMPPNode itemsCount;

    public Query() {
        super("query");
    }
}
