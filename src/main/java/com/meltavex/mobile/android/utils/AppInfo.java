package com.meltavex.mobile.android.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Process-wide facts about the app: its context, the UI handler, screen size, version, device id
 * and the crash logs of earlier runs. The Application calls {@link #init(Context)} in onCreate.
 */
public class AppInfo {

    private static final String TAG = "AppInfo";
    private static final String CRASH_DIR = "crash";
    private static final String CRASH_SUFFIX = ".log";

    /** Screen width and height in pixels as seen in portrait (width is the shorter side). */
    public static int screenWidthForPortrait;
    public static int screenHeightForPortrait;

    public static int versionCode;
    public static String versionName = "";
    /** Device id (IMEI where readable, else ANDROID_ID, else ""). */
    public static String IMEI = "";

    private static Context sAppContext;
    private static Handler sUIHandler;
    private static boolean sDebuging;
    private static boolean sCrashHandlerInstalled;

    /**
     * Fills every field from the application context, registers the activity tracking of
     * ActivityStack and installs the handler that writes crash logs. Safe to call more than once.
     */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        boolean newApp = sAppContext != app;
        sAppContext = app;
        getUIHandler();

        ApplicationInfo ai = app.getApplicationInfo();
        sDebuging = ai != null && (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        screenWidthForPortrait = Math.min(dm.widthPixels, dm.heightPixels);
        screenHeightForPortrait = Math.max(dm.widthPixels, dm.heightPixels);

        try {
            PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            versionCode = pi.versionCode;
            versionName = pi.versionName == null ? "" : pi.versionName;
        } catch (Exception e) {
            Log.w(TAG, "no package info", e);
        }

        IMEI = readDeviceId(app);

        if (newApp && app instanceof Application) {
            ActivityStack.getInstance().reset();
            ((Application) app).registerActivityLifecycleCallbacks(ActivityStack.getInstance());
        }
        if (!sCrashHandlerInstalled) {
            sCrashHandlerInstalled = true;
            installCrashHandler();
        }
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    /** The same application context as {@link #getAppContext()}. */
    public static Context getContext() {
        return sAppContext;
    }

    /** A Handler on the main looper. */
    public static synchronized Handler getUIHandler() {
        if (sUIHandler == null) {
            sUIHandler = new Handler(Looper.getMainLooper());
        }
        return sUIHandler;
    }

    /** True for a debuggable build. */
    public static boolean isDebuging() {
        return sDebuging;
    }

    /** True when none of the app's activities is started (on screen). */
    public static boolean isAppInBackground() {
        return ActivityStack.getInstance().hasNoStartedActivity();
    }

    /**
     * Absolute paths of the crash logs written by earlier crashes, oldest first; empty when none.
     */
    public static List<String> getCrashFiles() {
        List<String> result = new ArrayList<String>();
        File dir = getCrashDir();
        if (dir == null) {
            return result;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return result;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.isFile() && f.getName().endsWith(CRASH_SUFFIX)) {
                result.add(f.getAbsolutePath());
            }
        }
        return result;
    }

    private static File getCrashDir() {
        if (sAppContext == null) {
            return null;
        }
        return new File(sAppContext.getFilesDir(), CRASH_DIR);
    }

    private static String readDeviceId(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (Exception e) {
            // No READ_PHONE_STATE, or not allowed since API 29.
        }
        if (TextUtils.isEmpty(id)) {
            try {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                id = null;
            }
        }
        return id == null ? "" : id;
    }

    private static void installCrashHandler() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                try {
                    writeCrashLog(thread, ex);
                } catch (Throwable ignored) {
                    // Never let the log writer hide the crash itself.
                }
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
    }

    private static void writeCrashLog(Thread thread, Throwable ex) throws Exception {
        File dir = getCrashDir();
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return;
        }
        long now = System.currentTimeMillis();
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(now)));
        pw.println("version: " + versionName + " (" + versionCode + ")");
        pw.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (" + Build.VERSION.SDK_INT + ")");
        pw.println("thread: " + thread.getName());
        ex.printStackTrace(pw);
        pw.flush();
        FileOutputStream out = new FileOutputStream(new File(dir, "crash_" + now + CRASH_SUFFIX));
        try {
            out.write(sw.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
