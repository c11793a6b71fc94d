/*
 * Handles the repeating alarm broadcast for logged-out users. On each firing it reads the saved
 * login state. When the user is logged out, it asks the server for a hot push and turns a reply
 * with a non-empty type and text into a system notification. When the user is logged in, it
 * cancels the same alarm, so no further firings happen until something schedules it again. For
 * that cancel to match, the alarm's PendingIntent must be built exactly as the scheduling service
 * builds it: request code 0 and an explicit intent to this class.
 */
package com.taldano.sports.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.taldano.sports.R;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.SettingManager;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.utils.AppInfo;

public class PullUnloginNewsReceiver extends BroadcastReceiver {

    private static final String TAG = "PullUnloginNewsReceiver";

    /**
     * Written and read only inside onReceive; it holds the login state read on the latest
     * broadcast.
     */
    private boolean isLogin = false;

    @Override
    public final void onReceive(final Context context, Intent intent) {
        Log.d(TAG, "onReceive Alarm time is up!");
        // Login state is read fresh on every firing, so logging in or out between two alarms
        // changes what the next one does.
        isLogin = SettingManager.getInstance().isLogin();
        if (!isLogin) { // 用户未登陆状态
            Log.d(TAG, "onReceive !isLogin");
            // This callback runs when the hot-push request completes; it captures the final
            // context so it can still post the notification then.
            INetResponse response = new INetResponse() {
                @Override
                public void response(INetRequest request, JsonValue data) {
                    Log.d(TAG, "Alarm response: " + data.toJsonString());
                    // The reply is cast straight to JsonObject, so the request is expected to
                    // answer with a JSON object.
                    JsonObject result = (JsonObject) data;
                    if (ServiceError.noError(result, false)) {
                        String type = result.getString("type");
                        String message = result.getString("text");
                        // Both fields must be non-empty; a reply missing either one produces no
                        // notification and no other action.
                        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(message)) {
                            showUnLoginNotification(context, type, message);
                        }
                    }
                }
            };
            ServiceProvider.pullUnLoginHotPush(response);
        } else { // 用户登陆状态
            Log.d(TAG, "onReceive isLogin");
            cancelUnLoginPushTask();
        }
    }

    /**
     * The ticker and the body both show the server text under a fixed title, and FLAG_AUTO_CANCEL
     * removes the notification once it is tapped.
     */
    private final void showUnLoginNotification(Context context, String type, String message) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // create the notification
        Notification notification = new NotificationCompat.Builder(context).getNotification();
        notification.icon = R.drawable.app_logo;
        notification.tickerText = message;

        // 设定通知时间
        notification.when = System.currentTimeMillis(); 
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // set the pending intent
        Intent intent = new Intent(context, PullUnloginNotificationReceiver.class);
        intent.putExtra("type", type);
        // The appid string resource must parse as a decimal integer, or parseInt throws
        // NumberFormatException. The same number is both the PendingIntent request code and the
        // notification id, so each new hot push replaces the previous notification instead of
        // stacking.
        int notificationId = Integer.parseInt(context.getResources().getString(R.string.appid));
        PendingIntent pIntent = PendingIntent.getBroadcast(context, notificationId, intent, 0);
        notification.setLatestEventInfo(context, "BiBi", message, pIntent);

        // 通知
        nm.notify(notificationId, notification);
    }
    
    /**
     * 取消未登陆状态下的推送任务
     */
    private final void cancelUnLoginPushTask() {
    	// Request code 0 with an explicit intent to this receiver matches the PendingIntent that
    	// PullUnloginNewsService registers, which lets AlarmManager.cancel remove that alarm.
    	Context context = AppInfo.getAppContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0,
                new Intent(context, PullUnloginNewsReceiver.class), 0);
        alarmManager.cancel(pendIntent);
    }

}
