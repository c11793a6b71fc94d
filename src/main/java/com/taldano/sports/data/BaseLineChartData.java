package com.taldano.sports.data;

import java.util.ArrayList;

/**
 * One line series holding its y values, color, name and a line width that defaults to 1.0.
 */
public class BaseLineChartData {

    public ArrayList<Float> yValues;
    public int itemColor;
    public String itemName;
    public float itemLineWidth = 1.0f;


    public BaseLineChartData() {
        this.yValues = new ArrayList<Float>();
    }

    /**
     * Stores the given list itself, not a copy, so later changes by the caller show up here.
     * Passing null leaves yValues null.
     */
    public BaseLineChartData(ArrayList<Float> yValues) {
        this.yValues = yValues;
    }
}
