package com.taldano.sports.fragment.clip;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saving of clipped pictures.
 */
public class ClipUtils {

	private static final String TAG = "ClipUtils";

	/**
	 * Writes the bitmap as a PNG to path, replacing any file there and creating missing folders.
	 * Returns false when there is nothing to write or the write fails.
	 */
	public static boolean savePhotoToSDCard(Bitmap bitmap, String path) {
		if (bitmap == null || bitmap.isRecycled() || path == null) {
			return false;
		}
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			return saved;
		} catch (IOException e) {
			Log.e(TAG, "save failed: " + path, e);
			file.delete();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
