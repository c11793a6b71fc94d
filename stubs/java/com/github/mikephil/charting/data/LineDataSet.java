/*
 * Stand-in for the MPAndroidChart 2.1.0 chart library (com.github.mikephil.charting), which
 * can't be had here (not on Maven Central): one line of a line chart: its entries and how
 * the line, its circles, its fill and its highlight are drawn. Sizes are in dp.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
	private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
	private int circleColor = Color.rgb(140, 234, 255);
	private int circleColorHole = Color.WHITE;
	private int fillColor = Color.rgb(140, 234, 255);
	private int fillAlpha = 85;
	private int highLightColor = Color.rgb(255, 187, 115);
	private float cubicIntensity = 0.2f;
	private float lineWidth = 1f;
	private float circleSize = 4f;
	private boolean drawCubic = false;
	private boolean drawCircles = true;
	private boolean drawCircleHole = true;
	private boolean drawFilled = false;

	public LineDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	public void setAxisDependency(YAxis.AxisDependency dependency) {
		axisDependency = dependency;
	}

	public void setCircleColor(int color) {
		circleColor = color;
	}

	public void setCircleColorHole(int color) {
		circleColorHole = color;
	}

	public void setFillColor(int color) {
		fillColor = color;
	}

	/** 0..255 */
	public void setFillAlpha(int alpha) {
		fillAlpha = Math.max(0, Math.min(255, alpha));
	}

	public void setHighLightColor(int color) {
		highLightColor = color;
	}

	/** 0.05..1 */
	public void setCubicIntensity(float intensity) {
		cubicIntensity = Math.max(0.05f, Math.min(1f, intensity));
	}

	public void setLineWidth(float width) {
		lineWidth = Math.max(0.2f, Math.min(10f, width));
	}

	public void setCircleSize(float size) {
		circleSize = size;
	}

	public void setDrawCubic(boolean enabled) {
		drawCubic = enabled;
	}

	public void setDrawCircles(boolean enabled) {
		drawCircles = enabled;
	}

	public void setDrawCircleHole(boolean enabled) {
		drawCircleHole = enabled;
	}

	public void setDrawFilled(boolean enabled) {
		drawFilled = enabled;
	}

	// Read by the stand-in LineChart.

	public int getCircleColor() {
		return circleColor;
	}

	public int getCircleColorHole() {
		return circleColorHole;
	}

	public int getFillColor() {
		return fillColor;
	}

	public int getFillAlpha() {
		return fillAlpha;
	}

	public int getHighLightColor() {
		return highLightColor;
	}

	public float getCubicIntensity() {
		return cubicIntensity;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public float getCircleSize() {
		return circleSize;
	}

	public boolean isDrawCubicEnabled() {
		return drawCubic;
	}

	public boolean isDrawCirclesEnabled() {
		return drawCircles;
	}

	public boolean isDrawCircleHoleEnabled() {
		return drawCircleHole;
	}

	public boolean isDrawFilledEnabled() {
		return drawFilled;
	}
}
