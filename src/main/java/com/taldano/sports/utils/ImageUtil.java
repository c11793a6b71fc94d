package com.taldano.sports.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Decoding of photos picked or taken for clipping.
 */
public class ImageUtil {

	private static final String TAG = "ImageUtil";
	private static final int DECODE_RETRY_COUNT = 3;

	/**
	 * Decodes the image file through its file descriptor, sampled down (by a power of 2) as far as
	 * it stays at least the target size: percent % of the screen when fitScreen, else percent % of
	 * the image's own size. An OutOfMemoryError doubles the sample size, up to 3 tries. Returns
	 * null when the file cannot be read or decoded.
	 */
	public static Bitmap DecodeFileDescriptor(String path, int percent, boolean fitScreen) {
		if (path == null || percent <= 0) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			int targetWidth;
			int targetHeight;
			if (fitScreen) {
				DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
				// 按竖屏计算：短边对短边，长边对长边
				targetWidth = Math.min(dm.widthPixels, dm.heightPixels) * percent / 100;
				targetHeight = Math.max(dm.widthPixels, dm.heightPixels) * percent / 100;
				if (options.outWidth > options.outHeight) {
					int t = targetWidth;
					targetWidth = targetHeight;
					targetHeight = t;
				}
			} else {
				targetWidth = options.outWidth * percent / 100;
				targetHeight = options.outHeight * percent / 100;
			}
			int sampleSize = 1;
			while (options.outWidth / (sampleSize * 2) >= targetWidth && options.outHeight / (sampleSize * 2) >= targetHeight) {
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			for (int i = 0; i < DECODE_RETRY_COUNT; i++) {
				options.inSampleSize = sampleSize;
				try {
					return BitmapFactory.decodeFileDescriptor(in.getFD(), null, options);
				} catch (OutOfMemoryError e) {
					Log.e(TAG, "OutOfMemoryError at sample size " + sampleSize);
					sampleSize *= 2;
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "cannot read " + path, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	/**
	 * Turns the bitmap upright as the file's EXIF orientation tells (rotation and mirroring). A
	 * new bitmap replaces (and recycles) the given one; without EXIF orientation, or when the
	 * turn fails, the given bitmap comes back.
	 */
	public static Bitmap processExifTransform(String path, Bitmap bitmap) {
		if (path == null || bitmap == null) {
			return bitmap;
		}
		int orientation;
		try {
			orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		switch (orientation) {
		case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
			matrix.setScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			matrix.setRotate(180);
			break;
		case ExifInterface.ORIENTATION_FLIP_VERTICAL:
			matrix.setRotate(180);
			matrix.postScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_TRANSPOSE:
			matrix.setRotate(90);
			matrix.postScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_90:
			matrix.setRotate(90);
			break;
		case ExifInterface.ORIENTATION_TRANSVERSE:
			matrix.setRotate(-90);
			matrix.postScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			matrix.setRotate(-90);
			break;
		default:
			return bitmap;
		}
		try {
			Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			if (turned != bitmap) {
				bitmap.recycle();
			}
			return turned;
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "OutOfMemoryError turning " + path);
			return bitmap;
		}
	}
}
