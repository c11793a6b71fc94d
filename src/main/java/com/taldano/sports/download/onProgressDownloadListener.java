/*
 * Mirrors a file download in the notification bar. The constructor builds one ongoing notification
 * with a custom progress-bar layout. onStart posts it at zero, onProgress redraws it at most once
 * per five-percent step, and cancel, success and failure show a final message through
 * NotificationHelper under the same ID. Every callback ignores a null info object.
 */
package com.taldano.sports.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.taldano.sports.R;
import com.taldano.sports.utils.NotificationHelper;

@SuppressWarnings("deprecation")
public class onProgressDownloadListener implements OnFileDownloadListener
{
	public static final String TAG = "BaseOnGameDownloadListener";

	/**
	 * Every notify call uses this ID, so each post updates the same notification instead of adding
	 * a new one.
	 */
	protected int mNotiID;
	protected Context mContext;
	protected NotificationManager mNotiManager;
	protected Notification mNoti;
	protected RemoteViews mRemoteViews;
	
	/**
	 * Holds the last percent drawn. It starts at 0, so a progress report of 0 is never redrawn;
	 * onStart already shows zero.
	 */
	protected int mPercent;

	public onProgressDownloadListener(Context context, int notiID)
	{
		mContext = context;
		mNotiID = notiID;

		// notification
		mNotiManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.horizontal_progress_bar);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
		mNoti = builder.getNotification();
		mNoti.icon = R.drawable.app_logo;
		// NO_CLEAR keeps the user from swiping the notification away during the download, and zero
		// defaults mean no sound, vibration or lights on each update.
		mNoti.flags |= Notification.FLAG_NO_CLEAR;
		mNoti.defaults = 0;
		mNoti.contentView = mRemoteViews;
		Intent nullIntent = new Intent();
		nullIntent.setAction("");
		nullIntent.setFlags(0);
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, nullIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mNoti.contentIntent = pendingIntent;
	}

	@Override
	public void onStart(DownloadBaseInfo baseInfo)
	{
		if (baseInfo == null)
			return;

		// A max of 100 with indeterminate set to false makes the bar show the percent directly.
		mNoti.contentView.setProgressBar(R.id.progress, 100, 0, false);
		mNoti.contentView.setTextViewText(R.id.title, mContext.getString(R.string.downloading_file, baseInfo.name));
		mNoti.tickerText = "开始下载" + baseInfo.name;
		mNotiManager.notify(mNotiID, mNoti);
	}

	@Override
	public void onProgress(DownloadBaseInfo baseInfo, int percent, int byteCount)
	{
		if (baseInfo == null)
			return;
		// A repeat of the last percent, or any percent not divisible by 5, is dropped: 7 is
		// skipped and 10 redraws. For percents from 0 to 100, this caps redraws at twenty.
		if (mPercent == percent)
			return;
		
		if (percent % 5 != 0)
			return;
		
		mPercent = percent;
		
		
		Log.d(TAG, "percent=" + percent + ", byteCount=" + byteCount);
		mNoti.contentView.setProgressBar(R.id.progress, 100, percent, false);
		mNotiManager.notify(mNotiID, mNoti);
	}

	@Override
	public void onCancel(DownloadBaseInfo baseInfo)
	{
		if (baseInfo == null)
			return;
		
		// Reuses mNotiID, with the file name as the title and the cancel string as both ticker and
		// text; onSuccess and onFailed repeat this call with their own strings.
		NotificationHelper helper = new NotificationHelper(mContext);
		helper.showNotification(mNotiID, 
				R.drawable.app_logo, 
				R.drawable.app_logo, 
				baseInfo.name, 
				mContext.getResources().getString(R.string.download_cancel), 
				mContext.getResources().getString(R.string.download_cancel), 
				true, 
				false, 
				new Intent(), 
				257);
	}

	@Override
	public void onSuccess(DownloadBaseInfo baseInfo, String mFileSavePath)
	{
		if (baseInfo == null)
			return;
		
		NotificationHelper helper = new NotificationHelper(mContext);
		helper.showNotification(mNotiID, 
				R.drawable.app_logo, 
				R.drawable.app_logo, 
				baseInfo.name, 
				mContext.getResources().getString(R.string.download_success), 
				mContext.getResources().getString(R.string.download_success), 
				true, 
				false, 
				new Intent(), 
				257);
	}

	@Override
	public void onFailed(DownloadBaseInfo baseInfo)
	{
		if (baseInfo == null)
			return;
		
		NotificationHelper helper = new NotificationHelper(mContext);
		helper.showNotification(mNotiID, 
				R.drawable.app_logo, 
				R.drawable.app_logo, 
				baseInfo.name, 
				mContext.getResources().getString(R.string.download_failed), 
				mContext.getResources().getString(R.string.download_failed), 
				true, 
				false, 
				new Intent(), 
				257);
	}

	
}
