/*
 * Stand-in for the MPAndroidChart 2.1.0 chart library (com.github.mikephil.charting), which
 * can't be had here (not on Maven Central): the value axis of a line chart: its range
 * (fixed, or from the data plus room above and below, in percent of the range), its labels and
 * their formatter.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis extends AxisBase {

	public enum AxisDependency {
		LEFT
	}

	private boolean startAtZero = true;
	private boolean drawTopYLabelEntry = true;
	private int labelCount = 6;
	private float spaceTop = 10f;
	private float spaceBottom = 10f;
	private Float axisMinValue;
	private Float axisMaxValue;
	private ValueFormatter valueFormatter;

	/** The range always takes in 0 (unless a fixed minimum or maximum is set). */
	public void setStartAtZero(boolean enabled) {
		startAtZero = enabled;
	}

	public void setDrawTopYLabelEntry(boolean enabled) {
		drawTopYLabelEntry = enabled;
	}

	/** 2..25 labels. */
	public void setLabelCount(int count) {
		labelCount = Math.max(2, Math.min(25, count));
	}

	public void setSpaceTop(float percent) {
		spaceTop = percent;
	}

	public void setSpaceBottom(float percent) {
		spaceBottom = percent;
	}

	public void setAxisMinValue(float min) {
		axisMinValue = min;
	}

	public void setAxisMaxValue(float max) {
		axisMaxValue = max;
	}

	public void setValueFormatter(ValueFormatter formatter) {
		valueFormatter = formatter;
	}

	// Read by the stand-in LineChart.

	public boolean isStartAtZeroEnabled() {
		return startAtZero;
	}

	public boolean isDrawTopYLabelEntryEnabled() {
		return drawTopYLabelEntry;
	}

	public int getLabelCount() {
		return labelCount;
	}

	public float getSpaceTop() {
		return spaceTop;
	}

	public float getSpaceBottom() {
		return spaceBottom;
	}

	/** Null when no fixed minimum is set. */
	public Float getAxisMinValue() {
		return axisMinValue;
	}

	/** Null when no fixed maximum is set. */
	public Float getAxisMaxValue() {
		return axisMaxValue;
	}

	/** Null when none is set. */
	public ValueFormatter getValueFormatter() {
		return valueFormatter;
	}
}
