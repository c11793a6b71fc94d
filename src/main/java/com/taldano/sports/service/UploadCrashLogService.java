/*
 * Uploads and then deletes locally stored crash logs, running on the IntentService worker thread
 * and only on Wi-Fi. Each crash file listed by AppInfo contributes at most its first 50 KB,
 * decoded as UTF-8. All pieces are joined and sent in a single ServiceProvider.uploadCrashlog
 * call. Exceptions from single files, or from the whole pass, are printed rather than propagated.
 */
package com.taldano.sports.service;

import android.app.IntentService;
import android.content.Intent;

import com.meltavex.mobile.android.utils.AppInfo;
import com.meltavex.mobile.android.utils.AppMethods;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * 上传App强制关闭的日志（IntentService）
 */
public class UploadCrashLogService extends IntentService {

    public UploadCrashLogService() {
        super("UploadCrashLogService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Off Wi-Fi nothing is read or deleted, so the logs stay for a later start.
            if (AppMethods.checkIsWifi(this)) {
                uploadLog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadLog() {
        List<String> crashFiles = AppInfo.getCrashFiles();
        if (crashFiles != null) {
            List<String> logArray = new ArrayList<String>();
            for (String crashFileName : crashFiles) {
                File crashFile = null;
                FileInputStream fis = null;
                try {
                    crashFile = new File(crashFileName);
                    try {
                        fis = new FileInputStream(crashFile);
                        // The buffer caps at 51200 bytes: an 80 KB file contributes its first
                        // 51200 bytes, while a 2 KB file is read whole, as reported by
                        // available().
                        byte[] buffer = new byte[Math.min(fis.available(), 50 * 1024)];
                        fis.read(buffer);
                        String content = EncodingUtils.getString(buffer, "UTF-8");
                        logArray.add(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fis != null) {
                            fis.close();
                        }
                    }
                    // Deletion runs after the inner try whether or not the read succeeded.
                    crashFile.delete();
                } catch (FileNotFoundException notFound) {
                    notFound.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // When no file yielded content, no upload call is made.
            if (logArray.size() > 0) {
                StringBuffer totalLogs = new StringBuffer();
                try {
                    for (String log : logArray) {
                        totalLogs.append(log);
                    }
                } catch (OutOfMemoryError outOfMemoryError) {
                    outOfMemoryError.printStackTrace();
                }
                ServiceProvider.uploadCrashlog(totalLogs.toString());
            }
        }
    }


}
