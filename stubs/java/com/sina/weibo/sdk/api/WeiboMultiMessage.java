/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which can't be had here: a share message of
 * text and image.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
}
