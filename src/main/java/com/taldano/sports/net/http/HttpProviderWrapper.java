/*
 * Singleton INetProvider that sends requests through HttpManager and delivers every outcome to the
 * request's INetResponse as a JsonValue. The overloads all funnel into the four-argument
 * addRequest, defaulting to priority 1 and asynchronous execution. When the device is offline, the
 * response gets code -98 at once. Otherwise the serialized body goes into a
 * ProgressByteArrayEntity, a GET or POST wrapper is built with headers, gzip flag and priority,
 * and the request is attached as the wrapper's data. The handler recovers the request from that
 * data, parses the reply as UTF-8 JSON, and substitutes a code -99 error object on failure.
 */
package com.taldano.sports.net.http;

import android.text.TextUtils;
import android.util.Log;

import com.taldano.sports.R;
import com.taldano.sports.net.INetProvider;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.net.INetUploadProgressResponse;
import com.taldano.sports.utils.DesUtil;
import com.taldano.sports.utils.LogUtils;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.UserInfo;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonParser;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.utils.AppInfo;
import com.meltavex.mobile.android.utils.AppMethods;
import com.meltavex.newnet.BinaryHttpResponseHandler;
import com.meltavex.newnet.HttpManager;
import com.meltavex.newnet.HttpRequestWrapper;
import com.meltavex.newnet.HttpRequestWrapper.HttpPriority;
import com.meltavex.newnet.HttpRequestWrapper.HttpType;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.entity.ByteArrayEntity;

public class HttpProviderWrapper implements INetProvider {
	private static final String TAG = "HttpProviderWrapper";

	private static HttpProviderWrapper INSTANCE = new HttpProviderWrapper();

	public static HttpProviderWrapper getInstance() {
		return INSTANCE;
	}

	private HttpProviderWrapper() {
		// Runs once, when the static INSTANCE is created, and sets a JVM-wide system property
		// rather than one tied to this object.
		System.setProperty("http.keepAlive", "true");
	}

	@Override
	public void addRequest(INetRequest req) {
		// Priority 1 always maps to HttpPriority.Foreground in getHttpPriority, whatever the
		// request type.
		addRequest(req, 1);
	}

	@Override
	public void addRequest(INetRequest req, boolean syncEnable) {
		addRequest(req, 1, syncEnable);
	}

	@Override
	public void addRequest(INetRequest req, int priority) {
		addRequest(req, priority, false);
	}

