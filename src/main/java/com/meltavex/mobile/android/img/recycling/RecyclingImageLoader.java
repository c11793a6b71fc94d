package com.meltavex.mobile.android.img.recycling;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;

import com.meltavex.mobile.android.img.recycling.FailReason.FailType;
import com.meltavex.mobile.android.img.recycling.drawable.IRecyclingDrawable;
import com.meltavex.mobile.android.img.recycling.drawable.RecyclingBitmapDrawable;
import com.meltavex.mobile.android.img.recycling.view.RecyclingImageView;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Future;

/**
 * Loads an image uri into a RecyclingImageView: from the memory cache at once, otherwise on a
 * worker thread (LoadOptions.syncFlag: on the calling thread, except network loads on the UI
 * thread), showing LoadOptions.defaultImageResId meanwhile and imageOnFail on failure. The
 * result is set on the UI thread, and only if the view has not asked for another image since.
 * An empty uri shows the default image and reports a failure.
 */
public class RecyclingImageLoader {

	private static final int FADE_IN_MILLIS = 300;

	/** The load each view waits for; a result whose task is no longer here is dropped. */
	private static final Map<RecyclingImageView, LoadTask> viewTasks =
			Collections.synchronizedMap(new WeakHashMap<RecyclingImageView, LoadTask>());

	/** Produces the drawable of one task on the thread that runs it. */
	interface Source {
		Drawable load(LoadTask task) throws ImageLoader.LoadException, ImageLoader.CancelledException;
	}

	public static Future<?> loadImage(RecyclingImageView view, final String uri, LoadOptions options,
			ImageLoadingListener listener) {
		if (view == null) {
			return null;
		}
		final LoadOptions loadOptions = options == null ? LoadOptions.defaultOption() : options;
		if (TextUtils.isEmpty(uri)) {
			cancelImageLoadTask(view);
			if (listener != null) {
				listener.onLoadingStarted(uri, view, loadOptions);
			}
			showStub(view, uri, loadOptions.defaultImageResId);
			if (listener != null) {
				listener.onLoadingFailed(uri, view, loadOptions,
						new FailReason(FailType.UNKNOWN, new IllegalArgumentException("empty uri")));
			}
			return null;
		}
		final Context context = view.getContext();
		return start(view, uri, ImageLoader.memoryKey(uri, loadOptions), loadOptions, listener,
				RecyclingUtils.isNetworkUri(uri), new Source() {
					@Override
					public Drawable load(LoadTask task) throws ImageLoader.LoadException, ImageLoader.CancelledException {
						return ImageLoader.loadDrawable(context, uri, loadOptions, task);
					}
				});
	}

	/** Stops the load the view waits for; its result, if any comes, is dropped. */
	public static void cancelImageLoadTask(RecyclingImageView view) {
		if (view == null) {
			return;
		}
		LoadTask task = viewTasks.remove(view);
		if (task != null) {
			task.cancelled = true;
			Future<?> future = task.future;
			if (future != null) {
				future.cancel(false);
			}
		}
	}

	/**
	 * Common path of single and multi loads: a memory hit is set at once, anything else runs the
	 * source in a LoadTask.
	 */
	static Future<?> start(RecyclingImageView view, String displayUri, String memoryKey, LoadOptions options,
			ImageLoadingListener listener, boolean network, Source source) {
		cancelImageLoadTask(view);
		if (listener != null) {
			listener.onLoadingStarted(displayUri, view, options);
		}
		Bitmap cached = ImageLoader.getMemoryCache().get(memoryKey);
		if (cached != null) {
			Drawable drawable = new RecyclingBitmapDrawable(view.getResources(), cached, displayUri);
			view.setImageDrawable(drawable);
			if (listener != null) {
				listener.onLoadingComplete(displayUri, view, options, drawable, true);
			}
			return null;
		}
		showStub(view, displayUri, options.defaultImageResId);
		LoadTask task = new LoadTask(view, displayUri, options, listener, source);
		viewTasks.put(view, task);
		if (options.syncFlag && (!network || Looper.myLooper() != Looper.getMainLooper())) {
			task.sync = true;
			task.run();
			return null;
		}
		Future<?> future = ImageLoader.getExecutor().submit(task);
		task.future = future;
		return future;
	}

