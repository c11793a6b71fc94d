package com.meltavex.mobile.android.network.talk.utils;

import android.util.Log;

import java.util.Arrays;

/**
 * Logcat output of the talk channel. A format that does not fit its arguments is logged as it is,
 * followed by the arguments, so a log call never throws.
 */
public final class T {

    static final String TAG = "talk";

    private static final String NET_TAG = "talk_net";

    private T() {
    }

    static String format(String fmt, Object... args) {
        if (fmt == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return fmt;
        }
        try {
            return String.format(fmt, args);
        } catch (RuntimeException e) {
            return fmt + " " + Arrays.toString(args);
        }
    }

    public static void v(String fmt, Object... args) {
        Log.v(TAG, format(fmt, args));
    }

    public static void w(String fmt, Object... args) {
        Log.w(TAG, format(fmt, args));
    }

    /**
     * Raw network traffic; the text is not used as a format.
     */
    public static void net(String text) {
        Log.v(NET_TAG, String.valueOf(text));
    }

    public static void exception(Throwable tr) {
        Log.e(TAG, String.valueOf(tr), tr);
    }
}
