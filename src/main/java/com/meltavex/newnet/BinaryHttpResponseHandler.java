/*
 * Turns an HTTP response body into a byte array while reporting download progress. parseResponse
 * wraps the entity stream in a counting filter whose reads call sendProgressMessage. It then hands
 * that stream to toByteArray, which drains it in 100 KB chunks and closes it. A null entity or an
 * IOException yields null.
 */
package com.meltavex.newnet;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public abstract class BinaryHttpResponseHandler extends HttpResponseHandler<byte[]> {
	
	@Override
	protected byte[] parseResponse(int statusCode, HttpEntity entity) {
		byte[] respose = null;
		if (entity != null) {
			try {
				InputStream entityStream = entity.getContent();
				final long totalLength = entity.getContentLength();
				// Every read through this filter adds the bytes returned to a running total and
				// reports that total along with total*100/contentLength truncated to an int; for
				// example, 512 bytes of a 2048-byte body reports 25.
				InputStream responseStream = new FilterInputStream(entityStream) {
					int readedBytes = 0;
					@Override
					public int read() throws IOException {
						int thrownBytes = super.read();
						if (thrownBytes != -1)
							this.readedBytes += 1;
						
						sendProgressMessage((int) (readedBytes * 100.0F / totalLength), readedBytes);
						return thrownBytes;
					}

					@Override
					public int read(byte buffer[], int offset, int count) throws IOException {
						int thrownBytes = super.read(buffer, offset, count);
						if (thrownBytes > 0)
							this.readedBytes += thrownBytes;
						
						sendProgressMessage((int) (readedBytes * 100.0F / totalLength), readedBytes);
						return thrownBytes;
					}
				};
				respose = toByteArray(responseStream);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return respose;
	}
	
	/**
	 * Returns null for a null stream, or when reading throws an Exception or OutOfMemoryError;
	 * once reading starts, the input stream is closed on both success and failure.
	 */
	public static byte[] toByteArray(InputStream in) {
		if(in == null)
			return null;
		byte[] data = null;
		ByteArrayOutputStream bos = null;
		try {
			bos = new ByteArrayOutputStream();
			int bufferLength = 100 * 1024;
			byte[] buffer = new byte[bufferLength];
			int count = 0;
			do
			{
				if(-1 == (count = in.read(buffer)))
					break;
				bos.write(buffer, 0, count);
				
			} while (true);
			data = bos.toByteArray();
			
		} catch (Exception e) {
			e.printStackTrace();
			
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			
		} finally {
			if (in != null) {
				try {
					in.close();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (bos != null) {
				try {
					bos.close();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}
}
