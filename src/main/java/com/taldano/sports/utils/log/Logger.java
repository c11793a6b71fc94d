package com.taldano.sports.utils.log;

import android.util.Log;

import com.meltavex.mobile.android.utils.AppInfo;
import com.taldano.sports.activity.base.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pretty log output of JSON replies, in debug builds only. Never throws: text that is not JSON
 * is printed as it is.
 */
public final class Logger {

    private static final String TAG = "Logger";
    private static final int JSON_INDENT = 4;
    /** logcat cuts longer entries. */
    private static final int CHUNK_SIZE = 4000;

    private static final Settings SETTINGS = new Settings();

    private Logger() {
    }

    /** Prints the JSON text indented, with the thread and caller as Settings say. */
    public static void json(String json) {
        try {
            if (SETTINGS.getLogLevel() == LogLevel.NONE || !(AppConfig.isDebug() || AppInfo.isDebuging())) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            if (SETTINGS.isShowThreadInfo()) {
                sb.append("Thread: ").append(Thread.currentThread().getName()).append('\n');
            }
            appendCallers(sb);
            sb.append(format(json));
            String text = sb.toString();
            for (int i = 0; i < text.length(); i += CHUNK_SIZE) {
                Log.d(TAG, text.substring(i, Math.min(text.length(), i + CHUNK_SIZE)));
            }
        } catch (Throwable t) {
            // logging must never break the caller
        }
    }

    private static String format(String json) {
        if (json == null || json.trim().length() == 0) {
            return "Empty/Null json content";
        }
        String s = json.trim();
        try {
            if (s.startsWith("{")) {
                return new JSONObject(s).toString(JSON_INDENT);
            }
            if (s.startsWith("[")) {
                return new JSONArray(s).toString(JSON_INDENT);
            }
        } catch (Exception e) {
            // not valid JSON: print it as it is
        }
        return s;
    }

    private static void appendCallers(StringBuilder sb) {
        int count = SETTINGS.getMethodCount();
        if (count <= 0) {
            return;
        }
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        int start = -1;
        for (int i = 0; i < trace.length; i++) {
            if (Logger.class.getName().equals(trace[i].getClassName())) {
                start = i;
            }
        }
        if (start < 0) {
            return;
        }
        start += 1 + SETTINGS.getMethodOffset();
        for (int i = start; i < trace.length && i < start + count; i++) {
            StackTraceElement e = trace[i];
            sb.append(e.getClassName()).append('.').append(e.getMethodName())
                    .append(" (").append(e.getFileName()).append(':').append(e.getLineNumber()).append(")\n");
        }
    }
}
