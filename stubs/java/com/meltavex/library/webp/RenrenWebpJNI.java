// A stand-in for the native WebP library (JNI) that only old devices (below API 14) needed:
// it tells a WebP file by its header; decoding is left to Android's BitmapFactory, which reads WebP.
package com.meltavex.library.webp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class RenrenWebpJNI {

	/** True when the file starts with "RIFF", 4 size bytes, "WEBP". */
	public static boolean isWebpFile(File file) {
		if (file == null || !file.isFile()) {
			return false;
		}
		byte[] header = new byte[12];
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			int read = 0;
			while (read < header.length) {
				int n = in.read(header, read, header.length - read);
				if (n < 0) {
					return false;
				}
				read += n;
			}
		} catch (IOException e) {
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return header[0] == 'R' && header[1] == 'I' && header[2] == 'F' && header[3] == 'F'
				&& header[8] == 'W' && header[9] == 'E' && header[10] == 'B' && header[11] == 'P';
	}
}
