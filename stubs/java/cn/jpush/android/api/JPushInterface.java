/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api), which can't be had here. No push
 * server is reached and no message ever arrives; it only keeps whether push is stopped, so the
 * app's on/off switch has an effect that can be read back (isPushStopped).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public final class JPushInterface {

	private static final String TAG = "JPushInterface";
	private static volatile boolean stopped = false;

	private JPushInterface() {
	}

	public static void init(Context context) {
		Log.d(TAG, "init");
	}

	public static void stopPush(Context context) {
		stopped = true;
		Log.d(TAG, "push stopped");
	}

	public static void resumePush(Context context) {
		stopped = false;
		Log.d(TAG, "push resumed");
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}
}
