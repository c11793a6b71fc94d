/*
 * Plain IMessage that is built with retry off and ignores status changes and retry notices, for
 * callers that only need to send a node.
 */
package com.meltavex.mobile.android.network.talk.eventhandler;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

public class NodeMessage<T extends XMPPNode> extends IMessage<T> {

    public NodeMessage(T node, EventType type) {
        super(node, type);
    }

    @Override
    public void onStatusChanged(int newStatus) {
    }

    @Override
    public void onRetry(int retryCount) {

    }
}
