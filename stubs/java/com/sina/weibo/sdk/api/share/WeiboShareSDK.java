/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which can't be had here. There is no Weibo
 * client, so the handle it makes reports Weibo as not installed: sendRequest returns false and
 * sends nothing, and handleWeiboResponse finds no answer in any intent. Only a test's own call to
 * setWeiboAppInstalled(true) makes it act as if Weibo were there; then share requests are
 * accepted and kept (sentRequests) but still go nowhere, and no answer comes back.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WeiboShareSDK {

	private static boolean weiboAppInstalled = false;
	private static final List<SendMultiMessageToWeiboRequest> sent =
			new ArrayList<SendMultiMessageToWeiboRequest>();

	private WeiboShareSDK() {
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new StandInShareAPI();
	}

	/** For tests only: whether the stand-in acts as if the Weibo client were installed. */
	public static synchronized void setWeiboAppInstalled(boolean installed) {
		weiboAppInstalled = installed;
		sent.clear();
	}

	/** For tests only: the share requests accepted since the last setWeiboAppInstalled call. */
	public static synchronized List<SendMultiMessageToWeiboRequest> sentRequests() {
		return Collections.unmodifiableList(new ArrayList<SendMultiMessageToWeiboRequest>(sent));
	}

	private static synchronized boolean installed() {
		return weiboAppInstalled;
	}

	private static synchronized boolean accept(SendMultiMessageToWeiboRequest request) {
		if (!weiboAppInstalled || request == null) {
			return false;
		}
		sent.add(request);
		return true;
	}

	private static class StandInShareAPI implements IWeiboShareAPI {

		@Override
		public boolean registerApp() {
			return installed();
		}

		@Override
		public boolean isWeiboAppInstalled() {
			return installed();
		}

		@Override
		public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
			return accept(request);
		}

		@Override
		public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request,
				AuthInfo authInfo, String token, WeiboAuthListener authListener) {
			// No web share page to fall back on either: without the client nothing is sent.
			return accept(request);
		}

		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
			// No Weibo client ever answers, so no intent carries a response.
			return false;
		}
	}
}
