/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had here. There is no WeChat
 * client to talk to, so the handle it makes reports WeChat as not installed: sendReq and
 * openWXApp return false and send nothing, and handleIntent finds no answer in any intent. Only a
 * test's own call to setWXAppInstalled(true) makes it act as if WeChat were there; then requests
 * are accepted and kept (sentRequests) but still go nowhere.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WXAPIFactory {

	/** API level reported when WeChat counts as installed; new enough for timeline sharing. */
	private static final int INSTALLED_SUPPORT_API = 0x21020002;

	private static boolean wxAppInstalled = false;
	private static final List<BaseReq> sent = new ArrayList<BaseReq>();

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInWXAPI();
	}

	/** For tests only: whether the stand-in acts as if WeChat were installed. */
	public static synchronized void setWXAppInstalled(boolean installed) {
		wxAppInstalled = installed;
		sent.clear();
	}

	/** For tests only: the requests accepted since the last setWXAppInstalled call. */
	public static synchronized List<BaseReq> sentRequests() {
		return Collections.unmodifiableList(new ArrayList<BaseReq>(sent));
	}

	private static synchronized boolean installed() {
		return wxAppInstalled;
	}

	private static class StandInWXAPI implements IWXAPI {

		@Override
		public boolean registerApp(String appId) {
			return installed();
		}

		@Override
		public boolean isWXAppInstalled() {
			return installed();
		}

		@Override
		public int getWXAppSupportAPI() {
			return installed() ? INSTALLED_SUPPORT_API : 0;
		}

		@Override
		public boolean openWXApp() {
			return installed();
		}

		@Override
		public boolean sendReq(BaseReq req) {
			synchronized (WXAPIFactory.class) {
				if (!wxAppInstalled || req == null) {
					return false;
				}
				sent.add(req);
				return true;
			}
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			// No WeChat client ever answers, so no intent carries a request or a response.
			return false;
		}
	}
}
