/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which can't be had here: the error a Weibo
 * sign-in or request reports.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	public WeiboException(String message) {
		super(message);
	}
}
