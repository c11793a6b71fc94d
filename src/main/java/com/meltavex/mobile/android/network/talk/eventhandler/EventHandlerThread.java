/*
 * Single background looper thread for talk events: the enum's one instance starts it when first
 * used, and getMessage hands out messages addressed to its EventHandler.
 */
package com.meltavex.mobile.android.network.talk.eventhandler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.meltavex.mobile.android.network.talk.utils.T;

public enum EventHandlerThread {
    INSTANCE;

    public Handler mHandler;
    public HandlerThread mThread;
    private final static String NAME = "talk_events";

    private EventHandlerThread() {
        init();
        T.v("start EVENT THREAD");
    }

    private void init() {
        mThread = new HandlerThread(NAME);
        mThread.start();
        mHandler = new EventHandler(mThread.getLooper());
    }

    /**
     * Restarts the thread and handler if the thread is missing or has died, then returns a message
     * whose what is the event type's ordinal, already targeted at that handler.
     */
    public static Message getMessage(EventType event) {
        if (INSTANCE.mThread == null || !INSTANCE.mThread.isAlive()) {
            INSTANCE.init();
        }
        Message message = INSTANCE.mHandler.obtainMessage(event.ordinal());
        message.setTarget(INSTANCE.mHandler);
        return message;
    }

}
