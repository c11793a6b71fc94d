package com.meltavex.mobile.android.network.talk.actions.action.message;

/**
 * Stored message keys of the sessions of one kind (contacts or rooms).
 */
public interface IGetLocalMsgInfo {

    /**
     * The newest key the server announced while messages were being fetched.
     */
    long getPendingMsgId(long sid);

    /**
     * The newest key stored without a gap.
     */
    long getLocalMaxMsgId(long sid);

    void updateLocalMaxMsgId(long sid, long msgId);

    void updateLocalPendingMsgId(long sid, long pendingMsgId);

    /**
     * Whether a status notification may set the unread count.
     */
    void setFlag(long sid, boolean flag);
}
