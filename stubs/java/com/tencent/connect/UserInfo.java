/*
 * Stand-in for the QQ connect SDK (com.tencent.connect), which can't be had here: the user-info
 * request. No QQ server can be reached, so it answers at once through onError with code -6.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		if (listener != null) {
			listener.onError(new UiError(-6, "未安装手机QQ"));
		}
	}
}
