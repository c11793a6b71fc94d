/*
 * Callbacks for a file download: start, progress as a percent and a byte count, cancellation,
 * success with the saved file path, and failure.
 */
package com.taldano.sports.download;

public interface OnFileDownloadListener {

	public void onStart(DownloadBaseInfo baseInfo);
	
	public void onProgress(DownloadBaseInfo baseInfo, int percent, int byteCount);
	
	public void onCancel(DownloadBaseInfo baseInfo);
	
	public void onSuccess(DownloadBaseInfo baseInfo, String savePath);
	
	public void onFailed(DownloadBaseInfo baseInfo);
}
