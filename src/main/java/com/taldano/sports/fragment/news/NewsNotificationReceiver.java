/*
 * Opens the home screen when a broadcast carries a feed-activity or invite-friends type code in
 * its "type" extra.
 */
package com.taldano.sports.fragment.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.taldano.sports.fragment.home.MainTabHostActivity;

public class NewsNotificationReceiver extends BroadcastReceiver {
	private static final String TAG = "NewsNotificationReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive");
		if(intent != null) {
			// A missing extra yields 0, which matches no case, so nothing opens; the same holds
			// for the tip types and any other unlisted code.
			int type = intent.getIntExtra("type", 0);
			Log.i(TAG, "onReceive type = " + type);
			switch(type) {
			case NewsNotificationManager.TYPE_NEWS_COMMENT_ON_COMMENT:
			case NewsNotificationManager.TYPE_NEWS_COMMENT_ON_COMMENTED_FEED:
			case NewsNotificationManager.TYPE_NEWS_COMMENT_ON_FEED:
			case NewsNotificationManager.TYPE_NEWS_LIKE_ON_COMMENT:
			case NewsNotificationManager.TYPE_NEWS_LIKE_ON_FEED:
				MainTabHostActivity.openHomeActivity(context);
				break;
			case NewsNotificationManager.TYPE_INVITE_FIRENDS:
				// Only invite-friends passes the extra arguments 1 and null.
				MainTabHostActivity.openHomeActivity(context, 1, null);
				break;
			}
		}
	}

}
