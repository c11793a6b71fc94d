package com.taldano.sports.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 可拉伸的ScrollView：dragging past the top or the bottom moves the content by half the finger
 * distance, and on release it springs back to its place.
 */
public class StretchScrollView extends ScrollView {

	private static final float DAMPING = 0.5f;
	private static final long SPRING_BACK_DURATION = 300;

	private View mContent;
	private final Rect mNormal = new Rect();
	private float mLastY;
	private boolean mTracking;

	public StretchScrollView(Context context) {
		super(context);
	}

	public StretchScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StretchScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			mContent = getChildAt(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mContent == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mTracking) {
				mLastY = ev.getY();
				mTracking = true;
			}
			float y = ev.getY();
			int delta = (int) ((y - mLastY) * DAMPING);
			mLastY = y;
			if (isAtEdge(delta)) {
				if (mNormal.isEmpty()) {
					mNormal.set(mContent.getLeft(), mContent.getTop(), mContent.getRight(), mContent.getBottom());
				}
				int offset = mContent.getTop() - mNormal.top;
				if (offset != 0 && (offset + delta == 0 || (offset > 0) != (offset + delta > 0))) {
					// Dragged back past the resting place: normal scrolling takes over.
					mContent.layout(mNormal.left, mNormal.top, mNormal.right, mNormal.bottom);
					mNormal.setEmpty();
				} else {
					mContent.layout(mContent.getLeft(), mContent.getTop() + delta, mContent.getRight(),
							mContent.getBottom() + delta);
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			springBack();
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** True when the drag pulls beyond the top or the bottom, or the content is already moved. */
	private boolean isAtEdge(int delta) {
		if (!mNormal.isEmpty()) {
			return true;
		}
		int maxScroll = Math.max(0, mContent.getMeasuredHeight() - getHeight());
		return (delta > 0 && getScrollY() == 0) || (delta < 0 && getScrollY() >= maxScroll);
	}

	private void springBack() {
		if (mNormal.isEmpty()) {
			return;
		}
		TranslateAnimation anim = new TranslateAnimation(0, 0, mContent.getTop() - mNormal.top, 0);
		anim.setDuration(SPRING_BACK_DURATION);
		anim.setInterpolator(new DecelerateInterpolator());
		mContent.startAnimation(anim);
		mContent.layout(mNormal.left, mNormal.top, mNormal.right, mNormal.bottom);
		mNormal.setEmpty();
	}
}
