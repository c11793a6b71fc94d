package com.meltavex.mobile.android.network.talk.xmpp.node;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

/**
 * &lt;room&gt; of a presence's x: the room name.
 */
public class MucRoom extends XMPPNode {

    @Tag("name")
    public String roomName;

    public MucRoom() {
        super("room");
    }
}
