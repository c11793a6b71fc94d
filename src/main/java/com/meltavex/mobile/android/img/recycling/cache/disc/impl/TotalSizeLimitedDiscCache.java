package com.meltavex.mobile.android.img.recycling.cache.disc.impl;

import com.meltavex.mobile.android.img.recycling.cache.disc.DiscCacheAware;
import com.meltavex.mobile.android.img.recycling.cache.disc.naming.FileNameGenerator;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Disc cache in one directory, one file per key (named by the FileNameGenerator). When the files
 * put exceed sizeLimit bytes, the least recently used ones are deleted. get() marks a file as used.
 */
public class TotalSizeLimitedDiscCache implements DiscCacheAware {

	private final File cacheDir;
	private final FileNameGenerator fileNameGenerator;
	private final long sizeLimit;
	private long cacheSize = -1;

	public TotalSizeLimitedDiscCache(File cacheDir, FileNameGenerator fileNameGenerator, long sizeLimit) {
		this.cacheDir = cacheDir;
		this.fileNameGenerator = fileNameGenerator;
		this.sizeLimit = sizeLimit;
	}

	@Override
	public synchronized void put(String key, File file) {
		if (file == null || !file.exists()) {
			return;
		}
		File target = get(key);
		if (!target.equals(file)) {
			target.delete();
			if (!file.renameTo(target)) {
				return;
			}
		}
		target.setLastModified(System.currentTimeMillis());
		// 重新计算一次总大小，超出时删掉最久没用的文件
		cacheSize = -1;
		trim(target);
	}

	/** The file a key is (or would be) stored in; it may not exist. */
	@Override
	public File get(String key) {
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		File file = new File(cacheDir, fileNameGenerator.generate(key));
		if (file.exists()) {
			file.setLastModified(System.currentTimeMillis());
		}
		return file;
	}

	@Override
	public synchronized void clear() {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
		cacheSize = 0;
	}

	private void trim(File keep) {
		File[] files = cacheDir.listFiles();
		if (files == null) {
			return;
		}
		if (cacheSize < 0) {
			cacheSize = 0;
			for (File f : files) {
				cacheSize += f.length();
			}
		}
		if (cacheSize <= sizeLimit) {
			return;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				long d = a.lastModified() - b.lastModified();
				return d < 0 ? -1 : (d > 0 ? 1 : 0);
			}
		});
		for (File f : files) {
			if (cacheSize <= sizeLimit) {
				break;
			}
			if (f.equals(keep)) {
				continue;
			}
			long length = f.length();
			if (f.delete()) {
				cacheSize -= length;
			}
		}
	}
}
