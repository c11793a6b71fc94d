package com.taldano.sports.fragment.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.meltavex.mobile.android.img.recycling.view.AutoAttachRecyclingImageView;

/**
 * Image view that zooms (pinch, double tap) and drags its picture through the image matrix.
 * <p>
 * Without a clip frame (horizontal padding below 0, the default) it is a viewer: the picture is
 * first fitted into the view and centred, can be zoomed up to 4 times that, and stays centred
 * along a side that is shorter than the view. Inside a pager, a drag at the picture's edge goes to
 * the pager.
 * <p>
 * With a horizontal padding of 0 or more there is a square clip frame, the view's width minus the
 * padding on both sides, centred. The picture then always covers the frame, and clip() returns
 * the part inside the frame.
 * <p>
 * A single tap goes to OnceClick, a long press to onLongPressed().
 */
public class ClipZoomImageView extends AutoAttachRecyclingImageView {

	public interface OnceClick {
		void onceClick();
	}

	private static final float MAX_SCALE_TIMES = 4f;
	private static final float DOUBLE_TAP_TIMES = 2f;
	private static final int ANIMATION_FRAME_MILLIS = 16;
	private static final float ANIMATION_STEP_IN = 1.07f;
	private static final float ANIMATION_STEP_OUT = 0.93f;

	private Matrix mScaleMatrix;
	private final float[] mMatrixValues = new float[9];
	private ScaleGestureDetector mScaleGestureDetector;
	private GestureDetector mGestureDetector;
	private OnceClick mOnceClick;

	private boolean mNeedFit = true;
	private float mInitScale = 1f;
	private int mHorizontalPadding = -1;
	private boolean mAutoScaling = false;

	private int mTouchSlop;
	private float mLastX;
	private float mLastY;
	private int mLastPointerCount;
	private boolean mDragging;

	public ClipZoomImageView(Context context) {
		super(context);
		init(context);
	}

