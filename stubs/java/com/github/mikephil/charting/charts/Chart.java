/*
 * Stand-in for the MPAndroidChart 2.1.0 chart library (com.github.mikephil.charting), which
 * can't be had here (not on Maven Central): the base of the charts. It keeps the data and
 * the settings, draws the "no data" texts and the description, keeps the highlighted values and
 * runs the grow-in animation (animateY). The subclasses draw the data plainly in onDraw.
 */
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

public abstract class Chart<T extends ChartData<?>> extends View {

	protected T mData;
	protected String mDescription = "";
	protected String mNoDataText = "No chart data available.";
	protected String mNoDataTextDescription;
	protected float mDragDecelerationFrictionCoef = 0.9f;
	protected boolean mHighlightEnabled = true;
	protected boolean mTouchEnabled = true;
	protected boolean mDrawMarkerViews = true;
	protected MarkerView mMarkerView;
	protected OnChartValueSelectedListener mSelectionListener;
	protected Highlight[] mIndicesToHighlight;
	protected final Legend mLegend = new Legend();

	/** How far the grow-in animation is, 0..1; 1 when not animating. */
	protected float mPhaseY = 1f;

	protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Chart(Context context) {
		super(context);
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(T data) {
		mData = data;
		mIndicesToHighlight = null;
		invalidate();
	}

	public void setDescription(String desc) {
		mDescription = (desc == null) ? "" : desc;
	}

	public void setNoDataText(String text) {
		mNoDataText = text;
	}

	public void setNoDataTextDescription(String text) {
		mNoDataTextDescription = text;
	}

	/** 0..0.999; kept, as the stand-in has no fling. */
	public void setDragDecelerationFrictionCoef(float coef) {
		mDragDecelerationFrictionCoef = Math.max(0f, Math.min(0.999f, coef));
	}

	public void setHighlightEnabled(boolean enabled) {
		mHighlightEnabled = enabled;
	}

	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	public void setMarkerView(MarkerView v) {
		mMarkerView = v;
	}

	public void setDrawMarkerViews(boolean enabled) {
		mDrawMarkerViews = enabled;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
		mSelectionListener = l;
	}

	public Legend getLegend() {
		return mLegend;
	}

	/** Null or an empty array clears the highlight. */
	public void highlightValues(Highlight[] highs) {
		mIndicesToHighlight = (highs == null || highs.length == 0) ? null : highs;
		invalidate();
	}

	/** Grows the drawn values in from nothing over durationMillis. */
	public void animateY(int durationMillis, final Easing.EasingOption easing) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(Math.max(0, durationMillis));
		animator.setInterpolator(new TimeInterpolator() {
			@Override
			public float getInterpolation(float t) {
				return Easing.getInterpolation(easing, t);
			}
		});
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mPhaseY = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mPhaseY = 0f;
		animator.start();
	}

	protected float dp(float value) {
		return value * getResources().getDisplayMetrics().density;
	}

	protected boolean hasData() {
		return mData != null && mData.hasEntries();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!hasData()) {
			drawNoData(canvas);
			return;
		}
		drawData(canvas);
		drawDescription(canvas);
	}

	/** Draws the data; called only when there is some. */
	protected abstract void drawData(Canvas canvas);

	private void drawNoData(Canvas canvas) {
		mTextPaint.setColor(Color.rgb(247, 189, 51));
		mTextPaint.setTextSize(dp(12f));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		float x = getWidth() / 2f;
		float y = getHeight() / 2f;
		if (mNoDataText != null) {
			canvas.drawText(mNoDataText, x, y, mTextPaint);
		}
		if (mNoDataTextDescription != null) {
			canvas.drawText(mNoDataTextDescription, x, y + mTextPaint.getTextSize() * 1.5f,
					mTextPaint);
		}
	}

	private void drawDescription(Canvas canvas) {
		if (mDescription.trim().length() == 0) {
			return;
		}
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextSize(dp(9f));
		mTextPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(mDescription, getWidth() - dp(10f), getHeight() - dp(10f), mTextPaint);
	}
}
