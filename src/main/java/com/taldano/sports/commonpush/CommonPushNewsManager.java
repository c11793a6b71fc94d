/*
 * Turns a push payload string into a status-bar notification. showCommonPushNotification cuts the
 * JSON object out of its bracket wrapper, parses it, and passes its numeric type and its content
 * to showNotification. getNotifyIntent maps the type to an intent for
 * CommonPushNotificationRedirectActivity that carries the payload url. A notification is posted
 * through NotificationHelper only when that intent exists. One shared instance, reached through
 * getInstance, does all the work.
 */
package com.taldano.sports.commonpush;

import android.content.Intent;
import android.util.Log;

import com.taldano.sports.R;
import com.taldano.sports.activity.CommonPushNotificationRedirectActivity;
import com.taldano.sports.utils.NotificationHelper;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonParser;
import com.meltavex.mobile.android.utils.AppInfo;

public class CommonPushNewsManager {

    private static final String TAG = "CommonPushNewsManager";

    /** 推送自定义类型 */
    private static final int COMMON_TYPE_MI_PUSH = 7104;
    private static final int COMMON_TYPE_H5 = 1;
    private static final int COMMON_TYPE_FEED_LIST_NORMAL = 2;
    private static final int COMMON_TYPE_FEED_DETAIL = 3;
    private static final int COMMON_TYPE_FEED_LIST_CIRCLE = 4;

    private static final int COMMON_PUSH_NOTIFICATION_ID = 425435275;

    /**
     * The holder class is initialized on first use, so the instance is created lazily and, under
     * Java class initialization rules, only once.
     */
    public static CommonPushNewsManager getInstance() {
        return CommonPushNewsManagerInstanceHolder.mCommonPushNewsManagerInstance;
    }

    private static class CommonPushNewsManagerInstanceHolder {
        public static CommonPushNewsManager mCommonPushNewsManagerInstance = new CommonPushNewsManager();
    }

    /**
     * Synchronized on the shared instance, so concurrent pushes are parsed and posted one at a
     * time. Example: for x[{"type":"1","content":"Hi"}]y, firstIndex is 1 and the cut yields
     * {"type":"1","content":"Hi"}, which is handled as type 1.
     */
    public synchronized void showCommonPushNotification(String jsonData) {
        if (jsonData != null) {
            Log.i(TAG, "showCommonPushNotification:: jsonData = " + jsonData);
            // The payload wraps a single JSON object in square brackets
            int firstIndex = jsonData.indexOf("[");
            // Parsing stops at the last "]", so the object itself may contain one.
            int lastIndex = jsonData.lastIndexOf("]");
            // With no "[" in the input, firstIndex is -1 and the cut starts at 0. With no "]",
            // lastIndex is -1 and substring throws StringIndexOutOfBoundsException.
            String oneJsonData = jsonData.substring(firstIndex + 1,
                    lastIndex);
            JsonObject json = (JsonObject) JsonParser.parse(oneJsonData);

            // type arrives as a string, and a non-numeric value makes Integer.valueOf throw
            // NumberFormatException.
            int type = Integer.valueOf(json.getString("type"));
            String content = json.getString("content");
            showNotification(type, content, json);
        } else {
            Log.w(TAG, "showCommonPushNotification:: jsonData is null");
        }
    }

    private void showNotification(int type, String content, JsonObject json) {
        Log.d(TAG, "showNotification: type = " + type);
        // The title defaults to the app name; only type 7104 takes it from the payload.
        String title = AppInfo.getAppContext().getString(R.string.app_name);
        if (type == COMMON_TYPE_MI_PUSH){
            title = json.getString("title");
        }
        int iconId = R.drawable.app_logo;
        int tickerResId = R.drawable.app_logo;
        // Every push is posted under this one fixed id.
        int notifyId = COMMON_PUSH_NOTIFICATION_ID;

        Intent intent = getNotifyIntent(type, json);
        // getNotifyIntent returns non-null only for COMMON_TYPE_MI_PUSH and COMMON_TYPE_H5; every
        // other type shows nothing.
        if (intent != null) {
            NotificationHelper notificationHelper = new NotificationHelper(AppInfo.getAppContext());
            notificationHelper.showNotification(notifyId, iconId, tickerResId,
                    title, content, content, false,
                    false, intent, 257);
        }
    }

    private Intent getNotifyIntent(int type, JsonObject json) {
        Intent receiveIntent = null;
        switch (type) {
            case COMMON_TYPE_MI_PUSH:
            // Type 7104 falls through into the type 1 case, so both build the same redirect intent
            // from the payload url.
            case COMMON_TYPE_H5: {
                String h5Url = json.getString("url");
                receiveIntent = new Intent(AppInfo.getAppContext(),
                        CommonPushNotificationRedirectActivity.class);
                // A time-based action makes each intent differ under Intent.filterEquals, which
                // ignores extras, so intents that differ only by url are not treated as equal.
                receiveIntent.setAction("" + System.currentTimeMillis());
                receiveIntent.putExtra("url", h5Url);
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // context that is not an Activity.
                receiveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
                break;
        }
        return receiveIntent;
    }
}
