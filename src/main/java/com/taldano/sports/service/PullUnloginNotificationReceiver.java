/*
 * Receives the broadcast sent when a hot-push notification is tapped and logs the push type from
 * its "type" extra.
 */
package com.taldano.sports.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.meltavex.mobile.android.utils.AppInfo;

public class PullUnloginNotificationReceiver extends BroadcastReceiver {

    private static final String TAG = "UnloginNotficateReciver";
    private static final Context mContext = AppInfo.getAppContext();

    public static final String TYPE_HOT_PUSH = "hot"; // 热点推荐消息

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive");
        // A null intent, or a missing or empty extra, skips the type log.
        if (intent != null) {
            String type = intent.getStringExtra("type");
            if (!TextUtils.isEmpty(type)) {
                Log.i(TAG, "onReceive type = " + type);
            }
        }
    }
}
