/*
 * Stand-in for the MPAndroidChart 2.1.0 chart library (com.github.mikephil.charting), which
 * can't be had here (not on Maven Central): the base of a chart part that can be turned
 * off and has a text size (dp) and colour.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
	private boolean enabled = true;
	private float textSize = 10f;
	private int textColor = Color.BLACK;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** In dp, 6..24. */
	public void setTextSize(float size) {
		textSize = Math.max(6f, Math.min(24f, size));
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	// Read by the stand-in charts.

	public boolean isEnabled() {
		return enabled;
	}

	public float getTextSize() {
		return textSize;
	}

	public int getTextColor() {
		return textColor;
	}
}
