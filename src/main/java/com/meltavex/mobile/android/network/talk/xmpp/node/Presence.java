package com.meltavex.mobile.android.network.talk.xmpp.node;

import com.meltavex.mobile.android.network.talk.xmpp.IMessageNode;
import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

/**
 * &lt;presence&gt;: a status notification (type sn) or a room change.
 */
public class Presence extends XMPPNode implements IMessageNode {

    public String from;
    public String to;
    public String type;
    public String chatType;
    public String msgId;
    public String fname;
    public String text;
    public String time;
    public String count;
    public String maxId;

    public X x;

    public Presence() {
        super("presence");
    }

    public String getFromId() {
        return getIdFromJid(from);
    }

    /**
     * The newest message key of the session.
     */
    @Override
    public String getMsgId() {
        return maxId;
    }

    /**
     * A presence names no previous key.
     */
    @Override
    public String getLastMsgId() {
        return null;
    }
}
