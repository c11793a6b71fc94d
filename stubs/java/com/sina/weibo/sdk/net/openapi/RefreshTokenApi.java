/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which can't be had here: the token refresh
 * request. No Weibo server can be reached, so it answers at once through onWeiboException.
 */
package com.sina.weibo.sdk.net.openapi;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class RefreshTokenApi {

	private RefreshTokenApi() {
	}

	public static RefreshTokenApi create(Context context) {
		return new RefreshTokenApi();
	}

	public void refreshToken(String appKey, String refreshToken, RequestListener listener) {
		if (listener != null) {
			listener.onWeiboException(new WeiboException("微博服务不可用"));
		}
	}
}
