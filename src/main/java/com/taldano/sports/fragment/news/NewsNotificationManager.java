/*
 * Turns JSON push payloads into system notifications or an app broadcast, and cancels them again,
 * through the shared instance from getInstance. Each public show method keeps only the text inside
 * the payload's outer brackets, parses it, builds a launch intent and posts it through
 * NotificationHelper. The two new-feed tip types are the exception: they are re-sent as a
 * NEW_FEED_TIP_ACTION broadcast instead. Feed news uses one fixed id, while each friend-related
 * type has its own fixed id. cancelNewsNotification instead derives per-feed ids from the feed id
 * and the type.
 */
package com.taldano.sports.fragment.news;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.taldano.sports.R;
import com.taldano.sports.activity.FeedNewsNotificationRedirectActivity;
import com.taldano.sports.fragment.home.MainTabHostActivity;
import com.taldano.sports.utils.NotificationHelper;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonParser;
import com.meltavex.mobile.android.utils.AppInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NewsNotificationManager {

	private static final String TAG = "NewsNotificationManager";
	
	/**
	 * Fixed notification ids, one per kind, shared by the show and cancel methods. Every feed-news
	 * item uses the first one, whatever its type.
	 */
	public static final int FEED_ABOUT_NOTIFICATION_ID = 435435275;
	
	public static final int INVITE_FRIENDS_NOTIFICATION_ID = 435435276;
	
	public static final int UNLOCK_FEED_NOTIFICATION_ID = 435435277;
	
	public static final int NEW_FRIENDS_NOTIFICATION_ID = 435435278;
	
	public static final int NEW_FEED_NOTIFICATION_ID = 435435279;
	
	/**
	 * Because 7000 is the divisor in getNotificationId, the feed types 7001 to 7006 reduce to the
	 * last digits 1 to 6.
	 */
	public static final int TYPE_NEW_FEED = 7000;// 1.自己圈子内有新鲜事产生时
	public static final int TYPE_NEWS_LIKE_ON_FEED = 7001;// 2.鲜事的评论/赞更新时
	public static final int TYPE_NEWS_COMMENT_ON_FEED = 7002;// 3.评论我发表过的鲜事时
	public static final int TYPE_NEWS_COMMENT_ON_COMMENTED_FEED = 7003;// 4.评论我评论过的鲜事时
	public static final int TYPE_NEWS_COMMENT_ON_COMMENT = 7004;// 5.回复我发表过的评论时
	public static final int TYPE_NEW_FRIENDS = 7005;
	public static final int TYPE_NEWS_LIKE_ON_COMMENT = 7006;//6.赞我发表的评论时
	public static final int TYPE_UNLOCK_FEED = 7007;
	public static final int TYPE_INVITE_FIRENDS = 7008;
	/**
	 * These two types never become notifications; showAboutFriendsNotification turns them into a
	 * broadcast.
	 */
	public static final int TYPE_CIRCLE_NEW_FEED_TIP = 7102;
	public static final int TYPE_FIRENDS_NEW_FEED_TIP = 7103;
	
	/**
	 * The five types whose derived per-feed ids cancelNewsNotification cancels;
	 * NewsNotificationReceiver reacts to the same five.
	 */
	public static final int TYPES_NEWS_ABOUT_FEED [] = new int[] {
		TYPE_NEWS_COMMENT_ON_FEED
		, TYPE_NEWS_COMMENT_ON_COMMENTED_FEED
		, TYPE_NEWS_COMMENT_ON_COMMENT
		, TYPE_NEWS_LIKE_ON_FEED
		, TYPE_NEWS_LIKE_ON_COMMENT
	};
	
	public static final String NEW_FEED_TIP_ACTION = "com.taldano.sports.new_feed_tip";
	
	/**
	 * Keyed by feed id; cancelNewsNotification drops a feed's entry.
	 */
	private Map<Long, Set<Integer>> mNewsNotificationMap;
	
	/**
	 * Holder idiom: the instance is created when this nested class is first loaded, on the first
	 * getInstance call.
	 */
	private static class NewsNotificationManagerInstanceHolder {
		public static NewsNotificationManager mNewsNotificationManagerInstance = new NewsNotificationManager();
	}
	
	public static NewsNotificationManager getInstance() {
		return NewsNotificationManagerInstanceHolder.mNewsNotificationManagerInstance;
	}
	
	public NewsNotificationManager() {
		mNewsNotificationMap = new HashMap<Long, Set<Integer>>();
	}
	
	/**
	 * A null payload is logged and ignored. A payload with no ']' makes substring throw. A
	 * non-numeric feed_id, notify_id or notify_type makes the number parsing throw to the caller.
	 */
	public synchronized void showFeedNewsNotification(String jsonData) {
		if(jsonData == null) {
			Log.w(TAG, "showNewsNotification:: jsonData is null");
			return ;
		}
		Log.i(TAG, "showNewsNotification:: jsonData = " + jsonData);
		// Only the text between the first '[' and the last ']' is parsed. The payload must
		// therefore be a one-element array.
		int indexTag1 = jsonData.indexOf("[");
		int indexTag2 = jsonData.lastIndexOf("]");
		jsonData = jsonData.substring(indexTag1 + 1, indexTag2);
		Log.i(TAG, "showNewsNotification:: after convert jsonData = " + jsonData);
		JsonObject json = (JsonObject)JsonParser.parse(jsonData);
		long feedId = Long.valueOf(json.getString("feed_id"));
		long notifyId = Long.valueOf(json.getString("notify_id"));
		int notifyType = Integer.valueOf(json.getString("notify_type"));
		String content = json.getString("notify_content");
		showFeedNewsNotification(feedId, notifyId, notifyType, content);
	}
	
	/**
	 * Every feed-news item opens MainTabHostActivity with more_tab_init_index 0. feedId, notifyId
	 * and notifyType only reach the log.
	 */
	private void showFeedNewsNotification(long feedId, long notifyId, int notifyType, String content) {
		Log.d(TAG, "showNewsNotification:: feedId = " + feedId +
				" notifyId = " + notifyId +
				" notifyType = " + notifyType +
				" content = " + content);
		
		String title = AppInfo.getAppContext().getString(R.string.app_name);
		int smallIconId = R.drawable.lauch_icon;
		int largeIconId = R.drawable.lauch_icon;
		int notificationId = FEED_ABOUT_NOTIFICATION_ID;
		Intent intent = new Intent(AppInfo.getAppContext(), MainTabHostActivity.class);
		// A time-based action keeps this intent from comparing equal, under Intent.filterEquals,
		// to one built earlier.
		intent.setAction("" + System.currentTimeMillis());
		intent.putExtra("more_tab_init_index", 0);
		intent.putExtra("arg_bool_backtomain", true);
		// NEW_TASK is required because the activity is started from the application context rather
		// than from an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		NotificationHelper notificationHelper = new NotificationHelper(AppInfo.getAppContext());
		notificationHelper.showNotification(notificationId, smallIconId,
				largeIconId, title, content, content, false, false, intent, 257);
	}
	
	/**
	 * Reads the kind from the "type" field and uses the same bracket stripping, so a payload with
	 * no ']' throws here too.
	 */
	public void showAboutFriendsNotification(String jsonData) {
		if(jsonData == null) {
			Log.w(TAG, "showAboutFriendsNotification:: jsonData is null");
			return ;
		}
		Log.i(TAG, "showAboutFriendsNotification:: jsonData = " + jsonData);
		int indexTag1 = jsonData.indexOf("[");
		int indexTag2 = jsonData.lastIndexOf("]");
		jsonData = jsonData.substring(indexTag1 + 1, indexTag2);
		Log.i(TAG, "showNewsNotification:: after convert jsonData = " + jsonData);
		JsonObject json = (JsonObject)JsonParser.parse(jsonData);
		int type = Integer.valueOf(json.getString("type"));
		String content = json.getString("notify_content");
		// feed_id is optional: when it is empty it stays 0, and getAboutFriendsNotifyIntent treats
		// 0 as no feed. A TYPE_NEW_FEED push without it therefore shows nothing.
		long feedId = 0L;
		String feedIdString = json.getString("feed_id");
		if(!TextUtils.isEmpty(feedIdString)) {
			feedId = Long.valueOf(feedIdString);
			Log.i(TAG, "showAboutFriendsNotification feedId = " + feedId);
		}
		String title = AppInfo.getAppContext().getString(R.string.app_name);
		int smallIconId = R.drawable.app_logo;
		int largeIconId = R.drawable.app_logo;
		int notificationId = NEW_FEED_NOTIFICATION_ID;
		// The intent is built before the switch. Only TYPE_NEW_FEED with a feed id and
		// TYPE_INVITE_FIRENDS get one; for the rest it is null, so the check below skips posting.
		Intent intent = getAboutFriendsNotifyIntent(type, feedId);
		NotificationHelper notificationHelper = new NotificationHelper(AppInfo.getAppContext());
		// An unlisted type keeps the NEW_FEED_NOTIFICATION_ID default, but its null intent means
		// nothing is posted.
		switch(type) {
		case TYPE_NEW_FEED:
			notificationId = NEW_FEED_NOTIFICATION_ID;
			break;
		case TYPE_NEW_FRIENDS:
			notificationId = NEW_FRIENDS_NOTIFICATION_ID;
			break;
		case TYPE_UNLOCK_FEED:
			notificationId = UNLOCK_FEED_NOTIFICATION_ID;
			break;
		case TYPE_INVITE_FIRENDS:
			notificationId = INVITE_FRIENDS_NOTIFICATION_ID;
			break;
		case TYPE_CIRCLE_NEW_FEED_TIP:
		case TYPE_FIRENDS_NEW_FEED_TIP:
			//发送广播
			sendNewFeedTipBroadcast(type);
			return ;
		}
		if(intent != null) {
			notificationHelper.showNotification(notificationId, smallIconId,
					largeIconId, title, content, content, false, false, intent, 257);
		}
	}
	
	/**
	 * For example, type 7005 returns null, and type 7000 with feedId 0 returns null.
	 */
	private Intent getAboutFriendsNotifyIntent(int type, long feedId) {
		Intent intent = null;
		switch(type) {
		case TYPE_NEW_FEED:
			if(feedId != 0) {
				Log.d(TAG, "getAboutFriendsNotifyIntent TYPE_NEW_FEED  feedId != 0");
				intent = new Intent(AppInfo.getAppContext(), FeedNewsNotificationRedirectActivity.class);
				intent.setAction("" + System.currentTimeMillis());
				intent.putExtra("feed_id", feedId);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			break;
		case TYPE_NEW_FRIENDS:
			break;
		case TYPE_UNLOCK_FEED:
			break;
		case TYPE_INVITE_FIRENDS:
			intent = new Intent(AppInfo.getAppContext(), MainTabHostActivity.class);
			intent.setAction("" + System.currentTimeMillis());
			// Same target as feed news, but with more_tab_init_index 1 instead of 0.
			intent.putExtra("more_tab_init_index", 1);
			intent.putExtra("arg_bool_backtomain", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			break;
		}
		return intent;
	}
	
	//发送广播
	public synchronized void sendNewFeedTipBroadcast(int type) {
		// Sent through the application context. When called from this class, the extra holds 7102
		// or 7103.
		Intent intent = new Intent(NEW_FEED_TIP_ACTION);
		intent.putExtra("type", type);
		AppInfo.getAppContext().sendBroadcast(intent);
	}
	
	/**
	 * Cancels only the single shared feed-news id; the per-feed ids are handled by
	 * cancelNewsNotification.
	 */
	public synchronized void cancelAllNewsNotification() {
		Log.d(TAG, "cancelAllNewsNotification");
		NotificationHelper notificationHelper = new NotificationHelper(AppInfo.getAppContext());
		notificationHelper.cancelNotification(FEED_ABOUT_NOTIFICATION_ID);
	}
	
	/**
	 * For feedId 12 it cancels 122, 123, 124, 121 and 126, one per entry of TYPES_NEWS_ABOUT_FEED.
	 */
	public synchronized void cancelNewsNotification(long feedId) {
		Log.i(TAG, "cancelNewsNotification feedId = " + feedId);
		NotificationHelper notificationHelper = new NotificationHelper(AppInfo.getAppContext());
		for(int type : TYPES_NEWS_ABOUT_FEED) {
			int notificationId = getNotificationId(feedId, type);
			notificationHelper.cancelNotification(notificationId);
		}
		if(mNewsNotificationMap.containsKey(feedId)) {
			mNewsNotificationMap.remove(feedId);
		}
	}
	
	public void cancelAboutFriendsNotification() {
		Log.d(TAG, "cancelAboutFriendsNotification");
		NotificationHelper notificationHelper = new NotificationHelper(AppInfo.getAppContext());
		notificationHelper.cancelNotification(NEW_FRIENDS_NOTIFICATION_ID);
		notificationHelper.cancelNotification(UNLOCK_FEED_NOTIFICATION_ID);
	}
	
	public void cancelInviteFriendsNotification() {
		Log.d(TAG, "cancelInviteFriendsNotification");
		NotificationHelper notificationHelper = new NotificationHelper(AppInfo.getAppContext());
		notificationHelper.cancelNotification(INVITE_FRIENDS_NOTIFICATION_ID);
	}
	
	/**
	 * Gives ten slots per feed, with the type's last digit at the end: feedId 12 and type 7004
	 * give 120 + 4 = 124. The value is computed as a long and narrowed to int, so only its low 32
	 * bits remain.
	 */
	private static int getNotificationId(long feedId, int type) {
		return (int)((feedId * 10) + (type % TYPE_NEW_FEED));
	}
}
