/*
 * Stand-in for the MPAndroidChart 2.1.0 chart library (com.github.mikephil.charting), which
 * can't be had here (not on Maven Central): a line chart. onDraw draws plainly the value
 * labels and grid of the left axis, the x labels below, and each data set as a line (straight or
 * cubic) with its fill and circles. A touch highlights the nearest value (with highlight lines
 * and, if set, the marker view) and tells the selection listener. It does not zoom or scroll;
 * the drag, scale and pinch settings are kept only. The right axis is never drawn.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;
import java.util.List;

public class LineChart extends Chart<LineData> {

	private final XAxis mXAxis = new XAxis();
	private final YAxis mAxisLeft = new YAxis();
	private final YAxis mAxisRight = new YAxis();

	private boolean mDragEnabled = true;
	private boolean mScaleEnabled = true;
	private boolean mPinchZoom = false;
	private boolean mDoubleTapToZoomEnabled = true;
	private boolean mHighlightPerDragEnabled = true;
	private boolean mHighlightIndicatorEnabled = true;
	private boolean mDrawGridBackground = true;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private final RectF mContent = new RectF();
	private float mYMin;
	private float mYMax;
	private int mXCount;

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	public YAxis getAxisRight() {
		return mAxisRight;
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	public void setScaleEnabled(boolean enabled) {
		mScaleEnabled = enabled;
	}

	public void setPinchZoom(boolean enabled) {
		mPinchZoom = enabled;
	}

	public void setDoubleTapToZoomEnabled(boolean enabled) {
		mDoubleTapToZoomEnabled = enabled;
	}

	/** Whether dragging moves the highlight along. */
	public void setHighlightPerDragEnabled(boolean enabled) {
		mHighlightPerDragEnabled = enabled;
	}

	/** Whether the highlighted value gets its cross of highlight lines. */
	public void setHighlightIndicatorEnabled(boolean enabled) {
		mHighlightIndicatorEnabled = enabled;
	}

	/** Whether the area behind the lines is filled light grey. */
	public void setDrawGridBackground(boolean enabled) {
		mDrawGridBackground = enabled;
	}

	// ------------------------------------------------------------------ drawing

	@Override
	protected void drawData(Canvas canvas) {
		computeRange();
		String[] yLabels = yLabels();
		float[] yValues = yLabelValues();
		float textHeight;

		// Room for the labels around the content area.
		mTextPaint.setTextSize(dp(mAxisLeft.getTextSize()));
		float left = dp(8f);
		if (mAxisLeft.isEnabled()) {
			float widest = 0f;
			for (String label : yLabels) {
				widest = Math.max(widest, mTextPaint.measureText(label));
			}
			left += widest + dp(4f);
		}
		textHeight = mTextPaint.getTextSize();
		float top = textHeight / 2f + dp(4f);
		mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
		float bottom = getHeight() - dp(4f)
				- (mXAxis.isEnabled() ? mTextPaint.getTextSize() + dp(4f) : 0f);
		mContent.set(left, top, getWidth() - dp(8f), bottom);
		if (mContent.width() <= 0 || mContent.height() <= 0) {
			return;
		}

		if (mDrawGridBackground) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.rgb(240, 240, 240));
			canvas.drawRect(mContent, mPaint);
		}
		drawYAxis(canvas, yLabels, yValues);
		drawXAxis(canvas);

		List<LineDataSet> sets = mData.getDataSets();
		for (int i = 0; i < sets.size(); i++) {
			LineDataSet set = sets.get(i);
			if (set != null && !set.getYVals().isEmpty()) {
				drawDataSet(canvas, set);
			}
		}
		drawHighlight(canvas);
	}

	private void computeRange() {
		float min = Float.MAX_VALUE;
		float max = -Float.MAX_VALUE;
		int xCount = mData.getXVals().size();
		for (LineDataSet set : mData.getDataSets()) {
			if (set == null) {
				continue;
			}
			for (Entry e : set.getYVals()) {
				min = Math.min(min, e.getVal());
				max = Math.max(max, e.getVal());
				xCount = Math.max(xCount, e.getXIndex() + 1);
			}
		}
		mXCount = xCount;
		Float fixedMin = mAxisLeft.getAxisMinValue();
		Float fixedMax = mAxisLeft.getAxisMaxValue();
		if (mAxisLeft.isStartAtZeroEnabled() && fixedMin == null && fixedMax == null) {
			min = Math.min(min, 0f);
			max = Math.max(max, 0f);
		}
		float range = Math.abs(max - min);
		if (range == 0f) {
			max += 1f;
			min -= 1f;
			range = 2f;
		}
		mYMin = (fixedMin != null) ? fixedMin : min - range / 100f * mAxisLeft.getSpaceBottom();
		mYMax = (fixedMax != null) ? fixedMax : max + range / 100f * mAxisLeft.getSpaceTop();
		if (mYMax <= mYMin) {
			mYMax = mYMin + 1f;
		}
	}

	private float[] yLabelValues() {
		int count = mAxisLeft.getLabelCount();
		if (!mAxisLeft.isDrawTopYLabelEntryEnabled()) {
			count--;
		}
		float[] values = new float[count];
		float step = (mYMax - mYMin) / (mAxisLeft.getLabelCount() - 1);
		for (int i = 0; i < count; i++) {
			values[i] = mYMin + step * i;
		}
		return values;
	}

	private String[] yLabels() {
		float[] values = yLabelValues();
		ValueFormatter formatter = mAxisLeft.getValueFormatter();
		DecimalFormat plain = new DecimalFormat("###,###,##0.#");
		String[] labels = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			labels[i] = (formatter != null) ? formatter.getFormattedValue(values[i])
					: plain.format(values[i]);
		}
		return labels;
	}

	private float xPos(int xIndex) {
		return mContent.left + xIndex * mContent.width() / Math.max(1, mXCount - 1);
	}

	private float yPos(float value) {
		return mContent.bottom - (value - mYMin) / (mYMax - mYMin) * mContent.height() * mPhaseY;
	}

	private void drawYAxis(Canvas canvas, String[] labels, float[] values) {
		if (!mAxisLeft.isEnabled()) {
			return;
		}
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1f);
		mPaint.setColor(mAxisLeft.getGridColor());
		for (int i = 0; i < values.length; i++) {
			float y = mContent.bottom - (values[i] - mYMin) / (mYMax - mYMin) * mContent.height();
			if (mAxisLeft.isDrawGridLinesEnabled()) {
				canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
			}
			mTextPaint.setTextSize(dp(mAxisLeft.getTextSize()));
			mTextPaint.setColor(mAxisLeft.getTextColor());
			mTextPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(labels[i], mContent.left - dp(4f), y + mTextPaint.getTextSize() / 3f,
					mTextPaint);
		}
		if (mAxisLeft.isDrawAxisLineEnabled()) {
			canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
		}
	}

	private int labelsToSkip(List<String> xVals) {
		if (mXAxis.getLabelsToSkip() >= 0) {
			return mXAxis.getLabelsToSkip();
		}
		float widest = 0f;
		for (String label : xVals) {
			widest = Math.max(widest, mTextPaint.measureText(label == null ? "" : label));
		}
		float needed = widest + mXAxis.getSpaceBetweenLabels() * mTextPaint.measureText("h");
		float step = mContent.width() / Math.max(1, mXCount - 1);
		return Math.max(0, (int) Math.ceil(needed / step) - 1);
	}

	private void drawXAxis(Canvas canvas) {
		if (!mXAxis.isEnabled()) {
			return;
		}
		List<String> xVals = mData.getXVals();
		mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
		mTextPaint.setColor(mXAxis.getTextColor());
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1f);
		mPaint.setColor(mXAxis.getGridColor());
		int step = labelsToSkip(xVals) + 1;
		float baseline = mContent.bottom + dp(4f) + mTextPaint.getTextSize();
		for (int i = 0; i < xVals.size(); i += step) {
			float x = xPos(i);
			if (mXAxis.isDrawGridLinesEnabled()) {
				canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
			}
			String label = (xVals.get(i) == null) ? "" : xVals.get(i);
			float width = mTextPaint.measureText(label);
			float start = x - width / 2f;
			if (mXAxis.isAvoidFirstLastClippingEnabled()) {
				start = Math.max(0f, Math.min(getWidth() - width, start));
			}
			canvas.drawText(label, start, baseline, mTextPaint);
		}
		if (mXAxis.isDrawAxisLineEnabled()) {
			canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom,
					mPaint);
		}
	}

	private void drawDataSet(Canvas canvas, LineDataSet set) {
		List<Entry> entries = set.getYVals();
		mPath.reset();
		for (int i = 0; i < entries.size(); i++) {
			Entry e = entries.get(i);
			float x = xPos(e.getXIndex());
			float y = yPos(e.getVal());
			if (i == 0) {
				mPath.moveTo(x, y);
			} else if (set.isDrawCubicEnabled()) {
				Entry prev = entries.get(i - 1);
				Entry prevPrev = entries.get(Math.max(0, i - 2));
				Entry next = entries.get(Math.min(entries.size() - 1, i + 1));
				float k = set.getCubicIntensity();
				float c1x = xPos(prev.getXIndex())
						+ (xPos(e.getXIndex()) - xPos(prevPrev.getXIndex())) * k;
				float c1y = yPos(prev.getVal()) + (yPos(e.getVal()) - yPos(prevPrev.getVal())) * k;
				float c2x = x - (xPos(next.getXIndex()) - xPos(prev.getXIndex())) * k;
				float c2y = y - (yPos(next.getVal()) - yPos(prev.getVal())) * k;
				mPath.cubicTo(c1x, c1y, c2x, c2y, x, y);
			} else {
				mPath.lineTo(x, y);
			}
		}

		if (set.isDrawFilledEnabled()) {
			Path fill = new Path(mPath);
			fill.lineTo(xPos(entries.get(entries.size() - 1).getXIndex()), mContent.bottom);
			fill.lineTo(xPos(entries.get(0).getXIndex()), mContent.bottom);
			fill.close();
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(set.getFillColor());
			mPaint.setAlpha(set.getFillAlpha());
			canvas.drawPath(fill, mPaint);
		}

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(set.getColor(0));
		mPaint.setStrokeWidth(dp(set.getLineWidth()));
		canvas.drawPath(mPath, mPaint);
		mPaint.setStrokeWidth(1f);

		if (set.isDrawCirclesEnabled()) {
			float radius = dp(set.getCircleSize()) / 2f;
			mPaint.setStyle(Paint.Style.FILL);
			for (Entry e : entries) {
				float x = xPos(e.getXIndex());
				float y = yPos(e.getVal());
				mPaint.setColor(set.getCircleColor());
				canvas.drawCircle(x, y, radius, mPaint);
				if (set.isDrawCircleHoleEnabled()) {
					mPaint.setColor(set.getCircleColorHole());
					canvas.drawCircle(x, y, radius / 2f, mPaint);
				}
			}
		}

		if (set.isDrawValuesEnabled()) {
			ValueFormatter formatter = mData.getValueFormatter();
			mTextPaint.setTextSize(dp(mData.getValueTextSize()));
			mTextPaint.setColor(mData.getValueTextColor());
			mTextPaint.setTextAlign(Paint.Align.CENTER);
			for (Entry e : entries) {
				canvas.drawText(formatter.getFormattedValue(e.getVal()), xPos(e.getXIndex()),
						yPos(e.getVal()) - dp(5f), mTextPaint);
			}
		}
	}

	private void drawHighlight(Canvas canvas) {
		if (mIndicesToHighlight == null) {
			return;
		}
		for (Highlight h : mIndicesToHighlight) {
			LineDataSet set = dataSet(h.getDataSetIndex());
			Entry e = (set == null) ? null : set.getEntryForXIndex(h.getXIndex());
			if (e == null) {
				continue;
			}
			float x = xPos(e.getXIndex());
			float y = yPos(e.getVal());
			if (mHighlightIndicatorEnabled) {
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(dp(1f));
				mPaint.setColor(set.getHighLightColor());
				canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
				canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
				mPaint.setStrokeWidth(1f);
			}
			if (mDrawMarkerViews && mMarkerView != null) {
				mMarkerView.refreshContent(e, h.getDataSetIndex());
				mMarkerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				mMarkerView.layout(0, 0, mMarkerView.getMeasuredWidth(),
						mMarkerView.getMeasuredHeight());
				int save = canvas.save();
				canvas.translate(x + mMarkerView.getXOffset(), y + mMarkerView.getYOffset());
				mMarkerView.draw(canvas);
				canvas.restoreToCount(save);
			}
		}
	}

	private LineDataSet dataSet(int index) {
		List<LineDataSet> sets = mData.getDataSets();
		return (index >= 0 && index < sets.size()) ? sets.get(index) : null;
	}

	// ------------------------------------------------------------------ touch

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mTouchEnabled || !hasData() || mContent.width() <= 0) {
			return super.onTouchEvent(event);
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN
				|| (action == MotionEvent.ACTION_MOVE && mHighlightPerDragEnabled)) {
			if (mHighlightEnabled) {
				highlightTouch(event.getX(), event.getY());
			}
			return true;
		}
		return action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP
				|| super.onTouchEvent(event);
	}

	/** Highlights the value nearest the touch: the nearest x index, then the nearest line. */
	private void highlightTouch(float touchX, float touchY) {
		float step = mContent.width() / Math.max(1, mXCount - 1);
		int xIndex = Math.round((touchX - mContent.left) / step);
		xIndex = Math.max(0, Math.min(mXCount - 1, xIndex));
		List<LineDataSet> sets = mData.getDataSets();
		int bestSet = -1;
		Entry best = null;
		float bestDistance = Float.MAX_VALUE;
		for (int i = 0; i < sets.size(); i++) {
			Entry e = (sets.get(i) == null) ? null : sets.get(i).getEntryForXIndex(xIndex);
			if (e != null && Math.abs(yPos(e.getVal()) - touchY) < bestDistance) {
				bestDistance = Math.abs(yPos(e.getVal()) - touchY);
				best = e;
				bestSet = i;
			}
		}
		if (best == null) {
			highlightValues(null);
			if (mSelectionListener != null) {
				mSelectionListener.onNothingSelected();
			}
			return;
		}
		Highlight h = new Highlight(xIndex, bestSet);
		highlightValues(new Highlight[] { h });
		if (mSelectionListener != null) {
			mSelectionListener.onValueSelected(best, bestSet, h);
		}
	}
}
