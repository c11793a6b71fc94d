/*
 * Plain data holder for one share request; ShareManager reads the fields each platform uses.
 */
package com.taldano.sports.share;

import android.graphics.Bitmap;

public class ShareMessage {

	public ShareManager.PlatformType platformType;

	public String title;

	public String description;

	public String linkUrl;

	public String imageUrl;

	public Bitmap imageData;

}
