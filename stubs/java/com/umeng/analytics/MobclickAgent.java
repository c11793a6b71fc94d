/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics), which can't be had here. It sends
 * nothing anywhere: each event only goes to the debug log (tag "MobclickAgent").
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	private MobclickAgent() {
	}

	public static void onEvent(Context context, String eventId) {
		Log.d(TAG, "event " + eventId);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
		Log.d(TAG, "event " + eventId + " " + attributes);
	}
}
