/*
 * Stand-in for the QQ connect SDK (com.tencent.connect), which can't be had here: the user-info
 * request. No QQ server can be reached: it answers through onComplete with the nickname of the
 * user that a test's own call signed in to the QQ stand-in (com.tencent.tauth.Tencent), when that
 * user's open id is the token's; otherwise at once through onError with code -6.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		String nickname = Tencent.nicknameOf(token);
		if (nickname == null) {
			listener.onError(new UiError(-6, "未安装手机QQ"));
			return;
		}
		try {
			listener.onComplete(new JSONObject().put("nickname", nickname).put("figureurl_qq_2", ""));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
