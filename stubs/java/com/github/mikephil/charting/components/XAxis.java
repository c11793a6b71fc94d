/*
 * Stand-in for the MPAndroidChart 2.1.0 chart library (com.github.mikephil.charting), which
 * can't be had here (not on Maven Central): the x axis of a line chart, labelled with the
 * data's x values below the chart.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

	public enum XAxisPosition {
		BOTTOM
	}

	private int spaceBetweenLabels = 4;
	private int labelsToSkip = -1;
	private boolean avoidFirstLastClipping = false;
	private XAxisPosition position = XAxisPosition.BOTTOM;

	/** Free room between labels, in characters, when the labels to skip are worked out. */
	public void setSpaceBetweenLabels(int characters) {
		spaceBetweenLabels = Math.max(0, characters);
	}

	/** Draws one label, then skips this many; a negative count works it out from the room. */
	public void setLabelsToSkip(int count) {
		labelsToSkip = count;
	}

	/** Keeps the first and last labels inside the chart. */
	public void setAvoidFirstLastClipping(boolean enabled) {
		avoidFirstLastClipping = enabled;
	}

	public void setPosition(XAxisPosition position) {
		this.position = position;
	}

	// Read by the stand-in LineChart.

	public int getSpaceBetweenLabels() {
		return spaceBetweenLabels;
	}

	public int getLabelsToSkip() {
		return labelsToSkip;
	}

	public boolean isAvoidFirstLastClippingEnabled() {
		return avoidFirstLastClipping;
	}
}
