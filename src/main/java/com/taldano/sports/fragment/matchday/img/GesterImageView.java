package com.taldano.sports.fragment.matchday.img;

import android.content.Context;
import android.util.AttributeSet;

import com.taldano.sports.fragment.clip.ClipZoomImageView;

/**
 * Full-screen zoomable picture of ImageDetailFragment: the viewer mode of ClipZoomImageView (fit,
 * pinch and double-tap zoom, drag; a single tap goes to OnceClick), plus a long-press listener.
 */
public class GesterImageView extends ClipZoomImageView {

	public interface LongPressListener {
		/** true when the long press was handled */
		boolean longPress();
	}

	private LongPressListener mLongPressListener;

	public GesterImageView(Context context) {
		super(context);
	}

	public GesterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLongPresListener(LongPressListener listener) {
		mLongPressListener = listener;
	}

	@Override
	protected boolean onLongPressed() {
		return mLongPressListener != null && mLongPressListener.longPress();
	}
}
