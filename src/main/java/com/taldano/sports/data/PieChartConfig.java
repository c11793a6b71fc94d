/*
 * Pie chart settings: centre text styling, a radius percentage, an animation flag, and the slice
 * data list, which starts empty.
 */
package com.taldano.sports.data;

import android.graphics.Color;

import java.util.ArrayList;

public class PieChartConfig {
	
	public String centerText="";
	public float centerTextSize=15f;
	/**
	 * Color.rgb packs these three components into one opaque colour int.
	 */
	public int centerTextColor=Color.rgb(22, 22, 22);
	/**
	 * 构建页时加载的动画是否播放
	 */
	public boolean animationShowed=false;
	/**
	 * 图独立的半径占窗口最小的边的百分比,默认为12,设置过大导致饼图显示不下
	 */
	public float pieRadiusPercent=12;
	
	public ArrayList<BasePieChartData> arrayList=new ArrayList<BasePieChartData>();

}
