package com.taldano.sports.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.meltavex.mobile.android.utils.AppInfo;

public class NotificationHelper {
	private static final String TAG = "NotificationHelper";
	private Context mContext;
	private NotificationManager mNotificationManager;
	public static final long[] NOTIFICATION_VIBRATE = new long[] { 200, 200,
			200, 200 };
	public static final int INTENT_TYPE_BROADCAST = 0x00000100;
	public static final int INTENT_TYPE_ACTIVITY = 0x00000101;

	public NotificationHelper(Context context) {
		mContext = context;
	}

	private NotificationManager getNotificationManager() {
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return mNotificationManager;
	}

	public void showNotification(int id, int smallIconResId, int largeIconResId, String notiTitle,
			String ticker, String contentText, boolean isSoundEnable, boolean isVibrateEnable,
			Intent intent, int intentType) {
		showNotification(id, smallIconResId, largeIconResId, notiTitle, ticker, contentText,
				isSoundEnable, isVibrateEnable, intent, intentType, true);
	}

	public void showNotification(final int id, int smallIconResId, int largeIconResId, String notiTitle,
			String ticker, String contentText, boolean isSoundEnable, boolean isVibrateEnable,
			Intent intent, int intentType, boolean isUpdateIntent) {
		int defaultNotificationMask = Notification.FLAG_AUTO_CANCEL;
		defaultNotificationMask |= Notification.DEFAULT_LIGHTS;
		if (isSoundEnable) {
			defaultNotificationMask |= Notification.DEFAULT_SOUND;
		}
		PendingIntent pIntent = null;
		switch (intentType) {
		case INTENT_TYPE_ACTIVITY:
			pIntent = PendingIntent.getActivity(mContext, 0, intent,
					isUpdateIntent?
							PendingIntent.FLAG_UPDATE_CURRENT:0);
			break;
		case INTENT_TYPE_BROADCAST:
			pIntent = PendingIntent.getBroadcast(mContext, 0, intent,
					isUpdateIntent?
					PendingIntent.FLAG_UPDATE_CURRENT:0);
			break;
		default:
			break;

		}
		final NotificationCompat.Builder builder=new NotificationCompat.Builder(mContext)
				.setSmallIcon(smallIconResId)
				.setLargeIcon(
						BitmapFactory.decodeResource(
								mContext.getResources(), largeIconResId
								)
					)
				.setTicker(ticker).setAutoCancel(true)
				.setContentIntent(pIntent).setContentTitle(notiTitle)
				.setContentText(contentText)
				.setDefaults(defaultNotificationMask);
		if (isVibrateEnable) {
			builder.setVibrate(NOTIFICATION_VIBRATE);
		}
		// Notifications are posted on the UI thread
		AppInfo.getUIHandler().post(new Runnable() {
			
			@Override
			public void run() {
				try {
					Notification notification = builder.getNotification();
					getNotificationManager().notify(id, notification);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		

	}

	public void cancelNotification(int id) {
		getNotificationManager().cancel(id);
	}

	public void cancelAll() {
		getNotificationManager().cancelAll();
	}
}
