package com.meltavex.newnet.http;

import android.content.Context;

import com.meltavex.newnet.HttpRequestWrapper;
import com.meltavex.newnet.HttpRequestWrapper.HttpType;
import com.meltavex.newnet.HttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * Sends HttpRequestWrappers over HttpURLConnection on an executor and feeds the answer to the
 * request's HttpResponseHandler on the worker thread. It keeps the requests it has in flight so
 * they can be cancelled; a cancelled request's connection is dropped when mayInterruptIfRunning
 * is true, and its handler gets onCancel instead of a result (a request cancelled before it
 * started gets no callback).
 */
public class AsyncHttpClient {
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private final Executor executor;
	private final List<RequestTask> requests = new LinkedList<RequestTask>();

	public AsyncHttpClient(Executor executor) {
		this.executor = executor;
	}

	public void sendRequest(HttpRequestWrapper requestWrapper) {
		RequestTask task = new RequestTask(requestWrapper);
		FutureTask<Void> future = new FutureTask<Void>(task, null);
		requestWrapper.setRequestFuture(future);
		synchronized (requests) {
			requests.add(task);
		}
		execute(future);
	}

	/**
	 * Runs the request; SyncHttpClient runs it on the calling thread.
	 */
	protected void execute(Runnable request) {
		executor.execute(request);
	}

	/**
	 * Cancels the requests in flight that were sent for this context.
	 */
	public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		for (RequestTask task : snapshot()) {
			if (context == null || context == task.wrapper.getContext()) {
				task.cancel(mayInterruptIfRunning);
			}
		}
	}

	public void stopAllRequest(boolean mayInterruptIfRunning) {
		for (RequestTask task : snapshot()) {
			task.cancel(mayInterruptIfRunning);
		}
	}

	private List<RequestTask> snapshot() {
		synchronized (requests) {
			return new ArrayList<RequestTask>(requests);
		}
	}

	private class RequestTask implements Runnable {
		final HttpRequestWrapper wrapper;
		private volatile HttpURLConnection connection;
		private volatile boolean aborted = false;

		RequestTask(HttpRequestWrapper wrapper) {
			this.wrapper = wrapper;
		}

		void cancel(boolean mayInterruptIfRunning) {
			HttpResponseHandler<?> handler = wrapper.getResponseHandler();
			if (handler != null) {
				handler.cancel();
			}
			wrapper.cancel(mayInterruptIfRunning);
			if (mayInterruptIfRunning) {
				aborted = true;
				HttpURLConnection conn = connection;
				if (conn != null) {
					conn.disconnect();
				}
			}
			synchronized (requests) {
				requests.remove(this);
			}
		}

		@Override
		public void run() {
			HttpResponseHandler<?> handler = wrapper.getResponseHandler();
			try {
				if (handler != null) {
					handler.sendStartMessage();
					if (handler.isCancelled()) {
						handler.sendRequestFailure(new IOException("cancelled"));
						return;
					}
				}
				HttpURLConnection conn = open();
				connection = conn;
				int status = conn.getResponseCode();
				InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
				long length = conn.getContentLengthLong();
				if (in != null && "gzip".equalsIgnoreCase(conn.getContentEncoding())) {
					in = new GZIPInputStream(in);
					length = -1;
				}
				BasicHttpEntity entity = null;
				if (in != null) {
					entity = new BasicHttpEntity();
					entity.setContent(in);
					entity.setContentLength(length);
					entity.setContentType(conn.getContentType());
				}
				if (handler != null) {
					handler.sendResponseMessage(status, conn.getResponseMessage(), entity);
				}
			} catch (Throwable e) {
				if (handler != null) {
					handler.sendRequestFailure(e);
				}
			} finally {
				HttpURLConnection conn = connection;
				if (conn != null) {
					conn.disconnect();
				}
				synchronized (requests) {
					requests.remove(this);
				}
			}
		}

		private HttpURLConnection open() throws IOException {
			HttpType type = wrapper.getType();
			RequestParams params = wrapper.getRequestParams();
			HttpEntity body = null;
			String url = wrapper.getUrl();
			if (type == HttpType.Get || type == HttpType.Delete) {
				if (params != null && !params.getParams().isEmpty()) {
					url += (url.contains("?") ? "&" : "?") + params.toQueryString();
				}
			} else if (wrapper.getHttpEntity() != null) {
				body = wrapper.getHttpEntity();
			} else if (params != null && params.getUploadFilePath() != null) {
				MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(UTF_8);
				for (Map.Entry<String, String> e : params.getParams().entrySet()) {
					builder.addTextBody(e.getKey(), e.getValue(), ContentType.create("text/plain", UTF_8));
				}
				builder.addBinaryBody("file", new File(params.getUploadFilePath()));
				body = builder.build();
			} else if (params != null) {
				body = new StringEntity(params.toQueryString(), ContentType.APPLICATION_FORM_URLENCODED.withCharset(UTF_8));
			}

			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			connection = conn;
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			conn.setRequestMethod(type == HttpType.Get ? "GET" : type.name().toUpperCase());
			boolean hasContentType = false;
			Header[] headers = wrapper.getHeaders();
			if (headers != null) {
				for (Header h : headers) {
					conn.setRequestProperty(h.getName(), h.getValue());
					hasContentType |= "Content-Type".equalsIgnoreCase(h.getName());
				}
			}
			if (wrapper.getGzipEnable()) {
				conn.setRequestProperty("Accept-Encoding", "gzip");
			}
			if (body != null) {
				if (wrapper.getContentType() != null) {
					conn.setRequestProperty("Content-Type", wrapper.getContentType());
				} else if (!hasContentType && body.getContentType() != null) {
					conn.setRequestProperty("Content-Type", body.getContentType().getValue());
				}
				conn.setDoOutput(true);
				long length = body.getContentLength();
				if (length >= 0) {
					conn.setFixedLengthStreamingMode(length);
				} else {
					conn.setChunkedStreamingMode(0);
				}
			}
			// A stop that came while the socket was being opened could not drop it yet.
			conn.connect();
			if (aborted) {
				throw new IOException("request stopped");
			}
			if (body != null) {
				OutputStream out = conn.getOutputStream();
				try {
					body.writeTo(out);
					out.flush();
				} finally {
					out.close();
				}
			}
			return conn;
		}
	}
}
