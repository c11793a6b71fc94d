package com.taldano.sports.activity.base;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.meltavex.mobile.android.utils.AppInfo;
import com.taldano.sports.BuildConfig;

/**
 * Build-wide switches and small resource helpers.
 */
public class AppConfig {

    /** True for a debug build (BuildConfig.DEBUG). */
    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    /** The drawable with the given resource id, from the application context. */
    public static Drawable getDraByid(int resId) {
        return ContextCompat.getDrawable(AppInfo.getAppContext(), resId);
    }
}
