/*
 * Stand-in for the QQ connect SDK (com.tencent.tauth), which can't be had here. There is no QQ
 * client or QQ server to reach, so sign-in and share answer at once through the listener's
 * onError with code -6 (the code the app treats as "QQ not installed"), unless a test's own calls
 * have said that QQ is installed (SystemUtils.setMobileQQInstalled) and who is signed in to it
 * (setSignedInUser): then they answer through onComplete, sign-in with a new token for that open id.
 * The token and open id the app stores with setAccessToken/setOpenId are kept, so isSessionValid
 * works on them.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.utils.SystemUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	/** Error code of every answer from this stand-in. */
	static final int ERROR_NOT_AVAILABLE = -6;
	static final String NOT_AVAILABLE_DETAIL = "未安装手机QQ";

	/** Expiry of a sign-in's token, in seconds. */
	static final String EXPIRES_IN = "7776000";

	/** The QQ user whom only a test's own call signs in to the QQ client: open id and nickname. */
	static volatile String[] signedInUser;

	private final QQToken token = new QQToken();

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** For tests only: the user signed in to the QQ client (null: nobody). */
	public static void setSignedInUser(String openId, String nickname) {
		signedInUser = openId == null ? null : new String[] {openId, nickname};
	}

	/** The signed-in user when QQ is installed, else null. */
	static String[] available() {
		return SystemUtils.getAppVersionName(null, "com.tencent.mobileqq") == null ? null : signedInUser;
	}

	/** The nickname of the signed-in user whose session this token is, else null (read by the stand-in UserInfo). */
	public static String nicknameOf(QQToken token) {
		String[] user = available();
		return user != null && token.isSessionValid() && user[0].equals(token.getOpenId()) ? user[1] : null;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		String[] user = available();
		if (user == null) {
			answerNotAvailable(listener);
			return ERROR_NOT_AVAILABLE;
		}
		try {
			listener.onComplete(new JSONObject().put("openid", user[0])
					.put("access_token", UUID.randomUUID().toString()).put("expires_in", EXPIRES_IN));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return 0;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		if (available() == null) {
			answerNotAvailable(listener);
		} else {
			listener.onComplete(new JSONObject());
		}
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public QQToken getQQToken() {
		return token;
	}

	public String getOpenId() {
		return token.getOpenId();
	}

	/** expiresIn is the token's lifetime in seconds, as a number string. */
	public void setAccessToken(String accessToken, String expiresIn) {
		long seconds;
		try {
			seconds = Long.parseLong(expiresIn.trim());
		} catch (RuntimeException e) {
			seconds = 0;
		}
		token.setAccessToken(accessToken, System.currentTimeMillis() + seconds * 1000L);
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	static void answerNotAvailable(IUiListener listener) {
		if (listener != null) {
			listener.onError(new UiError(ERROR_NOT_AVAILABLE, NOT_AVAILABLE_DETAIL));
		}
	}
}
