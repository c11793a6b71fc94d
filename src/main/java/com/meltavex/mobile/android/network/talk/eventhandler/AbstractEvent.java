package com.meltavex.mobile.android.network.talk.eventhandler;

import android.os.Message;

/**
 * Handler of one {@link EventType}; called on the event thread with the message queued for it.
 * arg1 carries the status: 1 connecting, 2 send, 3 failed, 4 sent or connected, 5 timeout,
 * 6 reply received.
 */
public abstract class AbstractEvent {

    public abstract void handlerMessage(Message msg);
}
