package com.meltavex.mobile.android.img.recycling;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.meltavex.mobile.android.img.recycling.FailReason.FailType;
import com.meltavex.mobile.android.img.recycling.ImageLoaderUtils.BitmapCache;
import com.meltavex.mobile.android.img.recycling.RecyclingUtils.Scheme;
import com.meltavex.mobile.android.img.recycling.cache.disc.DiscCacheAware;
import com.meltavex.mobile.android.img.recycling.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.meltavex.mobile.android.img.recycling.cache.disc.naming.Md5FileNameGenerator;
import com.meltavex.mobile.android.img.recycling.cache.memory.MemoryCacheAware;
import com.meltavex.mobile.android.img.recycling.cache.memory.impl.LruMemoryCache;
import com.meltavex.mobile.android.img.recycling.drawable.RecyclingBitmapDrawable;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The loading engine shared by RecyclingImageLoader and RecyclingMultiImageLoader: worker
 * threads, the memory cache (decoded bitmaps, keyed by uri and LoadOptions.parameterKeyString())
 * and the disc cache (downloaded files, keyed by url).
 */
public class ImageLoader {

	/**
	 * false while a list is being scrolled (ListViewScrollListener): images that are in no cache
	 * are then not downloaded and their loads end as cancelled; the list binds its rows again
	 * when the scroll stops.
	 */
	public static volatile boolean mIsDownLoad = true;

	private static final String TAG = ImageLoaderUtils.TAG;
	private static final int THREAD_COUNT = 3;
	private static final long DISC_CACHE_SIZE = 50L * 1024 * 1024;
	private static final String DISC_CACHE_DIR = "images";
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	private static final int MAX_REDIRECTS = 5;

	private static ExecutorService executor;
	private static MemoryCacheAware<String, Bitmap> memoryCache;
	private static DiscCacheAware discCache;
	/** One lock per url being downloaded, so the same url is fetched once at a time. */
	private static final ConcurrentHashMap<String, Object> downloadLocks = new ConcurrentHashMap<String, Object>();
	private static final AtomicInteger tempCount = new AtomicInteger();

	static final Handler uiHandler = new Handler(Looper.getMainLooper());

	/** A load that failed, with the reason for the listener. */
	static class LoadException extends Exception {
		final FailReason reason;

		LoadException(FailType type, Throwable cause) {
			super(cause == null ? String.valueOf(type) : cause.toString(), cause);
			this.reason = new FailReason(type, cause);
		}
	}

	/** A load that stopped because its view wants another image or downloads are paused. */
	static class CancelledException extends Exception {
	}

	/** What a running load asks of the task that runs it. */
	interface LoadControl {
		boolean isCancelled();

		void onProgress(int current, int total);
	}

