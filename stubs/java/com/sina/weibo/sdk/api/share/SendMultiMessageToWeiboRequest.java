/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which can't be had here: the share request the
 * app hands to IWeiboShareAPI.sendRequest.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {
	public String transaction;
	public String packageName;
	public WeiboMultiMessage multiMessage;
}
