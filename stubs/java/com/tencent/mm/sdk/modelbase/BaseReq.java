/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had here: the base of the
 * requests the app hands to IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	/** Identifies one request; the app fills it with a type name plus the current time. */
	public String transaction;
}
