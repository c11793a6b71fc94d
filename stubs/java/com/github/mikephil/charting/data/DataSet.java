/*
 * Stand-in for the MPAndroidChart 2.1.0 chart library (com.github.mikephil.charting), which
 * can't be had here (not on Maven Central): the base of a list of entries with its colours. The
 * label is for the legend, which the stand-in charts don't draw.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
	private final List<T> yVals;
	private List<Integer> colors = new ArrayList<Integer>();
	private boolean drawValues = true;

	public DataSet(List<T> yVals, String label) {
		this.yVals = (yVals == null) ? new ArrayList<T>() : yVals;
		colors.add(Color.rgb(140, 234, 255));
	}

	public void setColor(int color) {
		colors = new ArrayList<Integer>();
		colors.add(color);
	}

	/** An empty or null list keeps the colours already set. */
	public void setColors(List<Integer> colors) {
		if (colors != null && !colors.isEmpty()) {
			this.colors = new ArrayList<Integer>(colors);
		}
	}

	public void setDrawValues(boolean enabled) {
		drawValues = enabled;
	}

	// Read by the stand-in charts.

	public List<T> getYVals() {
		return yVals;
	}

	/** The colour of the index-th entry; the colours repeat when there are fewer. */
	public int getColor(int index) {
		return colors.get(Math.abs(index) % colors.size());
	}

	public boolean isDrawValuesEnabled() {
		return drawValues;
	}

	/** The entry at this x index, or null. */
	public T getEntryForXIndex(int xIndex) {
		for (T e : yVals) {
			if (e != null && e.getXIndex() == xIndex) {
				return e;
			}
		}
		return null;
	}
}
