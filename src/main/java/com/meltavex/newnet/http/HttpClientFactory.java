package com.meltavex.newnet.http;

import com.meltavex.newnet.HttpRequestWrapper.HttpPriority;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out a client per request. Each priority has its own pool of daemon worker threads, so
 * background traffic never holds up foreground requests: 6 threads for Foreground, 4 for Normal,
 * 2 for Background.
 */
public class HttpClientFactory {
	private static final ExecutorService FOREGROUND = newPool("http-fg", 6);
	private static final ExecutorService NORMAL = newPool("http-normal", 4);
	private static final ExecutorService BACKGROUND = newPool("http-bg", 2);

	public static AsyncHttpClient createHttpClient(HttpPriority priority) {
		ExecutorService executor;
		if (priority == HttpPriority.Foreground) {
			executor = FOREGROUND;
		} else if (priority == HttpPriority.Background) {
			executor = BACKGROUND;
		} else {
			executor = NORMAL;
		}
		return new AsyncHttpClient(executor);
	}

	private static ExecutorService newPool(final String name, int threads) {
		ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
					private final AtomicInteger count = new AtomicInteger();

					@Override
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r, name + "-" + count.incrementAndGet());
						t.setDaemon(true);
						return t;
					}
				});
		pool.allowCoreThreadTimeOut(true);
		return pool;
	}
}
