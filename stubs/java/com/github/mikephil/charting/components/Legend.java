/*
 * Stand-in for the MPAndroidChart 2.1.0 chart library (com.github.mikephil.charting), which
 * can't be had here (not on Maven Central): the legend of a chart. The stand-in charts
 * don't draw a legend; the app turns it off anyway.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