	/**
	 * Shows the placeholder while loading. A view that already shows this uri keeps it; without a
	 * placeholder an image loaded earlier for another uri is cleared, anything else the view
	 * shows (from its layout or the caller) stays.
	 */
	private static void showStub(RecyclingImageView view, String uri, int resId) {
		Drawable current = view.getDrawable();
		if (current instanceof IRecyclingDrawable) {
			IRecyclingDrawable recycling = (IRecyclingDrawable) current;
			if (recycling.isValid() && !TextUtils.isEmpty(uri) && uri.equals(recycling.getUri())) {
				return;
			}
		}
		if (resId > 0) {
			setResource(view, resId);
		} else if (current instanceof IRecyclingDrawable) {
			view.setImageDrawable(null);
		}
	}

	private static void setResource(RecyclingImageView view, int resId) {
		try {
			view.setImageDrawable(view.getResources().getDrawable(resId));
		} catch (Resources.NotFoundException e) {
			view.setImageDrawable(null);
		}
	}

	/** One load for one view. */
	static class LoadTask implements Runnable, ImageLoader.LoadControl {
		private final WeakReference<RecyclingImageView> viewRef;
		final String uri;
		final LoadOptions options;
		private final ImageLoadingListener listener;
		private final Source source;
		volatile boolean cancelled = false;
		volatile Future<?> future;
		boolean sync = false;
		private int lastProgressPercent = -1;

		LoadTask(RecyclingImageView view, String uri, LoadOptions options, ImageLoadingListener listener, Source source) {
			this.viewRef = new WeakReference<RecyclingImageView>(view);
			this.uri = uri;
			this.options = options;
			this.listener = listener;
			this.source = source;
		}

		Context getContext() {
			RecyclingImageView view = viewRef.get();
			return view == null ? null : view.getContext();
		}

		/** True once the view is gone, wants another image or the task was cancelled. */
		@Override
		public boolean isCancelled() {
			if (cancelled) {
				return true;
			}
			RecyclingImageView view = viewRef.get();
			return view == null || viewTasks.get(view) != this;
		}

		@Override
		public void onProgress(final int current, final int total) {
			if (listener == null || !listener.onNeedProgress()) {
				return;
			}
			int percent = total > 0 ? (int) (current * 100L / total) : 0;
			if (total > 0 && percent < 100 && percent - lastProgressPercent < ImageLoadingListener.progressInterval) {
				return;
			}
			lastProgressPercent = percent;
			ImageLoader.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isCancelled()) {
						listener.onLoadingProgress(current, total);
					}
				}
			});
		}

		@Override
		public void run() {
			if (isCancelled()) {
				deliverCancelled();
				return;
			}
			try {
				deliverComplete(source.load(this));
			} catch (ImageLoader.LoadException e) {
				deliverFailed(e.reason);
			} catch (ImageLoader.CancelledException e) {
				deliverCancelled();
			} catch (OutOfMemoryError e) {
				deliverFailed(new FailReason(FailType.OUT_OF_MEMORY, e));
			} catch (RuntimeException e) {
				deliverFailed(new FailReason(FailType.UNKNOWN, e));
			}
		}

		/** The view, if it still waits for this task; it then waits no more. */
		private RecyclingImageView takeView() {
			RecyclingImageView view = viewRef.get();
			if (view == null || cancelled) {
				return null;
			}
			synchronized (viewTasks) {
				if (viewTasks.get(view) != this) {
					return null;
				}
				viewTasks.remove(view);
			}
			return view;
		}

		private void deliverComplete(final Drawable drawable) {
			ImageLoader.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					RecyclingImageView view = takeView();
					if (view == null) {
						notifyCancelled();
						return;
					}
					view.setImageDrawable(drawable);
					if (options.animationForAsync && !sync) {
						AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
						fadeIn.setDuration(FADE_IN_MILLIS);
						view.startAnimation(fadeIn);
					}
					if (listener != null) {
						listener.onLoadingComplete(uri, view, options, drawable, false);
					}
				}
			});
		}

		private void deliverFailed(final FailReason reason) {
			ImageLoader.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					RecyclingImageView view = takeView();
					if (view == null) {
						notifyCancelled();
						return;
					}
					if (options.imageOnFail > 0) {
						setResource(view, options.imageOnFail);
					}
					if (listener != null) {
						listener.onLoadingFailed(uri, view, options, reason);
					}
				}
			});
		}

		private void deliverCancelled() {
			ImageLoader.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					RecyclingImageView view = viewRef.get();
					if (view != null && !cancelled) {
						synchronized (viewTasks) {
							if (viewTasks.get(view) == LoadTask.this) {
								viewTasks.remove(view);
							}
						}
					}
					notifyCancelled();
				}
			});
		}

		private void notifyCancelled() {
			if (listener != null) {
				listener.onLoadingCancelled(uri, viewRef.get(), options);
			}
		}
	}
}