	static synchronized ExecutorService getExecutor() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(THREAD_COUNT, new ThreadFactory() {
				private final AtomicInteger count = new AtomicInteger();

				@Override
				public Thread newThread(final Runnable r) {
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
							r.run();
						}
					}, "image-loader-" + count.incrementAndGet());
					t.setDaemon(true);
					return t;
				}
			});
		}
		return executor;
	}

	public static synchronized MemoryCacheAware<String, Bitmap> getMemoryCache() {
		if (memoryCache == null) {
			long max = Runtime.getRuntime().maxMemory() / 8;
			memoryCache = new LruMemoryCache((int) Math.min(max, Integer.MAX_VALUE));
		}
		return memoryCache;
	}

	public static synchronized DiscCacheAware getDiscCache(Context context) {
		if (discCache == null) {
			File dir = new File(context.getApplicationContext().getCacheDir(), DISC_CACHE_DIR);
			discCache = new TotalSizeLimitedDiscCache(dir, new Md5FileNameGenerator(), DISC_CACHE_SIZE);
		}
		return discCache;
	}

	/** 内存缓存的key：同一uri在不同尺寸、裁剪方式下是不同的图片 */
	static String memoryKey(String uri, LoadOptions options) {
		return uri + ImageLoaderUtils.WH_JOIN_CHAR + options.parameterKeyString();
	}

	/**
	 * Loads one uri (http(s) through the disc cache, a local path or file://, drawable://id) on the
	 * calling worker thread. A bitmap comes back as a RecyclingBitmapDrawable and goes into the
	 * memory cache when options.createMemory; a drawable resource that is no bitmap (a shape, a
	 * selector) comes back as it is.
	 */
	static Drawable loadDrawable(Context context, String uri, LoadOptions options, LoadControl control)
			throws LoadException, CancelledException {
		Resources res = context.getResources();
		String key = memoryKey(uri, options);
		Bitmap cached = getMemoryCache().get(key);
		if (cached != null) {
			return new RecyclingBitmapDrawable(res, cached, uri);
		}
		Scheme scheme = Scheme.ofUri(uri);
		BitmapCache bitmapCache;
		try {
			switch (scheme) {
			case HTTP:
			case HTTPS: {
				File file = getNetworkFile(context, uri, options, control);
				bitmapCache = ImageLoaderUtils.decodeFileToCache(file.getPath(), options.sizeString, options.cropType);
				if (bitmapCache == null || bitmapCache.bitmap == null) {
					// 下载的内容不是图片（如错误页），删掉以便下次重新下载
					file.delete();
				}
				break;
			}
			case FILE: {
				String path = Scheme.FILE.crop(uri);
				if (!new File(path).isFile()) {
					throw new LoadException(FailType.IO_ERROR, new FileNotFoundException(path));
				}
				bitmapCache = ImageLoaderUtils.decodeFileToCache(path, options.sizeString, options.cropType);
				break;
			}
			case DRAWABLE: {
				int id;
				try {
					id = Integer.parseInt(Scheme.DRAWABLE.crop(uri));
				} catch (NumberFormatException e) {
					throw new LoadException(FailType.UNKNOWN, e);
				}
				bitmapCache = ImageLoaderUtils.decodeResourceToCache(res, id, options.sizeString);
				if (bitmapCache == null || bitmapCache.bitmap == null) {
					try {
						Drawable drawable = res.getDrawable(id);
						if (drawable != null) {
							return drawable;
						}
					} catch (Resources.NotFoundException e) {
						throw new LoadException(FailType.IO_ERROR, e);
					}
				}
				break;
			}
			default:
				throw new LoadException(FailType.UNKNOWN, new IllegalArgumentException("unsupported uri: " + uri));
			}
		} catch (OutOfMemoryError e) {
			throw new LoadException(FailType.OUT_OF_MEMORY, e);
		}
		if (bitmapCache == null || bitmapCache.bitmap == null) {
			throw new LoadException(FailType.DECODING_ERROR, null);
		}
		if (options.createMemory) {
			getMemoryCache().put(key, bitmapCache.bitmap);
		}
		return new RecyclingBitmapDrawable(res, bitmapCache.bitmap, uri);
	}

	/** The cached file of a url, downloaded first when it is not on disc yet. */
	private static File getNetworkFile(Context context, String url, LoadOptions options, LoadControl control)
			throws LoadException, CancelledException {
		DiscCacheAware disc = getDiscCache(context);
		File file = disc.get(url);
		if (file.length() > 0) {
			return file;
		}
		if (!options.allowDownload) {
			throw new LoadException(FailType.NETWORK_DENIED, null);
		}
		Object lock = new Object();
		Object existing = downloadLocks.putIfAbsent(url, lock);
		if (existing != null) {
			lock = existing;
		}
		try {
			synchronized (lock) {
				file = disc.get(url);
				if (file.length() > 0) {
					return file;
				}
				if (!mIsDownLoad || control.isCancelled()) {
					throw new CancelledException();
				}
				File temp = new File(file.getPath() + "." + tempCount.incrementAndGet() + ".tmp");
				try {
					download(url, temp, options, control);
				} catch (IOException e) {
					temp.delete();
					Log.w(TAG, "download failed: " + url + " " + e);
					throw new LoadException(FailType.IO_ERROR, e);
				}
				disc.put(url, temp);
				temp.delete();
				file = disc.get(url);
				if (file.length() <= 0) {
					throw new LoadException(FailType.IO_ERROR, new IOException("cache write failed: " + url));
				}
				return file;
			}
		} finally {
			downloadLocks.remove(url, lock);
		}
	}

	private static void download(String uri, File target, LoadOptions options, LoadControl control) throws IOException {
		URL url = new URL(uri);
		HttpURLConnection conn;
		int redirects = 0;
		while (true) {
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			// 手动跟随跳转，http和https之间的跳转也能跟上
			conn.setInstanceFollowRedirects(false);
			if (options.getRequestWebp()) {
				conn.setRequestProperty("Accept", "image/webp,image/*;q=0.8");
			}
			int code = conn.getResponseCode();
			if (code >= 300 && code < 400 && code != HttpURLConnection.HTTP_NOT_MODIFIED) {
				String location = conn.getHeaderField("Location");
				conn.disconnect();
				if (location == null || ++redirects > MAX_REDIRECTS) {
					throw new IOException("bad redirect " + code + " for " + uri);
				}
				url = new URL(url, location);
				continue;
			}
			if (code != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				throw new IOException("HTTP " + code + " for " + uri);
			}
			break;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			int total = conn.getContentLength();
			in = new BufferedInputStream(conn.getInputStream());
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8 * 1024];
			int current = 0;
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				current += count;
				control.onProgress(current, total);
			}
			out.flush();
			if (total > 0 && current < total) {
				throw new IOException("truncated: " + current + " of " + total + " bytes");
			}
		} finally {
			closeQuietly(in);
			closeQuietly(out);
			conn.disconnect();
		}
	}

	/** Runs r on the UI thread: at once when called there, posted otherwise. */
	static void runOnUiThread(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			uiHandler.post(r);
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
