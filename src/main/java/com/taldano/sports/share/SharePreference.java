/*
 * Stores and loads the Weibo OAuth token in the private "share" SharedPreferences file, so Weibo
 * sharing can skip authorization once a token has been saved.
 */
package com.taldano.sports.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taldano.sports.activity.base.SportsApplication;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class SharePreference {

	public static void saveWeiboAccessToken(final Oauth2AccessToken token) {
		// A null token leaves the stored values untouched.
		if (token == null) {
			return;
		}
		SharedPreferences preferences = SportsApplication.getContext()
				.getSharedPreferences("share", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putString("weibo_uid", token.getUid());
		editor.putString("weibo_token", token.getToken());
		editor.putString("weibo_fresh_token", token.getRefreshToken());
		editor.putLong("weibo_expires_time", token.getExpiresTime());
		// commit writes synchronously, so the token is persisted before authorization reports
		// success.
		editor.commit();
	}

	public static Oauth2AccessToken getWeiboAccessToken() {
		Oauth2AccessToken token = new Oauth2AccessToken();
		SharedPreferences pref = SportsApplication.getContext()
				.getSharedPreferences("share", Context.MODE_APPEND);
		token.setUid(pref.getString("weibo_uid", ""));
		token.setToken(pref.getString("weibo_token", ""));
		token.setRefreshToken(pref.getString("weibo_fresh_token", ""));
		token.setExpiresTime(pref.getLong("weibo_expires_time", 0L));
		// Only uid and token decide the result: an empty refresh token or a past expiry time still
		// returns a token, and the expiry defaults to 0.
		if (TextUtils.isEmpty(token.getUid())
				|| TextUtils.isEmpty(token.getToken())) {
			token = null;
		}
		return token;
	}
}
