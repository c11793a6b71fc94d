package com.taldano.sports.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltavex.mobile.android.utils.AppInfo;

/**
 * The user's profile values (nickName, headUrl, hobbys, ...) in their own preference file,
 * apart from SettingManager's "setting".
 */
public class SPUtils {

    private static final String USER_INFO_FILE = "user_info";

    private static SharedPreferences prefs() {
        return AppInfo.getAppContext().getSharedPreferences(USER_INFO_FILE, Context.MODE_PRIVATE);
    }

    public static String getUserInfoString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    /** Stores the value; null removes the key. */
    public static void saveUserInfoString(String key, String value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }
}
