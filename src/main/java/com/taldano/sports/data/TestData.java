package com.taldano.sports.data;

import android.graphics.Color;

import com.taldano.sports.utils.ChartUtil;

/**
 * Colour tables of the chart data, read by position: ChartUtil gives each line of a chart the
 * colour at its index in LINE_COLORS, RiskScoreData gives the i-th fund its pie slice and carousel
 * colour from LIBERTY_COLORS, and PortfolioDataV3 colours the i-th proposal from
 * MAIN_TAB_COMBINATION_COLORS. Each table holds ten colours, so up to ten items can be coloured.
 */
public class TestData {

	/** The line colours of ChartUtil. */
	public static final int[] LINE_COLORS = ChartUtil.LINE_COLORS;

	public static final int[] LIBERTY_COLORS = {
		Color.rgb(255, 132, 0),
		Color.rgb(52, 167, 255),
		Color.rgb(223, 51, 91),
		Color.rgb(43, 162, 76),
		Color.rgb(140, 84, 217),
		Color.rgb(255, 210, 0),
		Color.rgb(62, 216, 255),
		Color.rgb(199, 219, 97),
		Color.rgb(255, 127, 80),
		Color.rgb(0, 139, 139),
	};

	public static final int[] MAIN_TAB_COMBINATION_COLORS = {
		Color.rgb(43, 162, 76),
		Color.rgb(255, 132, 0),
		Color.rgb(52, 167, 255),
		Color.rgb(223, 51, 91),
		Color.rgb(255, 210, 0),
		Color.rgb(140, 84, 217),
		Color.rgb(0, 139, 139),
		Color.rgb(199, 219, 97),
		Color.rgb(255, 127, 80),
		Color.rgb(62, 216, 255),
	};
}
