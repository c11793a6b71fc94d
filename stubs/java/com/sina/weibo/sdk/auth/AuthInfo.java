/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which can't be had here: the app key,
 * redirect address and scope of a Weibo sign-in. The stand-in signs nobody in, so it keeps none
 * of them.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
