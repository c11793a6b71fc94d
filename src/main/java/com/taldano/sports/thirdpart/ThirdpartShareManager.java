package com.taldano.sports.thirdpart;

import android.content.Context;

/**
 * One instance per process; the context lives in a static field, not in the instance.
 */
public class ThirdpartShareManager {
	private static ThirdpartShareManager thirdpartShareManager;
	private static Context mContext;

	/**
	 * Every call replaces the static context, even when the instance already exists, so the
	 * context from the most recent call is the one kept.
	 */
	public static ThirdpartShareManager getInstance(Context context) {
		mContext = context;
		if (thirdpartShareManager == null) {
			thirdpartShareManager = new ThirdpartShareManager();
		}
		return thirdpartShareManager;
	}

	public void shareWeiB(String thumbUrl, String description, long id,
			String ownerName, String photoOralbum, String title, int shareType) {

	}

	public void shareRenr(String thumbUrl, String description, long id,
			String ownerName, String photoOralbum, String title, int shareType) {

	}

	/**
	 * 发送给微信好友
	 * 
	 * @param thumbUrl
	 * @param description
	 * @param id
	 * @param ownerName
	 * @param photoOralbum
	 * @param title
	 */
	public void sendToWXFriends(String thumbUrl, String description, long id,
			String ownerName, String photoOralbum, String title, int shareType) {

	}

	/**
	 * 发送给微信朋友圈
	 * 
	 * @param thumbUrl
	 * @param description
	 * @param id
	 * @param ownerName
	 * @param photoOralbum
	 * @param title
	 * @param isOnlyImg
	 */
	public void ShareToFriendsCircle(String thumbUrl, String description,
			long id, String ownerName, String photoOralbum, String title,
			boolean isOnlyImg, int shareType) {

	}
}
