/*
 * Stand-in for the QQ connect SDK (com.tencent.tauth), which can't be had here: the error handed
 * to IUiListener.onError.
 */
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorDetail;

	public UiError(int errorCode, String errorDetail) {
		this.errorCode = errorCode;
		this.errorDetail = errorDetail;
	}
}
