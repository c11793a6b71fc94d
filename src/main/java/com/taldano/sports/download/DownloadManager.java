package com.taldano.sports.download;

import android.text.TextUtils;
import android.util.Log;

import com.meltavex.newnet.FileHttpResponseHandler;
import com.meltavex.newnet.HttpManager;
import com.meltavex.newnet.HttpRequestWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Downloads files (the app update) with HttpManager.download and reports each task to its
 * OnFileDownloadListener: onStart, onProgress (percent 0..100), then one of onSuccess, onFailed or
 * onCancel. The callbacks run on the download thread. One task per save path: a second task for a
 * path still loading is refused. A task whose info has an md5 fails when the file does not match
 * it. A failed or cancelled task removes its partial file.
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";

    private static DownloadManager sInstance;

    /** Tasks in flight by save path. */
    private final Map<String, HttpRequestWrapper> mTasks = new HashMap<String, HttpRequestWrapper>();

    public static synchronized DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    private DownloadManager() {
    }

    /**
     * Starts downloading info.downloadUrl into savePath. With sync the download runs on the calling
     * thread and this returns when it has ended; otherwise it runs on a worker thread.
     */
    public void addDownloadTask(final DownloadBaseInfo info, final String savePath,
            final OnFileDownloadListener listener, boolean sync) {
        if (info == null || TextUtils.isEmpty(info.downloadUrl) || TextUtils.isEmpty(savePath)) {
            Log.w(TAG, "addDownloadTask: no url or save path");
            if (listener != null) {
                listener.onFailed(info);
            }
            return;
        }
        File parent = new File(savePath).getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }

        FileHttpResponseHandler handler = new FileHttpResponseHandler() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart(info);
                }
            }

            @Override
            public void onProgress(int progress, int bytes) {
                // Without a Content-Length the handler's percent is not meaningful.
                if (progress < 0 || progress > 100) {
                    return;
                }
                if (listener != null) {
                    listener.onProgress(info, progress, bytes);
                }
            }

            @Override
            public void onSuccess(File file) {
                finishTask(savePath);
                if (file == null || !file.isFile() || !matchesMd5(file, info.md5)) {
                    Log.w(TAG, "download failed: " + info.downloadUrl);
                    new File(savePath).delete();
                    if (listener != null) {
                        listener.onFailed(info);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onSuccess(info, file.getAbsolutePath());
                }
            }

            @Override
            public void onFailure(Throwable error, File file) {
                finishTask(savePath);
                Log.w(TAG, "download failed: " + info.downloadUrl, error);
                new File(savePath).delete();
                if (listener != null) {
                    listener.onFailed(info);
                }
            }

            @Override
            public void onCancel() {
                finishTask(savePath);
                new File(savePath).delete();
                if (listener != null) {
                    listener.onCancel(info);
                }
            }
        };

        HttpRequestWrapper request = HttpManager.download(info.downloadUrl, savePath, handler);
        synchronized (mTasks) {
            if (mTasks.containsKey(savePath)) {
                Log.w(TAG, "already downloading into " + savePath);
                return;
            }
            mTasks.put(savePath, request);
        }
        request.execute(sync);
    }

    private void finishTask(String savePath) {
        synchronized (mTasks) {
            mTasks.remove(savePath);
        }
    }

    /**
     * True when md5 is empty or equals the file's MD5 (hex, any case).
     */
    private static boolean matchesMd5(File file, String md5) {
        if (TextUtils.isEmpty(md5)) {
            return true;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString().equalsIgnoreCase(md5.trim());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
