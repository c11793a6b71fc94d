package com.meltavex.mobile.android.network.talk.xmpp.node;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

import java.util.ArrayList;
import java.util.List;

/**
 * &lt;x&gt; of a presence or message: room members and room notices by namespace.
 */
public class X extends XMPPNode {

    public String xmlns;

    public List<Item> items = new ArrayList<Item>();

    public MucRoom room;

    public Info info;

    public ErrorNode error;

    public X() {
        super("x");
    }
}
