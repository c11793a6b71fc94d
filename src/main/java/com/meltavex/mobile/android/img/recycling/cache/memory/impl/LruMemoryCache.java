package com.meltavex.mobile.android.img.recycling.cache.memory.impl;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.meltavex.mobile.android.img.recycling.cache.memory.MemoryCacheAware;

import java.util.Collection;

/**
 * Bitmap cache limited to maxBytes of pixel data; the least recently used bitmaps drop out first.
 * Dropped bitmaps are not recycled, since a view may still show them.
 */
public class LruMemoryCache implements MemoryCacheAware<String, Bitmap> {

	private final LruCache<String, Bitmap> cache;

	public LruMemoryCache(int maxBytes) {
		cache = new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	@Override
	public boolean put(String key, Bitmap value) {
		if (key == null || value == null || value.isRecycled()) {
			return false;
		}
		cache.put(key, value);
		return true;
	}

	@Override
	public Bitmap get(String key) {
		if (key == null) {
			return null;
		}
		Bitmap bitmap = cache.get(key);
		if (bitmap != null && bitmap.isRecycled()) {
			cache.remove(key);
			return null;
		}
		return bitmap;
	}

	@Override
	public void remove(String key) {
		if (key != null) {
			cache.remove(key);
		}
	}

	@Override
	public Collection<String> keys() {
		return cache.snapshot().keySet();
	}

	@Override
	public void clear() {
		cache.evictAll();
	}
}
