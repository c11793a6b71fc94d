package com.taldano.sports.utils;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * Multipart uploads for UploadFileTask and UploadCreatTeamTask. The file goes in the part "file"
 * (left out when it doesn't exist, as for a team created without a logo) and each key/value pair
 * as a UTF-8 text part. The login token travels in the tj_gg header, as with every other request.
 * Both calls block, so they run on the tasks' worker threads, and answer the response body, or
 * "0" when the upload failed (no connection, or an HTTP status other than 200).
 */
public class UploadUtils {

	private static final String TAG = "UploadUtils";
	private static final String FAILURE = "0";
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/** Uploads file with no other fields. */
	public static String uploadFile(File file, String url) {
		return uploadFile(file, null, null, url);
	}

	/** Uploads file together with the fields keys[i]=values[i]; a null value is sent as "". */
	public static String uploadFile(File file, String[] keys, String[] values, String url) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create()
				.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(UTF_8);
		ContentType text = ContentType.create("text/plain", UTF_8);
		if (keys != null) {
			for (int i = 0; i < keys.length; i++) {
				String value = (values != null && i < values.length && values[i] != null) ? values[i] : "";
				builder.addTextBody(keys[i], value, text);
			}
		}
		if (file != null && file.isFile()) {
			builder.addBinaryBody("file", file, contentTypeOf(file), file.getName());
		}
		HttpURLConnection conn = null;
		try {
			HttpEntity entity = builder.build();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
			UserInfo userInfo = UserInfo.getInstance();
			String token = userInfo.isLogin() ? userInfo.getCurrentToken() : null;
			conn.setRequestProperty("tj_gg", TextUtils.isEmpty(token) ? "" : token);
			long length = entity.getContentLength();
			if (length >= 0) {
				conn.setFixedLengthStreamingMode(length);
			} else {
				conn.setChunkedStreamingMode(0);
			}
			OutputStream out = conn.getOutputStream();
			try {
				entity.writeTo(out);
				out.flush();
			} finally {
				out.close();
			}
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				LogUtils.e(TAG, "upload to " + url + " answered HTTP " + status);
				return FAILURE;
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					body.write(buf, 0, n);
				}
				return new String(body.toByteArray(), UTF_8);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			LogUtils.e(TAG, "upload to " + url + " failed: " + e);
			return FAILURE;
		} catch (RuntimeException e) {
			// A malformed url or a missing token store ends the same way as a lost connection.
			LogUtils.e(TAG, "upload to " + url + " failed: " + e);
			return FAILURE;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static ContentType contentTypeOf(File file) {
		String name = file.getName().toLowerCase();
		if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
			return ContentType.create("image/jpeg");
		}
		if (name.endsWith(".png")) {
			return ContentType.create("image/png");
		}
		return ContentType.DEFAULT_BINARY;
	}
}
