/*
 * Stand-in for the MPAndroidChart 2.1.0 chart library (com.github.mikephil.charting), which
 * can't be had here (not on Maven Central): the data of a pie chart: slice names and one
 * data set of slices.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieData extends ChartData<PieDataSet> {

	public PieData(List<String> xVals, PieDataSet dataSet) {
		super(xVals, single(dataSet));
	}

	private static List<PieDataSet> single(PieDataSet dataSet) {
		List<PieDataSet> sets = new ArrayList<PieDataSet>();
		if (dataSet != null) {
			sets.add(dataSet);
		}
		return sets;
	}
}
