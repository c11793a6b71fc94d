/*
 * Streams a response body to the file path stored in the request's RequestParams, reporting
 * progress per 1 KB chunk. It checks for cancellation before starting and after each read. The
 * result is the written File, or null when cancelled, when no path is set, or after an IOException
 * has been reported through sendFailureMessage.
 */
package com.meltavex.newnet;

import android.text.TextUtils;

import com.meltavex.newnet.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public abstract class FileHttpResponseHandler extends HttpResponseHandler<File> {
	
	@Override
	protected File parseResponse(int statusCode, HttpEntity entity) {
		File file = null;
		if (isCancelled()) {
			sendCancelMessage();
			return null;
		}
		if(requestWrapper != null) {
			String savePath = null;
			RequestParams params = requestWrapper.getRequestParams();
			if(params != null)
				savePath = params.getDownloadFilePath();
			if (TextUtils.isEmpty(savePath))
				return null;
			FileOutputStream fos = null;
			InputStream is = null;
			try {
				file = new File(savePath);
				file.createNewFile();
				fos = new FileOutputStream(savePath);
				is = getInputStream(entity);
				// A zero length becomes 1 so the percentage stays finite; for example, 3072 of
				// 4096 bytes reports 75.
				long length = entity.getContentLength();
				if (length == 0) {
					length = 1;
				}
				byte[] bytes = new byte[1024];
				int readedBytes = 0;
				int readedCount = 0;
				while ((readedBytes = is.read(bytes, 0, bytes.length)) > 0) {
					// Returning here still runs the finally block, so both streams close and the
					// partly written file stays on disk.
					if (isCancelled()) {
						sendCancelMessage();
						return null;
					}
					fos.write(bytes, 0, readedBytes);
					readedCount += readedBytes;
					sendProgressMessage((int) (readedCount * 100.0F / length), readedCount);
				}
			} catch(IOException e) {
				sendFailureMessage(e, file);
				e.printStackTrace();
				file = null;
			} finally {
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return file;
	}

	/**
	 * Overridable hook that decides how the body stream is obtained from the entity.
	 */
	protected InputStream getInputStream(HttpEntity entity) throws IllegalStateException, IOException {
		return entity.getContent();
	}
}
