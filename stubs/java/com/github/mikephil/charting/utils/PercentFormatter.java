/*
 * Stand-in for the MPAndroidChart 2.1.0 chart library (com.github.mikephil.charting), which
 * can't be had here (not on Maven Central): formats a value as a percentage with one decimal, e.g. 12.5 as "12.5 %".
 */
package com.github.mikephil.charting.utils;

import java.text.DecimalFormat;

public class PercentFormatter implements ValueFormatter {
	private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

	@Override
	public String getFormattedValue(float value) {
		return format.format(value) + " %";
	}
}
