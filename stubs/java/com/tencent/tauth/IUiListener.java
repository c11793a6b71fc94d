/*
 * Stand-in for the QQ connect SDK (com.tencent.tauth), which can't be had here: the callback of a
 * sign-in, share or user-info call.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