	@Override
	public void addRequest(INetRequest req, int priority, boolean syncEnable) {
		// A null request is ignored with no callback.
		if(req != null)
		{
			final String url = req.getUrl();
			final int type = req.getType();
            INetResponse currentResponse = req.getResponse();
            // Offline requests never reach HttpManager; the response is called synchronously on
            // the caller's thread with code -98.
            if(!AppMethods.isNetworkAvaiable()){
    			if (currentResponse != null) {
    				final JsonObject errorObj = new JsonObject();
    				errorObj.put(ServiceError.CODE_NAME, -98L);
    	            String errorMsg = AppInfo.getAppContext().getResources().getString(R.string.network_unavaiable);
    	            errorObj.put(ServiceError.MSG_NAME, errorMsg);
                    currentResponse.response(req, errorObj);
    			}
            }else {
                try {
                    byte[] requestBytes;
                    // A null body is replaced by a one-byte zero array. serialize is called a
                    // second time when the first result is non-null.
                    if(req.serialize() == null){
                        requestBytes = new byte[1];
                    }else{
                        requestBytes = req.serialize();
                    }
                    ProgressByteArrayEntity entity = new ProgressByteArrayEntity(requestBytes);
                    // Only responses implementing INetUploadProgressResponse get chunked progress
                    // callbacks; the others get the whole body written in one call.
                    if(currentResponse != null && currentResponse instanceof INetUploadProgressResponse){
                        entity.setUploadProgressResponse((INetUploadProgressResponse) currentResponse);
                    }
                    BinaryHttpResponseHandler bhrh = new BinaryHttpResponseHandler() {

                        @Override
                        public void onSuccess(byte[] content) {
                            try {
                                if (content == null) {
                                    onFailure(new Throwable("http return content is null"), content);
                                } else {
                                    Log.v(TAG, "Request.onSuccess(), url:" + url);
                                    // The request is read back from the wrapper's data, which
                                    // setData(req) sets below.
                                    INetRequest req = (INetRequest) getRequestWrapper().getData();
                                    try {
                                        // Decoded only for logging; the replace removes the
                                        // two-character text \r, not carriage returns.
                                        String s = new String(content, "UTF-8").replace("\\r", "");
                                        Log.v(TAG, "url: " + url + ", content: " + s);
                                    } catch (UnsupportedEncodingException e1) {
                                        e1.printStackTrace();
                                    }
                                    // A null parse result becomes a -99 error object, so the
                                    // response is still called.
                                    JsonValue respObj = deserialize(content, req);
                                    if (respObj == null) {
                                        final JsonObject errorObj = new JsonObject();
                                        errorObj.put(ServiceError.CODE_NAME, -99L);
                                        String errorMsg = AppInfo.getAppContext().getResources().getString(R.string.network_normal_failed);
                                        errorObj.put(ServiceError.MSG_NAME, errorMsg);
                                        respObj = errorObj;
                                    }
                                    if (req != null && req.getResponse() != null) {
                                        req.getResponse().response(req, respObj);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, byte[] content) {
                            AppMethods.logOnFile("Request.onFailure(), url:" + url + ", error:" + error);
                            // Failures from the transport and a null success body both end here.
                            // The response gets code -99, with exception detail appended by
                            // getErrorMsg.
                            super.onFailure(error, content);
                            try {
                                final JsonObject errorObj = new JsonObject();
                                errorObj.put(ServiceError.CODE_NAME, -99L);
                                String errorMsg = AppInfo.getAppContext().getResources().getString(R.string.network_normal_failed);
                                errorMsg = getErrorMsg(errorMsg, error);
                                errorObj.put(ServiceError.MSG_NAME, errorMsg);
                                INetRequest req = (INetRequest) getRequestWrapper().getData();
                                if (req != null && req.getResponse() != null) {
                                    req.getResponse().response(req, errorObj);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    };
                    HttpRequestWrapper requestWrapper = null;
                    // The GET URL is built from the request's data object; for example, {a:1, b:"x
                    // y"} gives url?a=1&b=x+y, and an empty object leaves a trailing "?". A null
                    // data object throws, which the catch below reports as -99. The entity is
                    // still attached for GET.
                    if (req.getHttpType() == HttpType.Get) {
                        String urlGet = url + "?";
                        JsonObject obj = req.getData();
                        String[] keys = obj.getKeys();
                        for (int i = 0; i < keys.length; i++) {
                            urlGet = urlGet + keys[i] + "=" + URLEncoder.encode(obj.getJsonValue(keys[i]).toNormalString(), "UTF-8");
                            if (keys.length > 1 && i != keys.length - 1) {
                                urlGet = urlGet + "&";
                            }
                        }
                        LogUtils.i("HttpType.Get---  " + urlGet);
                        requestWrapper = HttpManager.get(AppInfo.getAppContext(), urlGet, bhrh);
                    } else {

                        LogUtils.i("HttpType.POST");
                        requestWrapper = HttpManager.post(AppInfo.getAppContext(), url, bhrh);
                    }
                    // If HttpManager returns no wrapper, nothing is sent and no callback fires.
                    if (requestWrapper != null) {
                        UserInfo userInfo = UserInfo.getInstance();
                        String header = "";
                        // The token header is an empty string unless the user is logged in with a
                        // non-empty token.
                        if (UserInfo.getInstance().isLogin() && !TextUtils.isEmpty(userInfo.getCurrentToken())) {
                            header = userInfo.getCurrentToken();
                        }

                        // Besides the headers, setData(req) is required here: both handler
                        // callbacks depend on it to find the response.
                        requestWrapper.addHttpHeader("tj_gg",
                                header).addHttpHeader("ss_str", DesUtil.encrypt("" + System.currentTimeMillis(),
                                "YOUR_DES_KEY")).
                                setHttpEntity(entity).
                                setGzipEnable(req.useGzip()).
                                setPriority(getHttpPriority(type, priority)).
                                setData(req);
                        req.setRealHttpRequest(requestWrapper);
                        // Type 2 gets the multipart content type with a fixed boundary; every
                        // other type is sent form-urlencoded.
                        if (type == 2) {
                            requestWrapper.addHttpHeader("Content-Type", "multipart/form-data; charset=UTF-8; boundary=FlPm4LpSXsE");
                        } else {
                            requestWrapper.addHttpHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        }
                        requestWrapper.execute(syncEnable);
                    }
                } catch (Exception e) {
                    AppMethods.logOnFile("addRequest   http call failed    " + e.getMessage());
                    e.printStackTrace();
                    if (currentResponse != null) {
                        final JsonObject errorObj = new JsonObject();
                        errorObj.put(ServiceError.CODE_NAME, -99L);
                        String errorMsg = AppInfo.getAppContext().getResources().getString(R.string.network_normal_failed);
                        errorMsg = getErrorMsg(errorMsg, e);
                        errorObj.put(ServiceError.MSG_NAME, errorMsg);
                        currentResponse.response(req, errorObj);
                    }
                }
			}
		}
	}

	@Override
	public void cancel() {
		// cancel and stop differ only in the flag passed to HttpManager.stopAll.
		HttpManager.stopAll(false);
	}

	@Override
	public void stop() {
		HttpManager.stopAll(true);
	}

	/**
	 * Appends exception detail only in debug builds; for example, "failed" with the message
	 * "timeout" becomes "failed, detail: timeout".
	 */
	private static String getErrorMsg(String defaultErrorMsg, Throwable error){
		if(error != null && AppInfo.isDebuging()){
			String exceptionMsg = error.getMessage();
			if(!TextUtils.isEmpty(exceptionMsg)){
				{
					defaultErrorMsg = defaultErrorMsg + ", detail: " + exceptionMsg;
				}
			}
		}
		return defaultErrorMsg;
	}

	
	/**
	 * Priority 1 gives Foreground. Otherwise types 1 and 2 give Background, and type 0 or any
	 * other type gives Normal; for example, priority 0 with type 2 gives Background.
	 */
	private static HttpPriority getHttpPriority(int type, int inputPriority) {
		HttpPriority priority;
		if(inputPriority == 1){
			priority = HttpPriority.Foreground;
		}else{
			switch (type) {
			case 1:
				priority = HttpPriority.Background;
				break;
			case 0:
				priority = HttpPriority.Normal;
				break;
			case 2:
				priority = HttpPriority.Background;
				break;
			default:
				priority = HttpPriority.Normal;
				break;
			}
		}
		return priority;
	}
	

	/**
	 * Returns null for null data or an encoding error; otherwise it returns whatever
	 * JsonParser.parse produces from the UTF-8 text.
	 */
	protected static JsonValue deserialize(byte[] data, INetRequest currentRequest) {
		JsonValue value = null;
		if(data != null)
		{
			try {
				String s= new String(data, "UTF-8");
				value = JsonParser.parse(s);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return value;
	}
	
	/**
	 * Writes the body in 1024-byte chunks so an upload response can track progress.
	 */
	private class ProgressByteArrayEntity extends ByteArrayEntity {

		private static final int progress = 1024;
		private INetUploadProgressResponse uploadResponse;
		
		public ProgressByteArrayEntity(byte[] b) {
			super(b);
		}

		
		public void setUploadProgressResponse(INetUploadProgressResponse uploadResponse) {
			this.uploadResponse = uploadResponse;
		}

		@Override
		public void writeTo(final OutputStream outstream) throws IOException {
			if (outstream == null) {
				throw new IllegalArgumentException("Output stream may not be null");
			}
	        // Thread.interrupted clears the flag as it reads it; an interrupted thread writes
	        // nothing.
	        boolean interrupted = Thread.interrupted();
	        if (!interrupted) {
				if(uploadResponse != null){
					uploadResponse.onStartUpload(content.length);
					int offset = 0;
					// Sends full chunks while more than 1024 bytes remain, reporting the running
					// offset, then sends the remainder and calls onUploadFinish. For example, 2500
					// bytes reports 1024 and 2048, then writes 452 and finishes. An interrupt
					// between chunks ends the loop without onUploadFinish.
					do {
						if (content.length > offset + progress
								) {
							outstream.write(content, offset, progress);
							outstream.flush();
							offset += progress;
							uploadResponse.onUploadProgress(offset);
						} else {
							outstream.write(content, offset, content.length - offset);
							uploadResponse.onUploadFinish();
							break;
						}
					} while (!Thread.interrupted());
				}else{
	                outstream.write(content);
				}
	            if (!Thread.interrupted()) {
	            	outstream.flush();
	            }
	        }
		}
	}
}
