package com.meltavex.mobile.android.network.talk.xmpp.node;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

import java.util.ArrayList;
import java.util.List;

/**
 * &lt;body&gt;: the root of every HTTP reply, whose children are the stanzas; a nested body with a
 * push type carries pushmessages; inside a message it holds the plain text.
 */
public class Body extends XMPPNode {

    public String sid;
    public String type;

    public XMPPNode auth;

    public XMPPNode success;

    public XMPPNode text;

    public List<PushMessage> pushMessages = new ArrayList<PushMessage>();

    public Body() {
        super("body");
    }
}
