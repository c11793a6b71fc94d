package com.meltavex.mobile.android.img.recycling;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.meltavex.mobile.android.img.recycling.FailReason.FailType;
import com.meltavex.mobile.android.img.recycling.drawable.RecyclingBitmapDrawable;
import com.meltavex.mobile.android.img.recycling.view.RecyclingImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Loads several uris into one view as a mosaic: up to 4 images in a 2x2 grid, up to 9 in a 3x3
 * grid, each cell centre-cropped. Images that fail are left out; the load fails only when all
 * fail. A single uri is an ordinary load. The mosaic is the size of the view when it is laid
 * out, otherwise the size of LoadOptions.sizeString (at most 720 px a side).
 */
public class RecyclingMultiImageLoader {

	private static final int MAX_IMAGES = 9;
	/** 格子之间的间隔 px */
	private static final int GAP = 2;

	public static Future<?> loadImage(RecyclingImageView view, String[] uris, LoadOptions options,
			ImageLoadingListener listener) {
		if (view == null) {
			return null;
		}
		final LoadOptions loadOptions = options == null ? LoadOptions.defaultOption() : options;
		final List<String> list = new ArrayList<String>();
		if (uris != null) {
			for (String uri : uris) {
				if (!TextUtils.isEmpty(uri) && list.size() < MAX_IMAGES) {
					list.add(uri);
				}
			}
		}
		if (list.size() <= 1) {
			return RecyclingImageLoader.loadImage(view, list.isEmpty() ? "" : list.get(0), loadOptions, listener);
		}
		int width = view.getWidth();
		int height = view.getHeight();
		if (width <= 0 || height <= 0) {
			width = ImageLoaderUtils.getSizeWidth(loadOptions.sizeString);
			height = ImageLoaderUtils.getSizeHeight(loadOptions.sizeString);
		}
		width = width <= 0 ? ImageLoaderUtils.MAX_IMAGE_WIDTH : Math.min(width, ImageLoaderUtils.MAX_IMAGE_WIDTH);
		height = height <= 0 ? width : Math.min(height, ImageLoaderUtils.MAX_IMAGE_WIDTH);

		final int columns = list.size() <= 4 ? 2 : 3;
		final int rows = (list.size() + columns - 1) / columns;
		final int mosaicWidth = width;
		final int mosaicHeight = height;
		final LoadOptions cellOptions = new LoadOptions(loadOptions);
		cellOptions.setSize(Math.max(1, width / columns), Math.max(1, height / rows));
		cellOptions.createMemory = false;

		final String displayUri = TextUtils.join(",", list);
		final String memoryKey = ImageLoader.memoryKey(displayUri, loadOptions) + ImageLoaderUtils.WH_JOIN_CHAR
				+ ImageLoaderUtils.formatSize(mosaicWidth, mosaicHeight);
		boolean network = false;
		for (String uri : list) {
			network |= RecyclingUtils.isNetworkUri(uri);
		}
		final Context context = view.getContext();
		return RecyclingImageLoader.start(view, displayUri, memoryKey, loadOptions, listener, network,
				new RecyclingImageLoader.Source() {
					@Override
					public Drawable load(RecyclingImageLoader.LoadTask task)
							throws ImageLoader.LoadException, ImageLoader.CancelledException {
						List<Drawable> parts = new ArrayList<Drawable>();
						ImageLoader.LoadException failure = null;
						for (String uri : list) {
							if (task.isCancelled()) {
								throw new ImageLoader.CancelledException();
							}
							try {
								parts.add(ImageLoader.loadDrawable(context, uri, cellOptions, task));
							} catch (ImageLoader.LoadException e) {
								failure = e;
							}
						}
						if (parts.isEmpty()) {
							throw failure != null ? failure : new ImageLoader.LoadException(FailType.UNKNOWN, null);
						}
						Bitmap mosaic = compose(parts, mosaicWidth, mosaicHeight, columns, rows);
						if (loadOptions.createMemory) {
							ImageLoader.getMemoryCache().put(memoryKey, mosaic);
						}
						return new RecyclingBitmapDrawable(context.getResources(), mosaic, displayUri);
					}
				});
	}

	private static Bitmap compose(List<Drawable> parts, int width, int height, int columns, int rows) {
		Bitmap mosaic = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mosaic);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
		float cellWidth = (width - GAP * (columns - 1)) / (float) columns;
		float cellHeight = (height - GAP * (rows - 1)) / (float) rows;
		for (int i = 0; i < parts.size(); i++) {
			float left = (i % columns) * (cellWidth + GAP);
			float top = (i / columns) * (cellHeight + GAP);
			RectF cell = new RectF(left, top, left + cellWidth, top + cellHeight);
			Drawable part = parts.get(i);
			Bitmap bitmap = part instanceof BitmapDrawable ? ((BitmapDrawable) part).getBitmap() : null;
			if (bitmap != null && !bitmap.isRecycled()) {
				canvas.drawBitmap(bitmap, centreCrop(bitmap.getWidth(), bitmap.getHeight(), cell), cell, paint);
			} else {
				part.setBounds(Math.round(cell.left), Math.round(cell.top), Math.round(cell.right), Math.round(cell.bottom));
				part.draw(canvas);
			}
		}
		return mosaic;
	}

	/** The part of a width x height source that has the cell's aspect ratio, centred. */
	private static Rect centreCrop(int width, int height, RectF cell) {
		float cellRatio = cell.width() / cell.height();
		if (width / (float) height > cellRatio) {
			int cropWidth = Math.round(height * cellRatio);
			int left = (width - cropWidth) / 2;
			return new Rect(left, 0, left + cropWidth, height);
		}
		int cropHeight = Math.round(width / cellRatio);
		int top = (height - cropHeight) / 2;
		return new Rect(0, top, width, top + cropHeight);
	}
}
