package com.meltavex.mobile.android.network.talk.utils;

import android.app.AlarmManager;
import android.content.Context;
import android.net.ConnectivityManager;

import com.meltavex.mobile.android.network.talk.TalkManager;

/**
 * System services of the context set in {@link TalkManager}.
 */
public final class SystemService {

    private SystemService() {
    }

    public static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) TalkManager.INSTANCE.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static AlarmManager getAlarmManager() {
        return (AlarmManager) TalkManager.INSTANCE.getContext()
                .getSystemService(Context.ALARM_SERVICE);
    }
}
