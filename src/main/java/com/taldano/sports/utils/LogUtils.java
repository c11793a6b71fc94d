package com.taldano.sports.utils;

import android.util.Log;

import com.meltavex.mobile.android.utils.AppInfo;
import com.taldano.sports.activity.base.AppConfig;

/**
 * Log helpers; they print only in debug builds (BuildConfig.DEBUG or a debuggable package).
 */
public class LogUtils {

    private static final String TAG = "sports";

    private static boolean enabled() {
        return AppConfig.isDebug() || AppInfo.isDebuging();
    }

    public static void logInfo(String tag, String msg) {
        if (enabled()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (enabled()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (enabled()) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (enabled()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (enabled()) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
