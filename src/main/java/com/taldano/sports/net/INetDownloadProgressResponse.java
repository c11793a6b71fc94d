/*
 * Download response callback that also receives content length and progress, and can stop a
 * download once a byte limit is exceeded.
 */
package com.taldano.sports.net;

public interface INetDownloadProgressResponse extends INetResponse {
	public void downloadContentLength(long length);
	public long getDowenloadContentLength();
	/**
	 * true -> 中断
	 * @return
	 */
	public boolean isExceedMaxResponseBytesSize(long totalCurrentBytesSize);
	public void progress(int progress);
	public void download(int contentLength);
	public long getdownloadProgress();
}
