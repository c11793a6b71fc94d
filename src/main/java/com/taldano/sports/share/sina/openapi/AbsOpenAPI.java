package com.taldano.sports.share.sina.openapi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * Base of the Weibo open-API wrappers (LogoutAPI, StatusesAPI, weibo.GetTokenInfoAPI). It keeps
 * the app key and the user's token, adds the token to each request and hands the request to the
 * Weibo SDK's background runner; the answer or the error reaches only the listener.
 */
public abstract class AbsOpenAPI {
	private static final String TAG = "AbsOpenAPI";

	/** 微博开放接口 v2 的地址 */
	protected static final String API_SERVER = "https://api.weibo.com/2";
	protected static final String HTTPMETHOD_POST = "POST";
	protected static final String HTTPMETHOD_GET = "GET";

	private static final String KEY_ACCESS_TOKEN = "access_token";

	protected Context mContext;
	protected String mAppKey;
	protected Oauth2AccessToken mAccessToken;

	public AbsOpenAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		mContext = context;
		mAppKey = appKey;
		mAccessToken = accessToken;
	}

	/**
	 * Sends the request in the background. A missing url, parameters, method or listener sends
	 * nothing; a missing token is reported to the listener without sending.
	 */
	protected void requestAsync(String url, WeiboParameters params, String httpMethod,
			RequestListener listener) {
		if (TextUtils.isEmpty(url) || params == null || TextUtils.isEmpty(httpMethod)
				|| listener == null) {
			Log.e(TAG, "requestAsync: url, params, method and listener are all needed");
			return;
		}
		if (mAccessToken == null || TextUtils.isEmpty(mAccessToken.getToken())) {
			listener.onWeiboException(new WeiboException("微博授权无效，请重新授权"));
			return;
		}
		params.put(KEY_ACCESS_TOKEN, mAccessToken.getToken());
		new AsyncWeiboRunner(mContext).requestAsync(url, params, httpMethod, listener);
	}
}
