/*
 * Stand-in for the MPAndroidChart 2.1.0 chart library (com.github.mikephil.charting), which
 * can't be had here (not on Maven Central): a pie chart. onDraw draws plainly one slice
 * (arc) per entry of the data set, sized by its share of the total and starting at the rotation
 * angle, with the hole, the transparent circle, the centre text, and the slice names and values
 * when turned on. A highlighted slice is pushed out by the selection shift. It does not rotate
 * by touch.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.List;

public class PieChart extends Chart<PieData> {

	private boolean mUsePercentValues = false;
	private boolean mDrawHole = true;
	private boolean mHoleColorTransparent = false;
	private int mHoleColor = Color.WHITE;
	private int mTransparentCircleColor = Color.WHITE;
	private float mHoleRadiusPercent = 50f;
	private float mTransparentCircleRadiusPercent = 55f;
	private boolean mDrawCenterText = true;
	private String mCenterText;
	private int mCenterTextColor = Color.BLACK;
	private float mCenterTextSize = 12f;
	private boolean mDrawSliceText = true;
	private float mRotationAngle = 270f;
	private boolean mRotationEnabled = true;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private final RectF mOuter = new RectF();
	private final RectF mInner = new RectF();

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Values are written as percent of the total instead of as they are. */
	public void setUsePercentValues(boolean enabled) {
		mUsePercentValues = enabled;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		mDrawHole = enabled;
	}

	/** A transparent hole lets the background show through; otherwise it is white. */
	public void setHoleColorTransparent(boolean enabled) {
		mHoleColorTransparent = enabled;
	}

	/** Colour of the ring between the hole and the transparent circle, drawn at 40% alpha. */
	public void setTransparentCircleColor(int color) {
		mTransparentCircleColor = color;
	}

	/** In percent of the pie radius. */
	public void setHoleRadius(float percent) {
		mHoleRadiusPercent = percent;
	}

	/** In percent of the pie radius. */
	public void setTransparentCircleRadius(float percent) {
		mTransparentCircleRadiusPercent = percent;
	}

	public void setDrawCenterText(boolean enabled) {
		mDrawCenterText = enabled;
	}

	/** Lines are split at "\n". */
	public void setCenterText(String text) {
		mCenterText = text;
	}

	public void setCenterTextColor(int color) {
		mCenterTextColor = color;
	}

	/** In dp. */
	public void setCenterTextSize(float size) {
		mCenterTextSize = size;
	}

	/** Whether each slice shows its name (the x value). */
	public void setDrawSliceText(boolean enabled) {
		mDrawSliceText = enabled;
	}

	/** Where the first slice starts, in degrees clockwise from three o'clock. */
	public void setRotationAngle(float angle) {
		mRotationAngle = angle % 360f;
	}

	public void setRotationEnabled(boolean enabled) {
		mRotationEnabled = enabled;
	}

	@Override
	protected void drawData(Canvas canvas) {
		PieDataSet set = mData.getDataSets().get(0);
		List<Entry> entries = set.getYVals();
		float total = 0f;
		for (Entry e : entries) {
			total += Math.abs(e.getVal());
		}
		if (total <= 0f) {
			return;
		}

		float shift = dp(set.getSelectionShift());
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(getWidth(), getHeight()) / 2f - shift - dp(2f);
		if (radius <= 0f) {
			return;
		}
		float holeRadius = mDrawHole ? radius * mHoleRadiusPercent / 100f : 0f;

		float angle = mRotationAngle;
		for (int i = 0; i < entries.size(); i++) {
			Entry e = entries.get(i);
			float sweep = Math.abs(e.getVal()) / total * 360f * mPhaseY;
			float space = Math.min(set.getSliceSpace(), sweep / 2f);
			float r = isHighlighted(e.getXIndex()) ? radius + shift : radius;
			mOuter.set(cx - r, cy - r, cx + r, cy + r);
			mPath.reset();
			float start = angle + space / 2f;
			float slice = sweep - space;
			if (slice > 0f) {
				if (holeRadius > 0f && slice < 360f) {
					mInner.set(cx - holeRadius, cy - holeRadius, cx + holeRadius, cy + holeRadius);
					mPath.arcTo(mOuter, start, slice);
					mPath.arcTo(mInner, start + slice, -slice);
					mPath.close();
				} else if (holeRadius > 0f) {
					mPath.addCircle(cx, cy, r, Path.Direction.CW);
					mPath.addCircle(cx, cy, holeRadius, Path.Direction.CCW);
				} else if (slice < 360f) {
					mPath.moveTo(cx, cy);
					mPath.arcTo(mOuter, start, slice);
					mPath.close();
				} else {
					mPath.addCircle(cx, cy, r, Path.Direction.CW);
				}
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(set.getColor(i));
				canvas.drawPath(mPath, mPaint);
			}
			angle += sweep;
		}

		if (mDrawHole) {
			float transparentRadius = radius * mTransparentCircleRadiusPercent / 100f;
			if (transparentRadius > holeRadius && Color.alpha(mTransparentCircleColor) > 0) {
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setColor(mTransparentCircleColor);
				mPaint.setAlpha(Color.alpha(mTransparentCircleColor) * 100 / 255);
				mPaint.setStrokeWidth(transparentRadius - holeRadius);
				canvas.drawCircle(cx, cy, (transparentRadius + holeRadius) / 2f, mPaint);
				mPaint.setStrokeWidth(1f);
			}
			if (!mHoleColorTransparent && holeRadius > 0f) {
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(mHoleColor);
				canvas.drawCircle(cx, cy, holeRadius, mPaint);
			}
		}

		drawSliceLabels(canvas, set, total, cx, cy, radius, holeRadius);

		if (mDrawCenterText && mCenterText != null && mCenterText.length() > 0) {
			mTextPaint.setTextSize(dp(mCenterTextSize));
			mTextPaint.setColor(mCenterTextColor);
			mTextPaint.setTextAlign(Paint.Align.CENTER);
			String[] lines = mCenterText.split("\n");
			float lineHeight = mTextPaint.getTextSize() * 1.2f;
			float y = cy - lineHeight * (lines.length - 1) / 2f + mTextPaint.getTextSize() / 3f;
			for (String line : lines) {
				canvas.drawText(line, cx, y, mTextPaint);
				y += lineHeight;
			}
		}
	}

	private void drawSliceLabels(Canvas canvas, PieDataSet set, float total, float cx, float cy,
			float radius, float holeRadius) {
		boolean values = set.isDrawValuesEnabled();
		if (!values && !mDrawSliceText) {
			return;
		}
		List<Entry> entries = set.getYVals();
		List<String> names = mData.getXVals();
		ValueFormatter formatter = mData.getValueFormatter();
		mTextPaint.setTextSize(dp(mData.getValueTextSize()));
		mTextPaint.setColor(mData.getValueTextColor());
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		float labelRadius = (holeRadius > 0f) ? (radius + holeRadius) / 2f : radius * 0.7f;
		float angle = mRotationAngle;
		for (Entry e : entries) {
			float sweep = Math.abs(e.getVal()) / total * 360f * mPhaseY;
			double middle = Math.toRadians(angle + sweep / 2f);
			float x = cx + (float) (labelRadius * Math.cos(middle));
			float y = cy + (float) (labelRadius * Math.sin(middle));
			float value = mUsePercentValues ? Math.abs(e.getVal()) / total * 100f : e.getVal();
			int xIndex = e.getXIndex();
			String name = (xIndex >= 0 && xIndex < names.size()) ? names.get(xIndex) : null;
			if (values) {
				canvas.drawText(formatter.getFormattedValue(value), x, y, mTextPaint);
				y += mTextPaint.getTextSize() * 1.2f;
			}
			if (mDrawSliceText && name != null) {
				canvas.drawText(name, x, y, mTextPaint);
			}
			angle += sweep;
		}
	}

	private boolean isHighlighted(int xIndex) {
		if (mIndicesToHighlight == null) {
			return false;
		}
		for (Highlight h : mIndicesToHighlight) {
			if (h != null && h.getXIndex() == xIndex) {
				return true;
			}
		}
		return false;
	}
}
