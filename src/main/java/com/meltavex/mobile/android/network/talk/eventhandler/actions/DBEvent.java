/*
 * Runs DBRequest work on the event thread: sendDbRequest queues the request, and handlerMessage
 * executes it, inside a transaction when the request asks, then reports the result.
 */
package com.meltavex.mobile.android.network.talk.eventhandler.actions;

import android.os.Message;

import com.meltavex.mobile.android.network.talk.db.orm.ActiveAndroid;
import com.meltavex.mobile.android.network.talk.eventhandler.AbstractEvent;
import com.meltavex.mobile.android.network.talk.eventhandler.DBRequest;
import com.meltavex.mobile.android.network.talk.eventhandler.EventHandlerThread;
import com.meltavex.mobile.android.network.talk.eventhandler.EventType;

public class DBEvent extends AbstractEvent {

    public DBEvent() {
    }

    @Override
    public void handlerMessage(Message msg) {
        DBRequest request = (DBRequest) msg.obj;
        Object arg = request.getArg();
        Object result;
        if (request.needTransaction()) {
            ActiveAndroid.beginTransaction();
            try {
                result = request.dbOperation(arg);
                // Reached only when dbOperation returns without throwing, so a thrown exception
                // leaves the transaction uncommitted.
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        } else {
            result = request.dbOperation(arg);
        }
        // Called after the transaction has ended; if dbOperation throws, this call is skipped.
        request.onDbOperationFinish(arg, result);
    }

    public static void sendDbRequest(DBRequest request) {
        android.os.Message msg = EventHandlerThread.getMessage(EventType.DB);
        msg.obj = request;
        msg.sendToTarget();
    }
}
