/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which can't be had here: a Weibo OAuth2 token
 * (uid, access token, refresh token and expiry time in milliseconds). It is read from a sign-in
 * Bundle or a JSON reply with the usual OAuth2 keys uid, access_token, refresh_token and
 * expires_in (seconds from now).
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Oauth2AccessToken {
	private String uid = "";
	private String token = "";
	private String refreshToken = "";
	private long expiresTime = 0;

	public Oauth2AccessToken() {
	}

	/** Null for a null bundle. */
	public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
		if (bundle == null) {
			return null;
		}
		Oauth2AccessToken t = new Oauth2AccessToken();
		t.setUid(bundle.getString("uid", ""));
		t.setToken(bundle.getString("access_token", ""));
		t.setRefreshToken(bundle.getString("refresh_token", ""));
		t.setExpiresIn(bundle.getString("expires_in"));
		return t;
	}

	/** Null for an empty text or one that is not a JSON object. */
	public static Oauth2AccessToken parseAccessToken(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject o = new JSONObject(json);
			Oauth2AccessToken t = new Oauth2AccessToken();
			t.setUid(o.optString("uid", ""));
			t.setToken(o.optString("access_token", ""));
			t.setRefreshToken(o.optString("refresh_token", ""));
			t.setExpiresIn(o.optString("expires_in", null));
			return t;
		} catch (JSONException e) {
			return null;
		}
	}

	/** A token is set and its expiry time is set and still ahead. */
	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && expiresTime != 0
				&& System.currentTimeMillis() < expiresTime;
	}

	private void setExpiresIn(String seconds) {
		if (TextUtils.isEmpty(seconds)) {
			return;
		}
		try {
			long s = Long.parseLong(seconds.trim());
			if (s != 0) {
				expiresTime = System.currentTimeMillis() + s * 1000L;
			}
		} catch (NumberFormatException e) {
			// leaves no expiry time
		}
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
