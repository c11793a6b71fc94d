package com.taldano.sports.net;

import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.newnet.HttpRequestWrapper;

/**
 * One API request as HttpProviderWrapper sends it.
 */
public interface INetRequest {
	/** Normal request, sent with the priority the caller asks for. */
	public static final int TYPE_NORMAL = 0;
	/** Request that may wait behind the others. */
	public static final int TYPE_BACKGROUND = 1;
	/** Request whose body goes out as multipart/form-data. */
	public static final int TYPE_MULTIPART = 2;

	public String getUrl();

	public int getType();

	public INetResponse getResponse();

	/**
	 * The request body: the params url-encoded, or as multipart for TYPE_MULTIPART.
	 */
	public byte[] serialize();

	public HttpRequestWrapper.HttpType getHttpType();

	/**
	 * The params; never null.
	 */
	public JsonObject getData();

	public boolean useGzip();

	public void setRealHttpRequest(HttpRequestWrapper request);
}
