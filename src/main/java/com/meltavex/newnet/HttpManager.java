/*
 * Builds HttpRequestWrapper objects for GET, POST, download and upload calls, and runs them on a
 * fresh client per request. A lazily created singleton holds a WeakHashMap from Context to weak
 * references of the clients created for requests that carried a Context. The static factory
 * methods only configure a wrapper; nothing is sent until the wrapper's execute calls back into
 * execute or executeSync here. cancelRequests and stopAll walk those references, cancel the
 * clients still alive, and drop the map entries.
 */
package com.meltavex.newnet;

import android.content.Context;
import android.util.Log;

import com.meltavex.newnet.HttpRequestWrapper.HttpPriority;
import com.meltavex.newnet.HttpRequestWrapper.HttpType;
import com.meltavex.newnet.http.AsyncHttpClient;
import com.meltavex.newnet.http.HttpClientFactory;
import com.meltavex.newnet.http.RequestParams;
import com.meltavex.newnet.http.SyncHttpClient;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class HttpManager {
	private static final String TAG = "HttpManager";
	
	/**
	 * Singleton created on first use by initContext or getInstance; both create the client map
	 * along with it, so once INSTANCE exists the map is non-null.
	 */
	private static HttpManager INSTANCE;
	/**
	 * Context stored by initContext; stays null if only getInstance has been called.
	 */
	private Context context;
	/**
	 * Weak keys let a Context's entry disappear once the Context is collected, and weak values let
	 * unused clients be collected. Entries with a null Context are never added, and every access
	 * synchronizes on the map itself.
	 */
	private Map<Context, List<WeakReference<AsyncHttpClient>>> httpclientMap;

	/**
	 * Creates the singleton if needed and replaces the stored context on every call, so the last
	 * caller's context wins.
	 */
	public synchronized static void initContext(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new HttpManager();
			INSTANCE.httpclientMap = new WeakHashMap<Context, List<WeakReference<AsyncHttpClient>>>();
		}
		INSTANCE.context = context;
	}

	/**
	 * Creates the singleton if needed, so before initContext this returns null rather than
	 * throwing.
	 */
	public static Context getContext() {
		return getInstance().context;
	}

	public static synchronized HttpManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new HttpManager();
			INSTANCE.httpclientMap = new WeakHashMap<Context, List<WeakReference<AsyncHttpClient>>>();
		}
		return INSTANCE;
	}

	/**
	 * Cancels requests on each still-live client registered for this Context, then removes the
	 * entry so later calls find nothing. Does nothing when the singleton was never created.
	 */
	public static void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		if (INSTANCE == null || INSTANCE.httpclientMap == null) {
			return;
		}
		synchronized (INSTANCE.httpclientMap) {
			List<WeakReference<AsyncHttpClient>> httpClientRefList = INSTANCE.httpclientMap.get(context);
			if (httpClientRefList != null) {
				for (WeakReference<AsyncHttpClient> httpClientRef : httpClientRefList) {
					AsyncHttpClient httpClient = httpClientRef.get();
					if (httpClient != null) {
						httpClient.cancelRequests(context, mayInterruptIfRunning);
					}
				}
			}
			INSTANCE.httpclientMap.remove(context);
		}
	}

	/**
	 * Stops every live client under every Context and empties the map; clients created for
	 * requests without a Context were never registered, so they are not reached here.
	 */
	public static void stopAll(boolean mayInterruptIfRunning) {
		if (INSTANCE == null || INSTANCE.httpclientMap == null) {
			return;
		}
		synchronized (INSTANCE.httpclientMap) {
			Collection<List<WeakReference<AsyncHttpClient>>> httpClientRefCollection = INSTANCE.httpclientMap.values();
			if (httpClientRefCollection != null) {
				for (List<WeakReference<AsyncHttpClient>> httpClientRefList : httpClientRefCollection) {
					for (WeakReference<AsyncHttpClient> heepClientRef : httpClientRefList) {
						AsyncHttpClient httpClient = heepClientRef.get();
						if (httpClient != null) {
							httpClient.stopAllRequest(mayInterruptIfRunning);
						}
					}
				}
			}
			INSTANCE.httpclientMap.clear();
		}
	}

	/**
	 * The shorter get, post, download and upload overloads pass null for the Context, Normal
	 * priority and null for the remaining options.
	 */
	public static HttpRequestWrapper get(String url, HttpResponseHandler<?> responseHandler) {
		return get(null, url, responseHandler);
	}

	public static HttpRequestWrapper get(Context context, String url, HttpResponseHandler<?> responseHandler) {
		return get(context, url, responseHandler, HttpPriority.Normal);
	}

	public static HttpRequestWrapper get(String url, HttpResponseHandler<?> responseHandler, HttpPriority priority) {
		return get(null, url, responseHandler, priority);
	}

	public static HttpRequestWrapper get(Context context, String url, HttpResponseHandler<?> responseHandler, HttpPriority priority) {
		return get(context, url, responseHandler, priority, null, null, null);
	}

	/**
	 * Only builds and configures the wrapper; the request is sent when the caller invokes execute
	 * on it.
	 */
	public static HttpRequestWrapper get(Context context, String url, HttpResponseHandler<?> responseHandler, HttpPriority priority, RequestParams params, List<Header> headers,
			IRequestHost requestHost) {

		Log.v(TAG, "get(), url: " + url);

		HttpRequestWrapper requestWrapper = new HttpRequestWrapper(HttpType.Get, url);
		requestWrapper.setContext(context).setResponseHandler(responseHandler).setRequestParams(params).setHeaders(headers).setRequestHost(requestHost).setPriority(priority);

		return requestWrapper;
	}

	public static HttpRequestWrapper post(String url, HttpResponseHandler<?> responseHandler) {
		return post(null, url, responseHandler);
	}

	public static HttpRequestWrapper post(Context context, String url, HttpResponseHandler<?> responseHandler) {
		return post(context, url, responseHandler, HttpPriority.Normal);
	}

	public static HttpRequestWrapper post(String url, HttpResponseHandler<?> responseHandler, HttpPriority priority) {
		return post(null, url, responseHandler, priority);
	}

	public static HttpRequestWrapper post(Context context, String url, HttpResponseHandler<?> responseHandler, HttpPriority priority) {
		return post(context, url, responseHandler, priority, null, (RequestParams) null, null, null);
	}

	public static HttpRequestWrapper post(Context context, String url, HttpResponseHandler<?> responseHandler, HttpPriority priority, List<Header> headers, RequestParams params,
			String contentType, IRequestHost requestHost) {

		Log.v(TAG, "post(), url: " + url);

		HttpRequestWrapper requestWrapper = new HttpRequestWrapper(HttpType.Post, url);
		requestWrapper.setContext(context).setResponseHandler(responseHandler).setRequestParams(params).setHeaders(headers).setRequestHost(requestHost).setPriority(priority)
				.setContentType(contentType);

		return requestWrapper;
	}

	/**
	 * Differs from the RequestParams overload by passing the body as a ready HttpEntity and
	 * setting no RequestParams. A call with a null sixth argument needs a cast, as the
	 * four-argument post does, to choose between the two.
	 */
	public static HttpRequestWrapper post(Context context, String url, HttpResponseHandler<?> responseHandler, HttpPriority priority, List<Header> headers, HttpEntity entity,
			String contentType, IRequestHost requestHost) {

		Log.v(TAG, "post(), url: " + url);

		HttpRequestWrapper requestWrapper = new HttpRequestWrapper(HttpType.Post, url);
		requestWrapper.setContext(context).setResponseHandler(responseHandler).setHeaders(headers).setHttpEntity(entity)
				.setContentType(contentType).setRequestHost(requestHost).setPriority(priority);

		return requestWrapper;
	}

	public static HttpRequestWrapper download(String url, String saveFilePath, HttpResponseHandler<?> responseHandler) {
		return download(null, url, saveFilePath, responseHandler);
	}

	public static HttpRequestWrapper download(Context context, String url, String saveFilePath, HttpResponseHandler<?> responseHandler) {
		return download(context, url, saveFilePath, responseHandler, HttpPriority.Normal, null);
	}

	/**
	 * Uses GET; downloadFile records the save path in the wrapper's RequestParams, where
	 * FileHttpResponseHandler later reads it.
	 */
	public static HttpRequestWrapper download(Context context, String url, String saveFilePath, HttpResponseHandler<?> responseHandler, HttpPriority priority,
			IRequestHost requestHost) {

		Log.v(TAG, "download(), url: " + url + ", saveFilePath: " + saveFilePath);

		HttpRequestWrapper requestWrapper = new HttpRequestWrapper(HttpType.Get, url);
		requestWrapper.setContext(context).setResponseHandler(responseHandler).setRequestHost(requestHost).setPriority(priority).downloadFile(saveFilePath);

		return requestWrapper;
	}

	public static HttpRequestWrapper upload(String url, String uploadFilePath, HttpResponseHandler<?> responseHandler) {
		return upload(null, url, uploadFilePath, responseHandler);
	}

	public static HttpRequestWrapper upload(Context context, String url, String uploadFilePath, HttpResponseHandler<?> responseHandler) {
		return upload(context, url, uploadFilePath, responseHandler, HttpPriority.Normal, null);
	}

	/**
	 * Uses POST and records the file path through uploadFile in the wrapper's RequestParams.
	 */
	public static HttpRequestWrapper upload(Context context, String url, String uploadFilePath, HttpResponseHandler<?> responseHandler, HttpPriority priority, IRequestHost requestHost) {

		Log.v(TAG, "upload(), url: " + url + ", uploadFilePath: " + uploadFilePath);

		HttpRequestWrapper requestWrapper = new HttpRequestWrapper(HttpType.Post, url);
		requestWrapper.setContext(context).setResponseHandler(responseHandler).setRequestHost(requestHost).setPriority(priority).uploadFile(uploadFilePath);

		return requestWrapper;
	}

	/**
	 * Asks for a new client for the request's priority and registers it under the request's
	 * Context before sending.
	 */
	protected void execute(HttpRequestWrapper requestWeapper) {
		if (requestWeapper != null) {
			AsyncHttpClient asyncHttpClient = getAsyncHttpClient(requestWeapper.getContext(), requestWeapper.getPriority());
			asyncHttpClient.sendRequest(requestWeapper);
		}
	}

	protected void executeSync(HttpRequestWrapper requestWeapper) {
		if (requestWeapper != null) {
			SyncHttpClient syncHttpClient = getSyncHttpClient(requestWeapper.getContext());
			syncHttpClient.sendRequest(requestWeapper);
		}
	}

	/**
	 * Each call obtains a client from HttpClientFactory for the given priority. Only when a
	 * Context is given is a weak reference appended to that Context's list, and the list is
	 * created on first use.
	 */
	protected AsyncHttpClient getAsyncHttpClient(Context context, HttpPriority priority) {
		AsyncHttpClient httpClient = HttpClientFactory.createHttpClient(priority);
		if (context != null) {
			synchronized (httpclientMap) {
				List<WeakReference<AsyncHttpClient>> httpClientRefList = httpclientMap.get(context);
				if (httpClientRefList == null) {
					httpClientRefList = new LinkedList<WeakReference<AsyncHttpClient>>();
					httpclientMap.put(context, httpClientRefList);
				}
				httpClientRefList.add(new WeakReference<AsyncHttpClient>(httpClient));
			}
		}
		return httpClient;
	}

	/**
	 * Creates a fresh SyncHttpClient per call and registers it in the same lists as the
	 * asynchronous clients, which the list type allows because SyncHttpClient is stored as an
	 * AsyncHttpClient.
	 */
	protected SyncHttpClient getSyncHttpClient(Context context) {
		SyncHttpClient httpClient = new SyncHttpClient();
		if (context != null) {
			synchronized (httpclientMap) {
				List<WeakReference<AsyncHttpClient>> httpClientRefList = httpclientMap.get(context);
				if (httpClientRefList == null) {
					httpClientRefList = new LinkedList<WeakReference<AsyncHttpClient>>();
					httpclientMap.put(context, httpClientRefList);
				}
				httpClientRefList.add(new WeakReference<AsyncHttpClient>(httpClient));
			}
		}
		return httpClient;
	}

}
