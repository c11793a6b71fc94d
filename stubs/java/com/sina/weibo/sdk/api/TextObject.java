/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which can't be had here: the text part of a
 * Weibo share message.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
}
