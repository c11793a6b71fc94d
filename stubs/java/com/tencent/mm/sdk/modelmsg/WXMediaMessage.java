/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had here: the message a share
 * request carries (title, description, thumbnail bytes and the shared object).
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	/** What a message shares: a web page (WXWebpageObject) or a text (WXTextObject). */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
