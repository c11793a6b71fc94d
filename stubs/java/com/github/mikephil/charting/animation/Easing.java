/*
 * Stand-in for the MPAndroidChart 2.1.0 chart library (com.github.mikephil.charting), which
 * can't be had here (not on Maven Central): the easing curves of chart animations.
 */
package com.github.mikephil.charting.animation;

public class Easing {

	public enum EasingOption {
		EaseInOutQuad
	}

	/** Where an animation stands (0..1) after the share t (0..1) of its time. */
	public static float getInterpolation(EasingOption option, float t) {
		switch (option) {
		case EaseInOutQuad:
		default:
			return t < 0.5f ? 2f * t * t : -1f + (4f - 2f * t) * t;
		}
	}
}
