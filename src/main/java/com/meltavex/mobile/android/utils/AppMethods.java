package com.meltavex.mobile.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers used all over the app: toasts from any thread, network state, API level,
 * a debug log file, the download folder and the APK installer.
 */
public class AppMethods {

    private static final String TAG = "AppMethods";
    private static final String LOG_DIR = "log";
    private static final String LOG_FILE = "app_log.txt";
    private static final long LOG_MAX_BYTES = 512 * 1024;

    /** Shows a short toast; an empty text shows nothing. */
    public static void showToast(String text) {
        showToast(text, false, true);
    }

    public static void showToast(int resId) {
        showToast(resId, false, true);
    }

    /**
     * @param isLong long duration instead of short
     * @param show   false shows nothing (e.g. while the app is in background)
     */
    public static void showToast(final String text, final boolean isLong, boolean show) {
        if (!show || TextUtils.isEmpty(text)) {
            return;
        }
        final Context context = AppInfo.getAppContext();
        if (context == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            AppInfo.getUIHandler().post(r);
        }
    }

    public static void showToast(int resId, boolean isLong, boolean show) {
        Context context = AppInfo.getAppContext();
        if (context == null || !show) {
            return;
        }
        showToast(context.getString(resId), isLong, show);
    }

    /** SDK_INT >= level. */
    public static boolean fitApiLevel(int level) {
        return Build.VERSION.SDK_INT >= level;
    }

    /** True when some network is connected. */
    public static boolean isNetworkAvaiable() {
        Context context = AppInfo.getAppContext();
        if (context == null) {
            return false;
        }
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** True when the connected network is Wi-Fi. */
    public static boolean checkIsWifi(Context context) {
        if (context == null) {
            return false;
        }
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // nothing to do
            }
        }
    }

    /**
     * Appends a time-stamped line to files/log/app_log.txt (the file starts anew past 512 KB),
     * and to logcat.
     */
    public static synchronized void logOnFile(String msg) {
        Log.i(TAG, String.valueOf(msg));
        Context context = AppInfo.getAppContext();
        if (context == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            File dir = new File(context.getFilesDir(), LOG_DIR);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return;
            }
            File file = new File(dir, LOG_FILE);
            boolean append = file.length() < LOG_MAX_BYTES;
            out = new FileOutputStream(file, append);
            String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                    + " " + msg + "\n";
            out.write(line.getBytes("UTF-8"));
        } catch (Exception e) {
            Log.w(TAG, "logOnFile failed", e);
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * The app's folder for downloads on external storage (created if needed), or null when
     * external storage is not available.
     */
    public static String getAppDownloadDirs() {
        Context context = AppInfo.getAppContext();
        if (context == null) {
            return null;
        }
        try {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return null;
            }
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
                return null;
            }
            return dir.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /** Opens the system installer for the APK file. */
    public static void installApk(File apkFile) {
        Context context = AppInfo.getAppContext();
        if (context == null || apkFile == null || !apkFile.isFile()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, "installApk failed", e);
        }
    }
}
