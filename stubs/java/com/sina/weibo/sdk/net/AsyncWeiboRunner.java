/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which can't be had here: the runner that sends
 * a Weibo open-API request in the background. No Weibo server can be reached, so it answers at
 * once through onWeiboException, as RefreshTokenApi does.
 */
package com.sina.weibo.sdk.net;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {

	public AsyncWeiboRunner(Context context) {
	}

	public void requestAsync(String url, WeiboParameters params, String httpMethod,
			RequestListener listener) {
		if (listener != null) {
			listener.onWeiboException(new WeiboException("微博服务不可用"));
		}
	}
}
