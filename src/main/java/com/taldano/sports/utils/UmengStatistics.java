/*
 * Sends click events to Umeng analytics, either bare or with a map of string parameters.
 */
package com.taldano.sports.utils;

import android.content.Context;

import com.meltavex.mobile.android.utils.AppInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UmengStatistics {
	public static void clickEvent(Context context, String event) {
		MobclickAgent.onEvent(context, event);
	}

	/**
	 * 带参数的集合点击事件
	 * 
	 * @param event 事件ID
	 * @param map 参数集合
	 */
	public static void clickEvent(String event, HashMap<String, String> map) {
		// Uses the app-wide context from AppInfo, so callers without a Context can still log
		// events.
		MobclickAgent.onEvent(AppInfo.getContext(),event, map);
	}
}
