/*
 * Turns connection-state events into app broadcasts: sendConnectionMessage queues the state on the
 * event thread, and handlerMessage maps it to an intent action and broadcasts it with the
 * TalkManager context.
 */
package com.meltavex.mobile.android.network.talk.eventhandler.actions;

import android.content.Intent;
import android.os.Message;

import com.meltavex.mobile.android.network.talk.TalkManager;
import com.meltavex.mobile.android.network.talk.eventhandler.AbstractEvent;
import com.meltavex.mobile.android.network.talk.eventhandler.EventHandlerThread;
import com.meltavex.mobile.android.network.talk.eventhandler.EventType;

public class ConnectionEvent extends AbstractEvent {

    public static final String CONNECTION_SUCCESS = "connection_success";
    public static final String CONNECTION_FAILURE = "connection_failure";
    public static final String CONNECTION_IN_PROGRESS = "connection_in_progress";

    @Override
    public void handlerMessage(Message msg) {
        Intent intent = new Intent();
        // State 1 means in progress, 3 failure and 4 success; any other state returns without
        // broadcasting.
        switch (msg.arg1) {
            case 1:
                intent.setAction(CONNECTION_IN_PROGRESS);
                break;
            case 3:
                intent.setAction(CONNECTION_FAILURE);
                break;
            case 4:
                intent.setAction(CONNECTION_SUCCESS);
                break;
            default: return;
        }
        TalkManager.INSTANCE.getContext().sendBroadcast(intent);
    }

    /**
     * Callers pass one of those state codes; the message is handled later, on the event thread.
     */
    public static void sendConnectionMessage(int state) {
        android.os.Message message = EventHandlerThread.getMessage(EventType.CONNECTION);
        message.arg1 = state;
        message.sendToTarget();
    }
}
