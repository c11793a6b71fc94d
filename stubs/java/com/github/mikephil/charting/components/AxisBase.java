/*
 * Stand-in for the MPAndroidChart 2.1.0 chart library (com.github.mikephil.charting), which
 * can't be had here (not on Maven Central): the base of an axis: its grid lines and its
 * axis line.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class AxisBase extends ComponentBase {
	private int gridColor = Color.GRAY;
	private boolean drawGridLines = true;
	private boolean drawAxisLine = true;

	public void setGridColor(int color) {
		gridColor = color;
	}

	public void setDrawGridLines(boolean enabled) {
		drawGridLines = enabled;
	}

	public void setDrawAxisLine(boolean enabled) {
		drawAxisLine = enabled;
	}

	// Read by the stand-in charts.

	public int getGridColor() {
		return gridColor;
	}

	public boolean isDrawGridLinesEnabled() {
		return drawGridLines;
	}

	public boolean isDrawAxisLineEnabled() {
		return drawAxisLine;
	}
}
