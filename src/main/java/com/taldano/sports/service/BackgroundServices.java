package com.taldano.sports.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.taldano.sports.utils.LBSDataUpdateUtil;
import com.taldano.sports.utils.SettingManager;
import com.taldano.sports.utils.UserInfo;

/**
 * Starts and stops the background parts that the login state calls for. Called when the process
 * starts (after the saved user is loaded), after a login and after a logout.
 * <ul>
 * <li>Logged out: PullUnloginNewsService sets the 9:00/21:00 alarm of the logged-out push;
 * ContactObserverService stops.</li>
 * <li>Logged in: PullUnloginNewsService stops, which cancels that alarm; ContactObserverService
 * watches the contacts (ReadContactsService reads them when they changed); the talk client
 * connects (NewsPushService); the location is sent
 * on by LBSDataUpdateUtil when the last update is more than an hour old.</li>
 * </ul>
 */
public class BackgroundServices {

    private static final String TAG = "BackgroundServices";

    public static void startForLoginState(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (!SettingManager.getInstance().isLogin()) {
            start(app, PullUnloginNewsService.class);
        } else {
            app.stopService(new Intent(app, PullUnloginNewsService.class));
        }

        if (UserInfo.getInstance().isLogin()) {
            start(app, ContactObserverService.class);
            NewsPushService.start(app);
            if (LBSDataUpdateUtil.isNeedToUpdateLBSData()) {
                SettingManager.getInstance().setLastLBSUpdateTime(System.currentTimeMillis());
                LBSDataUpdateUtil.updateLBSData();
            }
        } else {
            app.stopService(new Intent(app, ContactObserverService.class));
        }
    }

    private static void start(Context context, Class<?> service) {
        try {
            context.startService(new Intent(context, service));
        } catch (RuntimeException e) {
            // Since API 26 a process in the background may not start services.
            Log.w(TAG, "cannot start " + service.getSimpleName(), e);
        }
    }
}
