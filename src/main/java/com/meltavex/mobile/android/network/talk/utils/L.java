package com.meltavex.mobile.android.network.talk.utils;

import android.util.Log;

/**
 * Logcat output of the session and message bookkeeping, with the same never-throwing formatting as
 * {@link T}.
 */
public final class L {

    private static final String TAG = "talk_session";

    private L() {
    }

    public static void v(String fmt, Object... args) {
        Log.v(TAG, T.format(fmt, args));
    }
}