	public ClipZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScaleMatrix = new Matrix();
		super.setScaleType(ScaleType.MATRIX);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mOnceClick != null) {
					mOnceClick.onceClick();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mAutoScaling || getDrawable() == null) {
					return true;
				}
				float target = getScale() < mInitScale * DOUBLE_TAP_TIMES - 0.01f ? mInitScale * DOUBLE_TAP_TIMES : mInitScale;
				post(new AutoScaleRunnable(target, e.getX(), e.getY()));
				mAutoScaling = true;
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (!mScaleGestureDetector.isInProgress() && !mDragging) {
					onLongPressed();
				}
			}
		});
		mNeedFit = true;
		fitIfReady();
	}

	public void setmOnceClick(OnceClick onceClick) {
		mOnceClick = onceClick;
	}

	/** Hook for a long press; true when it was handled. */
	protected boolean onLongPressed() {
		return false;
	}

	/** Below 0: no clip frame (viewer); 0 or more: a square frame with this padding left and right. */
	void setHorizontalPadding(int padding) {
		mHorizontalPadding = padding;
		mNeedFit = true;
		fitIfReady();
		invalidate();
	}

	/** The square clip frame of a width x height view, padding px in from the sides, centred. */
	static RectF clipFrame(int width, int height, int padding) {
		float side = Math.max(0, Math.min(width - 2 * padding, height - 2 * padding));
		float left = (width - side) / 2f;
		float top = (height - side) / 2f;
		return new RectF(left, top, left + side, top + side);
	}

	private boolean hasClipFrame() {
		return mHorizontalPadding >= 0;
	}

	private RectF getFrame() {
		if (hasClipFrame()) {
			return clipFrame(getWidth(), getHeight(), mHorizontalPadding);
		}
		return new RectF(0, 0, getWidth(), getHeight());
	}

	/** The clip frame's part of the picture, at the size it has on screen. */
	public Bitmap clip() {
		RectF frame = getFrame();
		int width = Math.max(1, Math.round(frame.width()));
		int height = Math.max(1, Math.round(frame.height()));
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Drawable drawable = getDrawable();
		if (drawable != null) {
			Canvas canvas = new Canvas(bitmap);
			canvas.translate(-frame.left, -frame.top);
			canvas.concat(new Matrix(mScaleMatrix));
			drawable.draw(canvas);
		}
		return bitmap;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		mNeedFit = true;
		fitIfReady();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		mNeedFit = true;
		fitIfReady();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		mNeedFit = true;
		fitIfReady();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			mNeedFit = true;
		}
		fitIfReady();
	}

	/**
	 * Puts a new picture at its first scale: fitted into the view, or covering the clip frame. It
	 * waits until the view has a size.
	 */
	private void fitIfReady() {
		// 父类构造方法里也会设置图片，那时本类还没初始化
		if (mScaleMatrix == null || !mNeedFit || getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		mNeedFit = false;
		mScaleMatrix.reset();
		Drawable drawable = getDrawable();
		int dw = drawable == null ? -1 : drawable.getIntrinsicWidth();
		int dh = drawable == null ? -1 : drawable.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0) {
			mInitScale = 1f;
			setImageMatrix(mScaleMatrix);
			return;
		}
		RectF frame = getFrame();
		float scale;
		if (hasClipFrame()) {
			scale = Math.max(frame.width() / dw, frame.height() / dh);
		} else {
			scale = Math.min(frame.width() / dw, frame.height() / dh);
		}
		if (scale <= 0) {
			scale = 1f;
		}
		mInitScale = scale;
		mScaleMatrix.postScale(scale, scale);
		mScaleMatrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
		setImageMatrix(mScaleMatrix);
	}

	private float getScale() {
		mScaleMatrix.getValues(mMatrixValues);
		return mMatrixValues[Matrix.MSCALE_X];
	}

	/** The picture's rectangle on screen. */
	private RectF getMatrixRect() {
		RectF rect = new RectF();
		Drawable drawable = getDrawable();
		if (drawable != null) {
			rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			mScaleMatrix.mapRect(rect);
		}
		return rect;
	}

	/** Scales by factor around (x, y), kept between the first scale and 4 times that. */
	private void zoomBy(float factor, float x, float y) {
		Drawable drawable = getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		float scale = getScale();
		float target = Math.max(mInitScale, Math.min(mInitScale * MAX_SCALE_TIMES, scale * factor));
		if (scale <= 0 || target == scale) {
			return;
		}
		float f = target / scale;
		mScaleMatrix.postScale(f, f, x, y);
		checkBounds();
		setImageMatrix(mScaleMatrix);
	}

	/**
	 * Keeps the picture over the frame: a side longer than the frame may not leave a gap at an
	 * edge, a shorter side is centred.
	 */
	private void checkBounds() {
		RectF rect = getMatrixRect();
		RectF frame = getFrame();
		float dx = 0;
		float dy = 0;
		if (rect.width() >= frame.width()) {
			if (rect.left > frame.left) {
				dx = frame.left - rect.left;
			} else if (rect.right < frame.right) {
				dx = frame.right - rect.right;
			}
		} else {
			dx = frame.centerX() - rect.centerX();
		}
		if (rect.height() >= frame.height()) {
			if (rect.top > frame.top) {
				dy = frame.top - rect.top;
			} else if (rect.bottom < frame.bottom) {
				dy = frame.bottom - rect.bottom;
			}
		} else {
			dy = frame.centerY() - rect.centerY();
		}
		mScaleMatrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mGestureDetector.onTouchEvent(event)) {
			// a double tap starts its own animation
			if (mAutoScaling) {
				return true;
			}
		}
		mScaleGestureDetector.onTouchEvent(event);

		float x = 0;
		float y = 0;
		int pointerCount = event.getPointerCount();
		int action = event.getActionMasked();
		// the finger going up no longer counts
		int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		int counted = 0;
		for (int i = 0; i < pointerCount; i++) {
			if (i == skip) {
				continue;
			}
			x += event.getX(i);
			y += event.getY(i);
			counted++;
		}
		if (counted > 0) {
			x /= counted;
			y /= counted;
		}
		if (counted != mLastPointerCount) {
			mLastX = x;
			mLastY = y;
			mLastPointerCount = counted;
		}

		ViewParent parent = getParent();
		RectF rect = getMatrixRect();
		RectF frame = getFrame();
		boolean canPanX = rect.width() > frame.width() + 0.5f;
		boolean canPanY = rect.height() > frame.height() + 0.5f;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mDragging = false;
			if (parent != null && (canPanX || hasClipFrame())) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mAutoScaling || getDrawable() == null) {
				break;
			}
			float dx = x - mLastX;
			float dy = y - mLastY;
			if (!mDragging) {
				mDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
			}
			if (mDragging) {
				if (parent != null && !hasClipFrame() && !mScaleGestureDetector.isInProgress() && pointerCount == 1) {
					// 图片已到边缘，继续向外拖动时交给父控件（如ViewPager）
					boolean atLeft = rect.left >= frame.left - 0.5f;
					boolean atRight = rect.right <= frame.right + 0.5f;
					boolean horizontal = Math.abs(dx) > Math.abs(dy);
					if (!canPanX || (horizontal && ((dx > 0 && atLeft) || (dx < 0 && atRight)))) {
						parent.requestDisallowInterceptTouchEvent(false);
					}
				}
				mScaleMatrix.postTranslate(canPanX || hasClipFrame() ? dx : 0, canPanY || hasClipFrame() ? dy : 0);
				checkBounds();
				setImageMatrix(mScaleMatrix);
				mLastX = x;
				mLastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastPointerCount = 0;
			mDragging = false;
			break;
		default:
			break;
		}
		return true;
	}

	/** Double-tap zoom towards a target scale, a step a frame. */
	private class AutoScaleRunnable implements Runnable {
		private final float mTargetScale;
		private final float mX;
		private final float mY;
		private final float mStep;

		AutoScaleRunnable(float targetScale, float x, float y) {
			mTargetScale = targetScale;
			mX = x;
			mY = y;
			mStep = getScale() < targetScale ? ANIMATION_STEP_IN : ANIMATION_STEP_OUT;
		}

		@Override
		public void run() {
			mScaleMatrix.postScale(mStep, mStep, mX, mY);
			checkBounds();
			setImageMatrix(mScaleMatrix);
			float scale = getScale();
			if ((mStep > 1f && scale < mTargetScale) || (mStep < 1f && scale > mTargetScale)) {
				postDelayed(this, ANIMATION_FRAME_MILLIS);
			} else {
				float f = mTargetScale / scale;
				mScaleMatrix.postScale(f, f, mX, mY);
				checkBounds();
				setImageMatrix(mScaleMatrix);
				mAutoScaling = false;
			}
		}
	}
}
