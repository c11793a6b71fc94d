/*
 * Callbacks for one image load into a RecyclingImageView, reporting start, failure, completion or
 * cancellation with the URI, view and LoadOptions, plus progress as current and total counts.
 */
package com.meltavex.mobile.android.img.recycling;

import android.graphics.drawable.Drawable;

import com.meltavex.mobile.android.img.recycling.view.RecyclingImageView;

/**
 * 加载回调接口
 */
public interface ImageLoadingListener {
	/** 缺省的进度条changed 回调频率 */
	int INTERVAL_PROGRESS = 10;
    
	/**
	 * Interface fields are implicitly static and final, so this is a shared constant equal to
	 * INTERVAL_PROGRESS, not a per-listener setting.
	 */
	int progressInterval=INTERVAL_PROGRESS;
	
	boolean onNeedProgress();

    public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options);
    
    public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason failReason);
    
    public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean loadFromCache);
    
    public void onLoadingCancelled(String imageUri, RecyclingImageView view, LoadOptions options);
    
    //通用的progress entity total 回调调用
    public void onLoadingProgress(int current, int total);
   
}
