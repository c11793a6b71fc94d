/*
 * Response callback told when an upload starts, as bytes are sent, and when it finishes.
 */
package com.taldano.sports.net;

public abstract interface INetUploadProgressResponse extends INetResponse {

	abstract public void onStartUpload(int contentLength);

	abstract public void onUploadProgress(int progress);

	abstract public void onUploadFinish();

}
