package com.meltavex.mobile.android.network.talk.xmpp;

/**
 * A node that carries a message key and the key before it in its conversation.
 */
public interface IMessageNode {

    String getMsgId();

    /**
     * Null or "" counts as 0.
     */
    String getLastMsgId();
}
