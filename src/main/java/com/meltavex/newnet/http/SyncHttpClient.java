package com.meltavex.newnet.http;

/**
 * An AsyncHttpClient that runs each request on the calling thread, so sendRequest returns after
 * the handler has had its callbacks.
 */
public class SyncHttpClient extends AsyncHttpClient {

	public SyncHttpClient() {
		super(null);
	}

	@Override
	protected void execute(Runnable request) {
		request.run();
	}
}
