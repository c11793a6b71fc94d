package com.meltavex.mobile.android.network.talk.eventhandler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meltavex.mobile.android.network.talk.utils.T;

/**
 * Hands each message of the event thread to the event of its type (what = ordinal). A failing
 * event is logged, so the thread keeps running.
 */
final class EventHandler extends Handler {

    EventHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Throwable tr) {
            T.exception(tr);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        EventType.values()[msg.what].mEvent.handlerMessage(msg);
    }
}
