package com.meltavex.mobile.android.network.talk.xmpp.node;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

/**
 * &lt;appmsg&gt; rich body element: a message from an app; its type child is a number from 1 to 10.
 */
public class AppMsg extends XMPPNode {

    @Tag("sdkver")
    public String sdkVer;

    public XMPPNode type;

    public AppMsg() {
        super("appmsg");
    }
}
