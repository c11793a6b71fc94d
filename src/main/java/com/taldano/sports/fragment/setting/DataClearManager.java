package com.taldano.sports.fragment.setting;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * The app's cache: the internal cache directory (images, web pages, clipped photos) and, when the
 * external storage is mounted, the external one.
 */
public class DataClearManager {

	/**
	 * The size of both cache directories, readable, e.g. "0K", "512.00KB", "1.25MB".
	 */
	public static String getTotalCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	/**
	 * Deletes everything inside both cache directories; the directories stay. Returns true when
	 * nothing was left behind.
	 */
	public static boolean clearAllCache(Context context) {
		boolean cleared = deleteContent(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cleared &= deleteContent(context.getExternalCacheDir());
		}
		return cleared;
	}

	private static boolean deleteContent(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return true;
		}
		boolean deleted = true;
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleted &= deleteContent(child);
				deleted &= child.delete();
			}
		}
		return deleted;
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	private static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return "0K";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return scaled(kiloByte) + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return scaled(megaByte) + "MB";
		}
		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			return scaled(gigaByte) + "GB";
		}
		return scaled(teraBytes) + "TB";
	}

	private static String scaled(double value) {
		return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
