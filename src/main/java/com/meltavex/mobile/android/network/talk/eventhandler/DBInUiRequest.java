/*
 * Database request whose completion callback is moved to the main thread: onDbOperationFinish
 * posts a task there that calls onDbOperationFinishInUI with the same argument and result.
 */
package com.meltavex.mobile.android.network.talk.eventhandler;

import android.os.Handler;
import android.os.Looper;

public abstract class DBInUiRequest<MODEL, ARG> extends DBRequest<MODEL, ARG> {
    final static Handler UI_Handler = new Handler(Looper.getMainLooper());

    public DBInUiRequest(ARG arg) {
        super(arg);
    }

    public abstract void onDbOperationFinishInUI(ARG arg, MODEL result);

    @Override
    public final void onDbOperationFinish(final ARG arg, final MODEL modle) {
        UI_Handler.post(new Runnable() {
            @Override
            public void run() {
                // A throwing UI callback is printed and swallowed, so the exception does not
                // escape into the main thread's loop.
                try {
                    onDbOperationFinishInUI(arg, modle);
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
            }
        });
    }
}
