/*
 * Revokes the Weibo authorization behind an access token: logout builds request parameters from
 * the app key and hands a POST to the revoke endpoint through the base class's asynchronous
 * request, reporting back through the listener.
 */
package com.taldano.sports.share.sina.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public class LogoutAPI extends AbsOpenAPI {
	private static final String REVOKE_OAUTH_URL = "https://api.weibo.com/oauth2/revokeoauth2";

	public LogoutAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		super(context, appKey, accessToken);
	}

	/**
	 * 取消授权
	 * 
	 * @param listener
	 *            异步请求回调接口
	 */
	public void logout(RequestListener listener) {
		WeiboParameters params = new WeiboParameters(mAppKey);

		requestAsync(REVOKE_OAUTH_URL, params, "POST", listener);
	}
}
