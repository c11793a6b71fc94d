/*
 * Stand-in for the QQ connect SDK (com.tencent.tauth), which can't be had here. There is no QQ
 * client or QQ server to reach, so sign-in and share answer at once through the listener's
 * onError with code -6 (the code the app treats as "QQ not installed"). The token and open id the
 * app stores with setAccessToken/setOpenId are kept, so isSessionValid works on them.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {

	/** Error code of every answer from this stand-in. */
	static final int ERROR_NOT_AVAILABLE = -6;
	static final String NOT_AVAILABLE_DETAIL = "未安装手机QQ";

	private final QQToken token = new QQToken();

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		answerNotAvailable(listener);
		return ERROR_NOT_AVAILABLE;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		answerNotAvailable(listener);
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
