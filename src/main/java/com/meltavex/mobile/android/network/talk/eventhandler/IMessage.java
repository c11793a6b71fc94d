/*
 * Outgoing message wrapper around an XMPP node: setNode finalizes the node and caches its XML, the
 * send methods post this object to the event thread under its EventType with a status in arg1, and
 * subclasses react to status changes and retries.
 */
package com.meltavex.mobile.android.network.talk.eventhandler;

import android.os.Message;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

public abstract class IMessage<NODE extends XMPPNode> {
    private final boolean mNeedRetry;

    private String mContent;

    private NODE mNode;

    private int mRetryCount = 0;

    private final EventType kType;

    public IMessage(NODE node, EventType type, boolean retry) {
        mNeedRetry = retry;
        kType = type;
        setNode(node);
    }

    public IMessage(NODE node, EventType type) {
        this(node, type, false);
    }

    public final String getContent() {
        return mContent;
    }

    public final NODE getNode() {
        return mNode;
    }

    /**
     * The node must be non-null; finishSetValues runs before toXMLString, so the cached content is
     * taken from the finalized node.
     */
    public final void setNode(NODE node) {
        mNode = node;
        mNode.finishSetValues();
        mContent = node.toXMLString();
    }

    public final void setStatus(int newStatus) {
        onStatusChanged(newStatus);
    }

    /** 立即发送，状态为发送中 */
    public final void send() {
        sendWithStatus(2);
    }

    public final void sendDelayed(int delayMS) {
        sendWithStatus(2, delayMS);
    }

    /**
     * A delay of 0 queues the message at once; the handler later reads this object from obj and
     * the status from arg1.
     */
    public final void sendWithStatus(int status, int delayMS) {
        Message msg = EventHandlerThread.getMessage(kType);
        msg.obj = this;
        msg.arg1 = status;
        EventHandlerThread.INSTANCE.mHandler.sendMessageDelayed(msg, delayMS);
    }

    public final void sendWithStatus(int status) {
        sendWithStatus(status, 0);
    }

    /**
     * The counter starts at 0, so the first retry reports 1 to onRetry.
     */
    public final void retry() {
        mRetryCount += 1;
        onRetry(mRetryCount);
    }

    public final boolean needRetry() {
        return mNeedRetry;
    }

    public abstract void onStatusChanged(int newStatus);

    public abstract void onRetry(int retryCount);
}
