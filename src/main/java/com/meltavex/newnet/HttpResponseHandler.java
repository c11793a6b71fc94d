package com.meltavex.newnet;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;

/**
 * Receives the answer of one request. The client hands the status and entity to
 * sendResponseMessage on its worker thread (or the caller's thread for a sync request), and every
 * callback below runs on that same thread. Exactly one of onSuccess, onFailure or onCancel is
 * called, then onFinish.
 */
public abstract class HttpResponseHandler<T> {

	protected HttpRequestWrapper requestWrapper;
	private volatile boolean cancelled = false;
	private final AtomicBoolean done = new AtomicBoolean(false);

	/**
	 * Reads the entity into the result type. Called on the thread that runs the request.
	 */
	protected abstract T parseResponse(int statusCode, HttpEntity entity);

	public HttpRequestWrapper getRequestWrapper() {
		return requestWrapper;
	}

	public void setHttpRequestWrapper(HttpRequestWrapper requestWrapper) {
		this.requestWrapper = requestWrapper;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Marks the request cancelled; a result read after this is dropped and onCancel is called
	 * instead.
	 */
	public void cancel() {
		cancelled = true;
	}

	public void onStart() {
	}

	public void onProgress(int progress, int bytes) {
	}

	public void onSuccess(T content) {
	}

	public void onFailure(Throwable error, T content) {
	}

	public void onCancel() {
	}

	public void onFinish() {
	}

	public void sendStartMessage() {
		if (!cancelled) {
			onStart();
		}
	}

	protected void sendProgressMessage(int progress, int bytes) {
		if (!cancelled) {
			onProgress(progress, bytes);
		}
	}

	protected void sendSuccessMessage(T content) {
		if (cancelled) {
			sendCancelMessage();
		} else if (done.compareAndSet(false, true)) {
			onSuccess(content);
			onFinish();
		}
	}

	protected void sendFailureMessage(Throwable error, T content) {
		if (cancelled) {
			sendCancelMessage();
		} else if (done.compareAndSet(false, true)) {
			onFailure(error, content);
			onFinish();
		}
	}

	protected void sendCancelMessage() {
		if (done.compareAndSet(false, true)) {
			onCancel();
			onFinish();
		}
	}

	/**
	 * Entry for the client when the request could not be sent or its answer not read.
	 */
	public void sendRequestFailure(Throwable error) {
		sendFailureMessage(error, null);
	}

	/**
	 * Entry for the client once the status line and entity are in: statuses of 300 and above
	 * are failures carrying whatever body was read.
	 */
	public void sendResponseMessage(int statusCode, String reasonPhrase, HttpEntity entity) {
		if (cancelled) {
			sendCancelMessage();
			return;
		}
		T content = parseResponse(statusCode, entity);
		if (statusCode >= 300) {
			sendFailureMessage(new HttpResponseException(statusCode, reasonPhrase), content);
		} else {
			sendSuccessMessage(content);
		}
	}
}
