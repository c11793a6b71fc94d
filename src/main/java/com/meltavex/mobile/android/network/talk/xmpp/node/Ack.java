package com.meltavex.mobile.android.network.talk.xmpp.node;

import com.meltavex.mobile.android.network.talk.xmpp.IMessageNode;
import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

/**
 * &lt;ack&gt;: sr (the server stored a sent message), dr (delivered) or rr (read).
 */
public class Ack extends XMPPNode implements IMessageNode {

    public String from;
    public String to;
    public String type;
    public String chatType;
    public String msgkey;
    public String lastMsgkey;
    public String localId;
    public String extFlag;

    public Ack() {
        super("ack");
    }

    @Override
    public String getMsgId() {
        return msgkey;
    }

    @Override
    public String getLastMsgId() {
        return lastMsgkey;
    }
}
