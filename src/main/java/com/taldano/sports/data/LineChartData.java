/*
 * Empty class with no fields or methods, so it holds no data.
 */
package com.taldano.sports.data;

public class LineChartData {

}
