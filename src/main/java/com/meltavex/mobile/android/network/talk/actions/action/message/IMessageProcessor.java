package com.meltavex.mobile.android.network.talk.actions.action.message;

import com.meltavex.mobile.android.network.talk.db.MessageSource;
import com.meltavex.mobile.android.network.talk.xmpp.IMessageNode;

/**
 * Compares the keys of an incoming node with the stored ones: an old node is ignored, a node after
 * a gap fetches the missing messages, a node that continues the chain is taken.
 */
public interface IMessageProcessor<T extends IMessageNode> {

    void processMessage(T node, long sid, MessageSource source);

    IGetLocalMsgInfo getLocalMsgInfoUtil();

    /**
     * Called after missing messages were fetched; isFault tells that they did not join the stored
     * ones.
     */
    void needUpdate(long sid, boolean isFault);

    void failed();

    /**
     * The node continues the stored chain.
     */
    void getRightNode(T node);
}
