package com.taldano.sports.weibo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo token across runs. It is the same store as share.SharePreference: the
 * preferences file "share" with the same four keys, so a token saved by either one is read by
 * both.
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "share";

	private static final String KEY_UID = "weibo_uid";
	private static final String KEY_ACCESS_TOKEN = "weibo_token";
	private static final String KEY_REFRESH_TOKEN = "weibo_fresh_token";
	private static final String KEY_EXPIRES_TIME = "weibo_expires_time";

	/**
	 * Saves the token; a null token clears the stored one.
	 */
	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (context == null) {
			return;
		}
		if (token == null) {
			clear(context);
			return;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE).edit();
		editor.putString(KEY_UID, token.getUid());
		editor.putString(KEY_ACCESS_TOKEN, token.getToken());
		editor.putString(KEY_REFRESH_TOKEN, token.getRefreshToken());
		editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
		editor.commit();
	}

	/**
	 * The stored token, or null when no uid or token is stored (as SharePreference does). An
	 * expired token is still returned, so it can be checked or refreshed.
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid(pref.getString(KEY_UID, ""));
		token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
		token.setRefreshToken(pref.getString(KEY_REFRESH_TOKEN, ""));
		token.setExpiresTime(pref.getLong(KEY_EXPIRES_TIME, 0L));
		if (TextUtils.isEmpty(token.getUid()) || TextUtils.isEmpty(token.getToken())) {
			return null;
		}
		return token;
	}

	/**
	 * Removes the stored token.
	 */
	public static void clear(Context context) {
		if (context == null) {
			return;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE).edit();
		editor.remove(KEY_UID);
		editor.remove(KEY_ACCESS_TOKEN);
		editor.remove(KEY_REFRESH_TOKEN);
		editor.remove(KEY_EXPIRES_TIME);
		editor.commit();
	}
}
