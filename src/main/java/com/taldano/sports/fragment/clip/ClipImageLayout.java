package com.taldano.sports.fragment.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A ClipZoomImageView under a border view that darkens everything outside the square clip frame
 * and outlines the frame. Without the border view (removeClipView) it is a plain zoomable viewer.
 */
public class ClipImageLayout extends RelativeLayout {

	/** 裁剪框左右的留白 dp */
	private static final int HORIZONTAL_PADDING_DP = 20;

	private final ClipZoomImageView mZoomImageView;
	private final ClipBorderView mClipBorderView;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HORIZONTAL_PADDING_DP,
				getResources().getDisplayMetrics());
		mZoomImageView = new ClipZoomImageView(context);
		mClipBorderView = new ClipBorderView(context, padding);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mZoomImageView, lp);
		addView(mClipBorderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mZoomImageView.setHorizontalPadding(padding);
	}

	public void setBitmap(Bitmap bitmap) {
		mZoomImageView.setImageBitmap(bitmap);
	}

	public void setDrawable(Drawable drawable) {
		mZoomImageView.setImageDrawable(drawable);
	}

	/** The picture inside the clip frame; may run on a worker thread. */
	public Bitmap clip() {
		return mZoomImageView.clip();
	}

	/** Drops the clip frame, leaving a viewer that fits the picture into the view. */
	public void removeClipView() {
		removeView(mClipBorderView);
		mZoomImageView.setHorizontalPadding(-1);
	}

	public void seOnclickListener(ClipZoomImageView.OnceClick onceClick) {
		mZoomImageView.setmOnceClick(onceClick);
	}

	/** Shade outside the clip frame and a white outline on it. */
	private static class ClipBorderView extends View {
		private static final int SHADE_COLOR = Color.argb(0xaa, 0, 0, 0);
		private static final int BORDER_WIDTH_DP = 1;

		private final int mHorizontalPadding;
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final float mBorderWidth;

		ClipBorderView(Context context, int horizontalPadding) {
			super(context);
			mHorizontalPadding = horizontalPadding;
			mBorderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BORDER_WIDTH_DP,
					getResources().getDisplayMetrics());
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			int width = getWidth();
			int height = getHeight();
			RectF frame = ClipZoomImageView.clipFrame(width, height, mHorizontalPadding);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(SHADE_COLOR);
			canvas.drawRect(0, 0, width, frame.top, mPaint);
			canvas.drawRect(0, frame.bottom, width, height, mPaint);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
			canvas.drawRect(frame.right, frame.top, width, frame.bottom, mPaint);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(mBorderWidth);
			mPaint.setColor(Color.WHITE);
			canvas.drawRect(frame, mPaint);
		}
	}
}
