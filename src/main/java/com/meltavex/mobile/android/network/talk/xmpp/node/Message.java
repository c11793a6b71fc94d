package com.meltavex.mobile.android.network.talk.xmpp.node;

import com.meltavex.mobile.android.network.talk.xmpp.IMessageNode;
import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

/**
 * &lt;message&gt;: a chat message (richbody), or an info, alert or error message.
 */
public class Message extends XMPPNode implements IMessageNode {

    public String from;
    public String to;
    public String type;
    public String fname;
    public String subType;
    public String retry;
    public String time;
    public String msgkey;
    public String lastMsgkey;

    public RichBody richBody;

    /** Plain text of a message the client cannot show otherwise (its text child). */
    public Body body;

    public Info info;

    public ErrorNode error;

    public Alert alert;

    public X x;

    public Message() {
        super("message");
    }

    public String getFromId() {
        return getIdFromJid(from);
    }

    public String getToId() {
        return getIdFromJid(to);
    }

    public String getFromDomain() {
        return getDomainFromJid(from);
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
