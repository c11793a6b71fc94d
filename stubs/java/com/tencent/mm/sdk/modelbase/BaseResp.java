/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had here: the base of the
 * answers WeChat sends back to IWXAPIEventHandler.onResp. The error codes are compile-time
 * constants because the app uses them as switch labels.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String errStr;
}
