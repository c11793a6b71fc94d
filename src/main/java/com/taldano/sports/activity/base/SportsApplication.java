package com.taldano.sports.activity.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.taldano.sports.service.BackgroundServices;
import com.taldano.sports.service.UploadCrashLogService;
import com.taldano.sports.utils.UserInfo;
import com.meltavex.mobile.android.utils.AppInfo;

import cn.jpush.android.api.JPushInterface;

/**
 * Start-up of the process: the application context for getContext(), AppInfo (which also starts
 * the activity tracking of ActivityStack), the saved user, push, and the services that run in
 * the background.
 */
public class SportsApplication extends Application {

    private static final String TAG = "SportsApplication";

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        AppInfo.init(this);

        UserInfo.getInstance().loadUserInfo(this);

        JPushInterface.init(this);

        // What the saved login state calls for (the logged-out news schedule, or the contact
        // watch, talk connection and location update of a logged-in user).
        BackgroundServices.startForLoginState(this);

        // Uploads the crash logs left by earlier runs (on Wi-Fi).
        try {
            startService(new Intent(this, UploadCrashLogService.class));
        } catch (IllegalStateException e) {
            // Since API 26 a process started in the background may not start services.
            Log.w(TAG, "cannot start UploadCrashLogService", e);
        }
    }
}
