package com.meltavex.newnet.http;

import com.meltavex.newnet.HttpRequestWrapper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields of a request, plus the file to upload (sent as multipart) or the path a download
 * is saved to.
 */
public class RequestParams {
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private String uploadFilePath;
	private String downloadFilePath;
	private HttpRequestWrapper requestWrapper;

	public RequestParams put(String key, String value) {
		if (key != null && value != null) {
			params.put(key, value);
		}
		return this;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public RequestParams uploadFile(String filePath) {
		this.uploadFilePath = filePath;
		return this;
	}

	public String getUploadFilePath() {
		return uploadFilePath;
	}

	public RequestParams downloadFile(String filePath) {
		this.downloadFilePath = filePath;
		return this;
	}

	public String getDownloadFilePath() {
		return downloadFilePath;
	}

	public void setRequestWrapper(HttpRequestWrapper requestWrapper) {
		this.requestWrapper = requestWrapper;
	}

	public HttpRequestWrapper getRequestWrapper() {
		return requestWrapper;
	}

	/**
	 * The fields as "k=v&k2=v2", UTF-8 URL-encoded.
	 */
	public String toQueryString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
