/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which can't be had here: receives the Weibo
 * client's answer found by IWeiboShareAPI.handleWeiboResponse.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse baseResponse);
	}
}
