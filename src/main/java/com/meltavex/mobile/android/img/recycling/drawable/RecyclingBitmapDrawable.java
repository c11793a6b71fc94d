package com.meltavex.mobile.android.img.recycling.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.util.Collections;
import java.util.Set;

/**
 * BitmapDrawable that remembers the uri it was loaded from. It is valid while its bitmap is not
 * recycled; RecyclingImageView skips drawing an invalid one.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable implements IRecyclingDrawable {

	private String uri;

	public RecyclingBitmapDrawable(Resources res, Bitmap bitmap, String uri) {
		super(res, bitmap);
		this.uri = uri;
	}

	@Override
	public void setUri(String uri) {
		this.uri = uri;
	}

	@Override
	public String getUri() {
		return uri;
	}

	@Override
	public boolean isValid() {
		Bitmap bitmap = getBitmap();
		return bitmap != null && !bitmap.isRecycled();
	}

	/** A single-bitmap drawable relates only to itself. */
	@Override
	public Set<RecyclingBitmapDrawable> getRelativeDrawable() {
		return Collections.singleton(this);
	}
}
