package com.meltavex.mobile.android.network.talk.db.orm.util;

/**
 * Logging of the talk database layer and of the screens that import it; everything goes to
 * android.util.Log under the tag "talk_db" unless a tag is given.
 */
public final class Log {

    private static final String TAG = "talk_db";

    private Log() {
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, String.valueOf(msg));
    }

    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, String.valueOf(msg));
    }

    public static int e(String msg) {
        return android.util.Log.e(TAG, String.valueOf(msg));
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, String.valueOf(msg));
    }

    public static int e(String msg, Throwable tr) {
        return android.util.Log.e(TAG, String.valueOf(msg), tr);
    }
}
