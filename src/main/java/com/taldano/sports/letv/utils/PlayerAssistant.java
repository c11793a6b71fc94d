package com.taldano.sports.letv.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers where a video was left, per uuid/vuid pair, so the full-screen player can go on from
 * the position the inline player had reached. Positions are in milliseconds and kept in the
 * preferences file "letv_play_position".
 */
public class PlayerAssistant {

	private static final String PREFS = "letv_play_position";

	public static void saveLastPosition(Context context, String uu, String vu, int position) {
		if (context == null) {
			return;
		}
		prefs(context).edit().putInt(key(uu, vu), Math.max(position, 0)).apply();
	}

	/** The saved position of the video, or 0 when none was saved. */
	public static int getLastPosition(Context context, String uu, String vu) {
		if (context == null) {
			return 0;
		}
		return prefs(context).getInt(key(uu, vu), 0);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static String key(String uu, String vu) {
		return uu + "/" + vu;
	}
}
