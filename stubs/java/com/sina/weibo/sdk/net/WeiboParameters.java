/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which can't be had here: the parameters of a
 * Weibo open-API request, made for an app key. No request is ever sent from here, so it keeps
 * nothing.
 */
package com.sina.weibo.sdk.net;

public class WeiboParameters {

	public WeiboParameters(String appKey) {
	}

	/** Nothing is sent, so the value is not kept. */
	public void put(String key, String value) {
	}
}
