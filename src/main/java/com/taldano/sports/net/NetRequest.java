package com.taldano.sports.net;

import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.newnet.HttpRequestWrapper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The INetRequest that ServiceProvider builds: a url, its params and the response to call.
 */
public class NetRequest implements INetRequest {
	/** Boundary HttpProviderWrapper names in the multipart Content-Type header. */
	private static final String BOUNDARY = "FlPm4LpSXsE";

	private final String url;
	private final JsonObject data;
	private final HttpRequestWrapper.HttpType httpType;
	private final int type;
	private final INetResponse response;
	private HttpRequestWrapper realRequest;

	public NetRequest(String url, JsonObject data, HttpRequestWrapper.HttpType httpType, int type, INetResponse response) {
		this.url = url;
		this.data = data != null ? data : new JsonObject();
		this.httpType = httpType;
		this.type = type;
		this.response = response;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public INetResponse getResponse() {
		return response;
	}

	@Override
	public HttpRequestWrapper.HttpType getHttpType() {
		return httpType;
	}

	@Override
	public JsonObject getData() {
		return data;
	}

	@Override
	public boolean useGzip() {
		return false;
	}

	@Override
	public void setRealHttpRequest(HttpRequestWrapper request) {
		this.realRequest = request;
	}

	public HttpRequestWrapper getRealHttpRequest() {
		return realRequest;
	}

	@Override
	public byte[] serialize() {
		StringBuilder sb = new StringBuilder();
		try {
			for (String key : data.getKeys()) {
				JsonValue v = data.getJsonValue(key);
				String value = v == null ? "" : v.toNormalString();
				if (type == TYPE_MULTIPART) {
					sb.append("--").append(BOUNDARY).append("\r\n")
							.append("Content-Disposition: form-data; name=\"").append(key).append("\"\r\n\r\n")
							.append(value).append("\r\n");
				} else {
					if (sb.length() > 0) {
						sb.append('&');
					}
					sb.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
				}
			}
			if (type == TYPE_MULTIPART) {
				sb.append("--").append(BOUNDARY).append("--\r\n");
			}
			return sb.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
