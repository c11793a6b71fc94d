/*
 * Stand-in for the LeTV player SDK's skin (com.letv.skin), which can't be had here: the frame a
 * video view is put into. It plays nothing; it shows a placeholder (a black 16:9 box with a white
 * play mark) and tells the orientation listener when the screen turns (landscrip/portrait; the
 * reverse turns can't be told apart here).
 */
package com.letv.skin;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BaseSkin extends FrameLayout {

	public interface ChangeOrientationListener {
		boolean reverse_landscrip();

		boolean landscrip();

		boolean reverse_portrait();

		boolean portrait();
	}

	private ChangeOrientationListener orientationListener;
	private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mark = new Path();

	public BaseSkin(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		setWillNotDraw(false);
		markPaint.setColor(Color.WHITE);
		markPaint.setStyle(Paint.Style.FILL);
	}

	public void setChangeOrientationListener(ChangeOrientationListener listener) {
		orientationListener = listener;
	}

	/** Drops the listeners; the skin is not used after this. */
	public void onDestroy() {
		orientationListener = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without a fixed height the box takes 16:9 of its width, so an empty skin still shows.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
				&& MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			int height = MeasureSpec.getSize(widthMeasureSpec) * 9 / 16;
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight()) / 4f;
		if (size <= 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mark.reset();
		mark.moveTo(cx - size / 2f, cy - size / 2f);
		mark.lineTo(cx + size / 2f, cy);
		mark.lineTo(cx - size / 2f, cy + size / 2f);
		mark.close();
		canvas.drawPath(mark, markPaint);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ChangeOrientationListener listener = orientationListener;
		if (listener == null) {
			return;
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			listener.landscrip();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			listener.portrait();
		}
	}
}
