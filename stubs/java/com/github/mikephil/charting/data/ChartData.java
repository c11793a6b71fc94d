/*
 * Stand-in for the MPAndroidChart 2.1.0 chart library (com.github.mikephil.charting), which
 * can't be had here (not on Maven Central): the base of a chart's data: the x labels, the
 * data sets and how values are written (formatter, colour, text size in dp).
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {
	private final List<String> xVals;
	private final List<T> dataSets;
	private ValueFormatter valueFormatter;
	private int valueTextColor = Color.BLACK;
	private float valueTextSize = 9f;

	public ChartData(List<String> xVals, List<T> dataSets) {
		this.xVals = (xVals == null) ? new ArrayList<String>() : xVals;
		this.dataSets = (dataSets == null) ? new ArrayList<T>() : dataSets;
	}

	public void setValueFormatter(ValueFormatter formatter) {
		valueFormatter = formatter;
	}

	public void setValueTextColor(int color) {
		valueTextColor = color;
	}

	public void setValueTextSize(float size) {
		valueTextSize = size;
	}

	/** Turns the values of every data set on or off. */
	public void setDrawValues(boolean enabled) {
		for (T set : dataSets) {
			if (set != null) {
				set.setDrawValues(enabled);
			}
		}
	}

	// Read by the stand-in charts.

	public List<String> getXVals() {
		return xVals;
	}

	public List<T> getDataSets() {
		return dataSets;
	}

	/** The formatter set, or a plain one with up to two decimals. */
	public ValueFormatter getValueFormatter() {
		if (valueFormatter != null) {
			return valueFormatter;
		}
		final DecimalFormat format = new DecimalFormat("###,###,##0.##");
		return new ValueFormatter() {
			@Override
			public String getFormattedValue(float value) {
				return format.format(value);
			}
		};
	}

	public int getValueTextColor() {
		return valueTextColor;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	/** Whether any data set holds an entry. */
	public boolean hasEntries() {
		for (T set : dataSets) {
			if (set != null && !set.getYVals().isEmpty()) {
				return true;
			}
		}
		return false;
	}
}
