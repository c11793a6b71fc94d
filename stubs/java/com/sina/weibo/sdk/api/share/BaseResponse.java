/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which can't be had here: the answer of the
 * Weibo client to a share (codes in WBConstants.ErrorCode).
 */
package com.sina.weibo.sdk.api.share;

public abstract class BaseResponse {
	public int errCode;
	public String errMsg;
}
