/*
 * Holds everything needed to send one request: method, priority, URL, headers, parameters, body,
 * response handler and an optional Context, set through chained setters that return the same
 * object. setRequestParams and setResponseHandler link the params or handler back to this wrapper.
 * Parameters are created lazily when a file path or single key is added. execute hands the wrapper
 * to the HttpManager singleton, asynchronously by default, and cancel acts only on a Future stored
 * with setRequestFuture.
 */
package com.meltavex.newnet;

import android.content.Context;

import com.meltavex.newnet.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.message.BasicHeader;

/**
 * The HTTP method is tracked separately in type, which is set by the constructor, apart from the
 * HttpPost superclass.
 */
public class HttpRequestWrapper extends HttpPost {
	private static final String ENCODING_GZIP = "gzip";
	private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";

	public enum HttpType {
		Get, Post, Put, Delete
	}
	
	public enum HttpPriority {
		Foreground, Normal, Background
	}
	
	private Context context;
	private HttpType type = HttpType.Get;
	private HttpPriority priority = HttpPriority.Normal;
	private String url;
	private String contentType;
	private RequestParams params;
	private List<Header> headerList;
	private HttpResponseHandler<?> responseHandler;
	private IRequestHost requestHost = null;
	/**
	 * Future of the running task, stored by setRequestFuture and cleared by cancel.
	 */
	private Future<?> request = null;
	private HttpEntity entity = null;
	private MultipartEntity multipartEntity = null;
	/**
	 * Caller data carried with the request and returned by getData; the wrapper itself does not
	 * read it.
	 */
	private Object data = null;
	private boolean gzipEnable = false;
	
	public HttpRequestWrapper(HttpType type, String url) {
		this.type = type;
		this.url = url;
	}

	/**
	 * Creates RequestParams if none are set, so the path is kept even without an earlier
	 * setRequestParams call.
	 */
	public HttpRequestWrapper downloadFile(String saveFilePath) {
		_getRequestParams().downloadFile(saveFilePath);
		return this;
	}

	public HttpRequestWrapper uploadFile(String uploadFilePath) {
		_getRequestParams().uploadFile(uploadFilePath);
		return this;
	}
	
	public HttpRequestWrapper setContext(Context context){
		this.context = context;
		return this;
	}
	
	public Context getContext(){
		return context;
	}

	public HttpRequestWrapper setType(HttpType type) {
		this.type = type;
		return this;
	}

	public HttpType getType() {
		return type;
	}

	public HttpRequestWrapper setPriority(HttpPriority priority) {
		this.priority = priority;
		return this;
	}

	public HttpPriority getPriority() {
		return priority;
	}

	public HttpRequestWrapper setUrl(String url) {
		this.url = url;
		return this;
	}

	public String getUrl() {
		return url;
	}

	public HttpRequestWrapper setContentType(String contentType) {
		this.contentType = contentType;
		return this;
	}

	public String getContentType() {
		return contentType;
	}

	/**
	 * Replaces any params created earlier by downloadFile, uploadFile or addRequestParams, so call
	 * it before those.
	 */
	public HttpRequestWrapper setRequestParams(RequestParams params) {
		this.params = params;	
		if (this.params != null) {
			this.params.setRequestWrapper(this);
		}
		return this;
	}

	public HttpRequestWrapper addRequestParams(String key, String value) {
		_getRequestParams().put(key, value);
		return this;
	}

	public RequestParams getRequestParams() {
		return this.params;
	}

	public HttpRequestWrapper setResponseHandler(HttpResponseHandler<?> responseHandler) {
		this.responseHandler = responseHandler;
		if (this.responseHandler != null) {
			this.responseHandler.setHttpRequestWrapper(this);
		}
		return this;
	}

	public HttpResponseHandler<?> getResponseHandler() {
		return this.responseHandler;
	}

	public HttpRequestWrapper setRequestHost(IRequestHost requestHost) {
		this.requestHost = requestHost;
		return this;
	}

	public IRequestHost getRequestHost() {
		return this.requestHost;
	}

	/**
	 * Stores the caller's list itself, so later addHttpHeader calls append to that same list.
	 */
	public HttpRequestWrapper setHeaders(List<Header> heades) {
		this.headerList = heades;
		return this;
	}

	public HttpRequestWrapper addHttpHeader(String key, String value) {
		if (headerList == null) {
			headerList = new ArrayList<Header>();
		}
		headerList.add(new BasicHeader(key, value));
		return this;
	}

	/**
	 * Returns null, not an empty array, when no headers were set.
	 */
	public Header[] getHeaders() {
		Header[] headers = null;
		if (headerList != null) {
			headers = new Header[headerList.size()];
			headerList.toArray(headers);
		}
		return headers;
	}

	public HttpRequestWrapper setRequestFuture(Future<?> request) {
		this.request = request;
		return this;
	}

	/**
	 * Sets the HTTP entity of the request.
	 * 
	 * @param entity
	 *            The entity to store.
	 */
	public HttpRequestWrapper setHttpEntity(HttpEntity entity) {
		this.entity = entity;
		return this;
	}
	
	/**
	 * Stores a multipart body separately from the entity returned by getHttpEntity.
	 */
	public HttpRequestWrapper setEntity(MultipartEntity entity){
		this.multipartEntity = entity;
		return this;
	}

	public HttpEntity getHttpEntity() {
		return this.entity;
	}
	
	/**
	 * Attaches arbitrary user data to the request.
	 * @param data the data to attach
	 * @return this wrapper
	 */
	public HttpRequestWrapper setData(Object data) {
		this.data = data;
		return this;
	}
	
	public Object getData() {
		return this.data;
	}
	
	public HttpRequestWrapper setGzipEnable(boolean enable) {
		this.gzipEnable = enable;
		return this;
	}

	public boolean getGzipEnable() {
		return gzipEnable;
	}
	
	public HttpRequestWrapper execute() {
		return execute(false);
	}
	
	/**
	 * With syncEnable, the request runs through executeSync and the same wrapper is returned;
	 * otherwise it is passed to HttpManager.execute.
	 */
	public HttpRequestWrapper execute(boolean syncEnable) {
		HttpRequestWrapper requestWrapper = this;
		if(syncEnable) {
			requestWrapper = executeSync();
		} else {
			HttpManager.getInstance().execute(this);
		}
		return requestWrapper;
	}
	
	public HttpRequestWrapper executeSync() {
		HttpManager.getInstance().executeSync(this);
		return this;
	}
	
	/**
	 * Synchronized and clears the Future, so a second call, or a call before setRequestFuture,
	 * does nothing.
	 */
	public synchronized void cancel(boolean mayInterruptIfRunning) {
		if (request != null) {
			request.cancel(mayInterruptIfRunning);
			request = null;
		}
	}
	
	/**
	 * Lazy creation links the new params back to this wrapper, as setRequestParams does.
	 */
	private RequestParams _getRequestParams() {
		if (params == null) {
			params = new RequestParams();
			params.setRequestWrapper(this);
		}
		return params;
	}
}
