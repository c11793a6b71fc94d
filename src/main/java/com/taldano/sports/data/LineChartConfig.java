/*
 * Settings for drawing a line chart: the x labels, one line per entry in yDataArray, a y range and
 * display flags, with a formatter that stays null unless one is supplied.
 */
package com.taldano.sports.data;

import com.taldano.sports.utils.ChartValueFormatter;

import java.util.ArrayList;

public class LineChartConfig {
	public ArrayList<String> xValues = new ArrayList<String>();//X轴显示的坐标值
	public ArrayList<BaseLineChartData> yDataArray = new ArrayList<BaseLineChartData>();//不同线的Y轴坐标值集合
	/**
	 * Both y bounds default to 0 until they are set.
	 */
	public float yAxisMinValue;//Y轴最小值
	public float yAxisMaxValue;//Y轴最大值
	
	/**
	 * 未设置数据时的信息
	 */
	public String noDataText="";
	/**
	 * X轴跳过的坐标刻度
	 */
	public int xLabelsToSkip = 0;
	
	/**是否绘制数据点的圆点*/
	public boolean drawCircle = true;
	
	/**
	 * 是否有阴影渐变效果
	 */
	public boolean showShadow = true;
	
	/**
	 * 是否支持手势
	 */
	public boolean touchEnabled = true;
	
	/**
	 * ValueFormatter数据自定义处理监听器，可自行定义实现，并有效
	 */
	public ChartValueFormatter valueFormatter = null;
}
