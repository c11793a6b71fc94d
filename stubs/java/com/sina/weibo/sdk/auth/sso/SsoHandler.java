/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which can't be had here: the Weibo sign-in.
 * There is no Weibo client or sign-in page to reach, so authorize answers at once through
 * onWeiboException, and authorizeCallBack has no pending sign-in to finish.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(WeiboAuthListener listener) {
		if (listener != null) {
			listener.onWeiboException(new WeiboException("微博登录不可用"));
		}
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
