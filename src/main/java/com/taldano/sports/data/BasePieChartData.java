/*
 * One pie slice with its percent, color, name and an associated fundId.
 */
package com.taldano.sports.data;

public class BasePieChartData {

    public float itemPercent;
    public int itemColor;
    public long fundId;
    public String itemName;

}
