/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which can't be had here: the image part of a
 * Weibo share message, given as a file path or as a bitmap (kept as JPEG bytes).
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {
	public String imagePath;
	public byte[] imageData;

	/** A null bitmap leaves no image data. */
	public void setImageObject(Bitmap bitmap) {
		if (bitmap == null) {
			imageData = null;
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		imageData = out.toByteArray();
	}
}
