/*
 * Image view that remembers its last load request (a single uri, a uri array or a resource id) so
 * it can cancel the pending task when detached from the window and replay the request when
 * reattached. prepare records the request and loadImage starts it, keeping the Future for
 * single-uri loads. onDetachedFromWindow cancels that Future and sets a flag, and
 * onAttachedToWindow calls reLoadImage only when the flag is set.
 */
package com.meltavex.mobile.android.img.recycling.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.meltavex.mobile.android.img.recycling.ImageLoadingListener;
import com.meltavex.mobile.android.img.recycling.LoadOptions;
import com.meltavex.mobile.android.img.recycling.RecyclingImageLoader;
import com.meltavex.mobile.android.img.recycling.RecyclingMultiImageLoader;
import com.meltavex.mobile.renren_framework.R;

import java.util.concurrent.Future;

/**
 * 这个ImageView会在 View从Window上Detach时取消加载任务，在重新Attach到Window上时自动加载图片
 * 
 */
public class AutoAttachRecyclingImageView extends RecyclingImageView {
	/**
	 * Set by onDetachedFromWindow and cleared by prepare, reset and onAttachedToWindow;
	 * reattaching triggers a reload only while it is true.
	 */
	boolean detachedFromWindow = false;

	String uri;

	String[] uris;

	LoadOptions options;

	ImageLoadingListener listener;

	/**
	 * Holds the Future returned by RecyclingImageLoader for a single-uri load; the uri-array path
	 * stores nothing here.
	 */
	Future<?> taskFuture;

	/**
	 * Last id passed to setImageResource; reLoadImage uses it only when neither uri nor uris is
	 * set, and 0 means none.
	 */
	int resId = 0;

	public AutoAttachRecyclingImageView(Context context) {
		super(context);
	}

	public AutoAttachRecyclingImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoAttachRecyclingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 0 of the styleable is read as a resource id; a positive id goes through the
		// overridden setImageResource, so it is also remembered in resId.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoRecyclingImageView, defStyle, 0);
		int recyclingSrcResId = a.getResourceId(0, 0);
		if (recyclingSrcResId > 0) {
			setImageResource(recyclingSrcResId);
		}
		a.recycle();
	}

	public void loadImage(String uri) {
		loadImage(uri, null, null);
	}

	public void loadImage(String[] uris) {
		loadImage(uris, null, null);
	}

	/**
	 * Records the request for later reloads, cancels an earlier pending task without interrupting
	 * it, then stores the new Future.
	 */
	public Future<?> loadImage(String uri, LoadOptions options, ImageLoadingListener listener) {
		prepare(uri, options, listener);
		// 如果有前一个任务未执行，取消
		if (null != taskFuture) {
			taskFuture.cancel(false);
			taskFuture = null;
		}
		// 执行当前图片加载
		taskFuture = RecyclingImageLoader.loadImage(this, uri, options, listener);
		return taskFuture;
	}

	public Future<?> loadImage(String[] uris, LoadOptions options, ImageLoadingListener listener) {
		prepare(uris, options, listener);
		// 如果有前一个任务未执行，取消
		if (null != taskFuture) {
			taskFuture.cancel(false);
			taskFuture = null;
		}
		// 执行当前图片加载
		RecyclingMultiImageLoader.loadImage(this, uris, options, listener);
		// The multi-uri loader's result is not kept, so this returns null and taskFuture stays
		// null.
		return null;
	}

	private void prepare(String uri) {
		prepare(uri, null, null);
	}

	private void prepare(String[] uris) {
		prepare(uris, null, null);
	}

	/**
	 * Clears all remembered state and cancels both the stored Future and any task the loader still
	 * holds for this view, so a later attach reloads nothing.
	 */
	public void reset() {
		detachedFromWindow = false;
		uri = null;
		uris = null;
		options = null;
		listener = null;
		resId = 0;
		if (null != taskFuture) {
			taskFuture.cancel(false);
			taskFuture = null;
		}
		RecyclingImageLoader.cancelImageLoadTask(this);
	}

	private void prepare(String uri, LoadOptions options, ImageLoadingListener listener) {
		this.detachedFromWindow = false;
		this.uri = uri;
		this.uris = null;
		this.options = options;
		this.listener = listener;
	}

	private void prepare(String[] uris, LoadOptions options, ImageLoadingListener listener) {
		this.detachedFromWindow = false;
		this.uri = null;
		this.uris = uris;
		this.options = options;
		this.listener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (detachedFromWindow) {
			reLoadImage();
			detachedFromWindow = false;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detachedFromWindow = true;
		// 清除当前任务
		if (null != taskFuture) {
			taskFuture.cancel(false);
			taskFuture = null;
		}
	}

	@Override
	public void setImageResource(int resId) {
		this.resId = resId;
		super.setImageResource(resId);
	}

	/**
	 * Replays the last request in priority order: a non-empty uri, then a uri array, then a
	 * positive resource id. Going through loadImage also clears detachedFromWindow via prepare;
	 * for the uri-array branch loadImage returns null, so taskFuture ends up null.
	 */
	public void reLoadImage() {
		// 如果有前一个任务未执行，取消
		if (null != taskFuture) {
			taskFuture.cancel(false);
			taskFuture = null;
		}
		if (!TextUtils.isEmpty(uri)) {
			taskFuture = loadImage(uri, options, listener);
		} else if (null != uris) {
			taskFuture = loadImage(uris, options, listener);
		} else if (resId > 0) {
			setImageResource(resId);
		}
	}

}
