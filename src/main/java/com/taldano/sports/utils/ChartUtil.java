/*
 * Configures MPAndroidChart pie and line chart views and turns JSON objects and arrays into
 * LineChartConfig objects for them. The five parse methods each collect x labels, one or more
 * BaseLineChartData series and y-axis bounds. The config they return is then passed to
 * setOneLineChartData or initMultiLineChart, which copy the bounds and series onto a chart. A
 * single-line chart takes two calls in order: initOneLineChart for its fixed styling, then
 * setOneLineChartData for bounds and data. initMultiLineChart and initPieChart each style and load
 * a chart in one call, and getUpYValue and getDownYValue round a value up, or down with an extra
 * margin, to multiples of 10.
 */
package com.taldano.sports.utils;

import android.graphics.Color;
import android.text.TextUtils;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.taldano.sports.R;
import com.taldano.sports.activity.base.SportsApplication;
import com.taldano.sports.data.BaseLineChartData;
import com.taldano.sports.data.BasePieChartData;
import com.taldano.sports.data.LineChartConfig;
import com.taldano.sports.data.PieChartConfig;
import com.taldano.sports.data.TestData;
import com.taldano.sports.view.LineChartMarkerView;
import com.meltavex.mobile.android.json.JsonArray;
import com.meltavex.mobile.android.json.JsonNum;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonString;
import com.meltavex.mobile.android.json.JsonValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members; every method receives the chart view or JSON it works on, and the
 * returned LineChartConfig is the only hand-off between the parse methods and the chart setup
 * methods.
 */
public class ChartUtil {
	/**
	 * Log tag for the LogUtils calls in the JSON parsers and in the point-selection listener.
	 */
	private static final String TAG = "ChartUtil";
	
	
	/**
	 * Not final, so reassigning it changes the background that initMultiLineChart paints on charts
	 * set up afterwards.
	 */
	public static int common_white = Color.rgb(255, 255, 255);
	/**
	 * Also not final; initOneLineChart and initMultiLineChart use it for axis label text and for
	 * the left axis grid lines.
	 */
	public static int common_gray = Color.rgb(173, 173, 173);
	public static final int[] LINE_COLORS = {
        Color.rgb(223, 51, 91),
        Color.rgb(52, 167, 255),
        Color.rgb(62, 216, 255),
        Color.rgb(199, 219, 97),
        Color.rgb(255, 210, 0),
        Color.rgb(255, 132, 0),
        Color.rgb(140, 84, 217),
        Color.rgb(203, 203, 203),
        Color.rgb(255, 127, 80),
        Color.rgb(0, 139, 139),
    };
	
	
	/**
	 * 初始化PieChart的指定属性
	 * @param pieChart
	 * PieChart控件
	 */
	
	public static void initPieChart(PieChart pieChart, PieChartConfig chartConfig) {
		// Styles the pie and loads one slice per BasePieChartData in chartConfig.arrayList in a
		// single call. Percent mode is switched on here but switched off again further down, so
		// the chart ends with raw values. Slice sizes still come from each value's share of the
		// total, e.g. itemPercent 30 and 10 give slices of 270 and 90 degrees.
		pieChart.setUsePercentValues(true);			// 使用百分比显示  
        pieChart.setDescription("");  
        pieChart.setNoDataText("");  
        pieChart.setNoDataTextDescription("");  	// 加载中数据时显示文字  
  
        pieChart.setDragDecelerationFrictionCoef(0f);	// 设置摩擦力系数 ( 0 - 1 )  
        pieChart.setDrawHoleEnabled(true);				// 是否设置中央空心
        pieChart.setHoleColorTransparent(true);			// 空心的颜色是透明的  
  
        pieChart.getLegend().setEnabled(false);			// 禁用图例  
        pieChart.setTransparentCircleColor(Color.TRANSPARENT);	// 空心与数据之间的透明区  
        // The hole covers all but the outer pieRadiusPercent of the radius, e.g. pieRadiusPercent
        // 20 gives a hole of 80 and a ring 20 percent thick. The transparent circle gets the same
        // radius, so no extra band shows between the hole and the slices.
        pieChart.setHoleRadius(100 - chartConfig.pieRadiusPercent);				// 空心的半径  
        pieChart.setTransparentCircleRadius(100 - chartConfig.pieRadiusPercent); // 透明圆半径  
  
        // TextUtils.isEmpty treats null and an empty string alike, so either one turns center text
        // drawing off.
        if (!TextUtils.isEmpty(chartConfig.centerText)) {  
            pieChart.setDrawCenterText(true);		// 绘制饼图中央文本  
            pieChart.setCenterText(chartConfig.centerText);
            pieChart.setCenterTextColor(chartConfig.centerTextColor);  
            pieChart.setCenterTextSize(chartConfig.centerTextSize); 
        } else {  
            pieChart.setDrawCenterText(false);  
        }
    		  
        pieChart.setDrawSliceText(false);  			// 绘制每个饼图的文本  
  
        pieChart.setUsePercentValues(false);  		// 使用百分比  
        // 270 degrees puts the start of the first slice at the top of the circle, and with
        // rotation off it stays there.
        pieChart.setRotationAngle(270);  			// 初始旋转角度  
        pieChart.setRotationEnabled(false); 		// 可以手动旋转
  
        /**不设置的话默认显示的是 Description Label*/  
        pieChart.setNoDataText("");  
        // Passing null clears any slice highlight left from earlier data.
        pieChart.highlightValues(null);  			// 设置高亮的扇区
        
      	//------------------------------------Data-----------------------------------------------
        ArrayList<BasePieChartData> arrayList = chartConfig.arrayList;
        
        // Labels, entries and colors are built in three passes over the same list, so index i in
        // each refers to the same item and each Entry carries i as its x index.
        ArrayList<String> xValues = new ArrayList<String>();  
  
        for (int i = 0; i < arrayList.size(); i++) {  
            xValues.add(arrayList.get(i).itemName);
        }  
        
        ArrayList<Entry> yValues = new ArrayList<Entry>();  	//Entry
  
        for (int i = 0; i < arrayList.size(); i++)  
            yValues.add(new Entry(arrayList.get(i).itemPercent, i));  
  
  
        // The empty label never shows because the legend is off.
        PieDataSet dataSet = new PieDataSet(yValues, "");	// PieDataSet  
        dataSet.setSliceSpace(0f); 				// 设置个饼状图之间的距离  
  
        dataSet.setSelectionShift(0f);  		// 选中态多出的长度  
  
        ArrayList<Integer> colors = new ArrayList<Integer>();  
  
        for (int i = 0; i < arrayList.size(); i++) {  
            colors.add(arrayList.get(i).itemColor);  
        }   
        dataSet.setColors(colors);  
        // Values are not drawn, so the formatter, text size and text color set on the PieData
        // below only matter if this is turned back on.
        dataSet.setDrawValues(false);
  
        PieData data = new PieData(xValues, dataSet);			// PieData  
        data.setValueFormatter(new PercentFormatter());  
        data.setValueTextSize(11f);  
        data.setValueTextColor(Color.WHITE);  
        pieChart.setData(data);  
  
        // Redraws with the new data at once; when animationShowed is set, the slices then grow in
        // along the y direction over 1500 ms.
        pieChart.invalidate();
        if (chartConfig.animationShowed) {
        	pieChart.animateY(1500, Easing.EasingOption.EaseInOutQuad);  
        }  
	}

	/**
	 * Applies fixed styling to a single-line chart without giving it data; call it before
	 * setOneLineChartData, which only sets the axis bounds and the series. It needs
	 * SportsApplication.getContext() to be ready for the marker view, which is attached but not
	 * drawn because marker drawing is off.
	 */
	public static void initOneLineChart(LineChart lineChart) {
		// 不显示图表的说明
        lineChart.setDescription(" ");  	// 不显示说明文本  
        // A single space is used for the description and no-data texts; setOneLineChartData later
        // replaces the no-data text with chartConfig.noDataText when it is given a config.
        lineChart.setNoDataText(" ");  		// 不显示数据 
        lineChart.setNoDataTextDescription(" ");  
        // 可触摸
        lineChart.setHighlightEnabled(false);
        lineChart.setTouchEnabled(true);
        
        LineChartMarkerView mv = new LineChartMarkerView(SportsApplication.getContext(), R.layout.linechart_custom_marker_view);
        lineChart.setMarkerView(mv);
        lineChart.setDrawMarkerViews(false);
        
        // dragging, no scaling
        lineChart.setDragDecelerationFrictionCoef(0.95f);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(false);
        lineChart.setDrawGridBackground(false);
        lineChart.setHighlightPerDragEnabled(true);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setHighlightIndicatorEnabled(true);
        
        // Clears any selection listener an earlier initMultiLineChart call may have put on the
        // same chart view.
        lineChart.setOnChartValueSelectedListener(null);
        
        // 图例的设置  
        Legend mLegend = lineChart.getLegend();  
        mLegend.setEnabled(false);
        
        // x-axis
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setTextSize(12f);
        xAxis.setTextColor(ChartUtil.common_gray);
        
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setSpaceBetweenLabels(0); 	//Labels间距
        // Skipping one label draws every second one, e.g. labels Mon, Tue, Wed, Thu show as Mon
        // and Wed.
        xAxis.setLabelsToSkip(1);	//Labels间隔
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        
        // y-axis
        YAxis leftAxis = lineChart.getAxisLeft();
        
		leftAxis.setTextSize(13f);
        leftAxis.setTextColor(ChartUtil.common_gray);
        
		// Lets the left axis start at the minimum that setOneLineChartData sets instead of being
		// forced down to zero.
		leftAxis.setStartAtZero(false);
		leftAxis.setDrawGridLines(true);
		leftAxis.setDrawAxisLine(false);
		leftAxis.setDrawTopYLabelEntry(true);
		leftAxis.setGridColor(ChartUtil.common_gray);
		// Four labels on the left axis, with horizontal grid lines in the same gray as the text.
		leftAxis.setLabelCount(4);
		leftAxis.setSpaceTop(5f);
		leftAxis.setSpaceBottom(5f);
		
        // Only the left axis is shown; the data set built in setOneLineChartData depends on it.
        lineChart.getAxisRight().setEnabled(false);
	}
	
	/**
	 * A null config does nothing. Otherwise the axis bounds are fixed up first and the changes are
	 * written back into chartConfig itself, so a caller that reuses the config sees the new
	 * bounds. Only the first series in yDataArray is drawn.
	 */
	public static void setOneLineChartData(LineChart lineChart, LineChartConfig chartConfig) {
		if(chartConfig!=null){
			lineChart.setNoDataText(chartConfig.noDataText); 
			YAxis leftAxis = lineChart.getAxisLeft();
			// Bounds that are both within 0.1 of zero count as unset and become -2 and 120, e.g. 0
			// and 0.05 give -2 and 120; an empty object passed through initJsonObjectConfig yields
			// bounds of 0 and 0 and lands here.
			if(Math.abs(chartConfig.yAxisMinValue) < 0.1f && Math.abs(chartConfig.yAxisMaxValue) < 0.1f){
				chartConfig.yAxisMinValue = -2f;
				chartConfig.yAxisMaxValue = 120f;
			}
			
			// Equal bounds give a zero-height axis, so they are spread apart. The config object
			// itself is changed. Example: both 10 gives a maximum of 15 and a minimum of 10 - 5
			// = 5.
			if(chartConfig.yAxisMinValue == chartConfig.yAxisMaxValue){
				chartConfig.yAxisMaxValue += Math.abs(chartConfig.yAxisMaxValue)/2;
				chartConfig.yAxisMinValue -= Math.abs(chartConfig.yAxisMinValue)/2;
			}
			leftAxis.setAxisMinValue(chartConfig.yAxisMinValue);
			leftAxis.setAxisMaxValue(chartConfig.yAxisMaxValue);
			
			// Without a formatter in the config, the axis keeps whatever formatter it already had.
			if(chartConfig.valueFormatter != null){
				leftAxis.setValueFormatter(chartConfig.valueFormatter);
			}
			
			//------------------------------------XValues-----------------------------------------------
	        ArrayList<String> xAxisValues = new ArrayList<String>();
	        
	        //------------------------------------YValues-----------------------------------------------
	        ArrayList<Entry> yAxisValues = new ArrayList<Entry>();
	        
	        //根据XValues，Y轴逐个赋值坐标
	        int size = chartConfig.xValues.size();
	        
	        // With no labels nothing is loaded; the chart is only redrawn with whatever data or
	        // no-data text it already shows.
	        if(size == 0){
	        	lineChart.invalidate();
	        }else {
	        	
	        	for (int i = 0; i < size; i++) {
		        	xAxisValues.add(chartConfig.xValues.get(i));
		        	yAxisValues.add(new Entry(chartConfig.yDataArray.get(0).yValues.get(i), i));
				}
		        
		        // The fixed label DataSet never appears because initOneLineChart turns the legend
		        // off.
		        LineDataSet set1 = new LineDataSet(yAxisValues, "DataSet");
		        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
		        
		        int defaultColor = R.color.line_chart_orange;
		        // When a series exists, the line, circle and fill colors all follow its itemColor.
		        if(chartConfig.yDataArray.size() > 0)
		        	defaultColor = chartConfig.yDataArray.get(0).itemColor;
		        
		        set1.setColor(defaultColor);
		        set1.setCircleColor(defaultColor);
		        set1.setDrawCircleHole(false);
		        set1.setFillColor(defaultColor);
		        set1.setHighLightColor(Color.rgb(244, 117, 117));
		        set1.setCubicIntensity(0.1f);
		        set1.setLineWidth(2f);
		        set1.setCircleSize(3f);
		        set1.setDrawCubic(false);
		        set1.setDrawValues(false);
		        set1.setDrawCircles(false);
		        // With showShadow, the area under the line is filled in the line color at alpha
		        // 100 of 255, about 39 percent opaque.
		        if(chartConfig.showShadow){
		        	set1.setDrawFilled(true);
		        	set1.setFillAlpha(100);
		        }
		        
		        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		        dataSets.add(set1);
	
		        // create a data object with the datasets
		        LineData data = new LineData(xAxisValues, dataSets);
		        // Value text styling has no visible effect while the set draws no values.
		        data.setValueTextColor(SportsApplication.getContext().getResources().getColor(R.color.line_chart_text_color));
		        data.setValueTextSize(9f);
	
		        // set data
		        lineChart.setData(data);
		        lineChart.invalidate();
	        }
		}
	}
	
	/**
	 * Same as the three-argument version, with no selection listener.
	 */
	public static void initMultiLineChart(LineChart lineCharts, LineChartConfig chartConfig){
		initMultiLineChart(lineCharts, chartConfig, null);
	}
	
	/**
	 * @param chartConfig
	 * yAxisMaxValue /yAxisMinValue / xLabelsToSkip
	 */
	public static void initMultiLineChart(LineChart lineCharts, final LineChartConfig chartConfig, final onValueSelectedListener selectedListener){
		// A null config does nothing. Unlike setOneLineChartData, this styles and loads data in
		// one call, uses yAxisMinValue and yAxisMaxValue without changing them, and draws every
		// series in yDataArray.
		if(chartConfig!=null){
			//basic
	        lineCharts.setDescription("");
	        lineCharts.setNoDataTextDescription("");
	        
	        //touch
	        lineCharts.setHighlightEnabled(true);
	        // Removes any marker view that an earlier initOneLineChart call left on this chart
	        // view.
	        lineCharts.setMarkerView(null);
	        // With touchEnabled false, as the fund parsers set it, taps do not reach the chart, so
	        // the selection listener attached below is not called.
	        lineCharts.setTouchEnabled(chartConfig.touchEnabled);
	        lineCharts.setDrawMarkerViews(false);
	        
	        //drag and zoom
	        lineCharts.setDragDecelerationFrictionCoef(0.95f);
	        lineCharts.setDragEnabled(true);
	        lineCharts.setScaleEnabled(false);
	        lineCharts.setDrawGridBackground(false);
	        lineCharts.setHighlightPerDragEnabled(true);
	        lineCharts.setDoubleTapToZoomEnabled(false);
	        lineCharts.setPinchZoom(false);
	        
	        lineCharts.setBackgroundColor(common_white);
	        lineCharts.setHighlightIndicatorEnabled(true);
	        // 图例的设置  
	        lineCharts.getLegend().setEnabled(false); 	// 不显示图例 
	        
	        //-----------x axis----------
	        XAxis xAxisItem = lineCharts.getXAxis();
	        xAxisItem.setTextSize(10f);
	        xAxisItem.setTextColor(common_gray);
	        xAxisItem.setGridColor(common_gray);
	        xAxisItem.setDrawGridLines(false);
	        xAxisItem.setDrawAxisLine(false);
	        xAxisItem.setSpaceBetweenLabels(5);
	        xAxisItem.setPosition(XAxis.XAxisPosition.BOTTOM);
	        xAxisItem.setAvoidFirstLastClipping(true);
	        // xLabelsToSkip comes from the config; the fund parsers set it to 1, which draws every
	        // second label.
	        xAxisItem.setLabelsToSkip(chartConfig.xLabelsToSkip);
	        
	        
	        YAxis leftAxis = lineCharts.getAxisLeft();
			leftAxis.setTextSize(13f);
			leftAxis.setTextColor(common_gray);
			// Bounds are used exactly as the config holds them.
			leftAxis.setAxisMaxValue(chartConfig.yAxisMaxValue);
			leftAxis.setAxisMinValue(chartConfig.yAxisMinValue);
			leftAxis.setStartAtZero(false);
			leftAxis.setDrawGridLines(true);
			leftAxis.setDrawAxisLine(false);
			leftAxis.setDrawTopYLabelEntry(true);
			leftAxis.setGridColor(common_gray);
			
			if(chartConfig.valueFormatter != null){
				leftAxis.setValueFormatter(chartConfig.valueFormatter);
			}
			
	        lineCharts.getAxisRight().setEnabled(false);
	        
	        //------------------------------------YValues-----------------------------------------------
	        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>(); 
	        
	        //根据XValues，Y轴逐个赋值坐标
	        int dataCount = chartConfig.yDataArray.size();
	        int xValueCount = chartConfig.xValues.size();
	        
	        // With no labels the chart is only redrawn; its data and any earlier selection
	        // listener stay as they were.
	        if(xValueCount == 0){
	        	lineCharts.invalidate();
	        }else {
	        	// Each series becomes one LineDataSet whose entries take x indexes 0, 1, 2 and so
	        	// on against the shared labels, so a series with fewer values than labels stops
	        	// short of the right edge.
	        	for(int i = 0; i < dataCount; i++){
	        		BaseLineChartData lineChartData = chartConfig.yDataArray.get(i);
	        		
	        		//Y Value
			        ArrayList<Entry> yAxisValues = new ArrayList<Entry>();
			        
			        for (int j = 0; j < lineChartData.yValues.size(); j++) {
			        	yAxisValues.add(new Entry(lineChartData.yValues.get(j), j));
					}
			        
			        LineDataSet set1 = new LineDataSet(yAxisValues, lineChartData.itemName);
			        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
			        // Optional point markers: circles of size 3 in the series color with a white
			        // hole.
			        if(chartConfig.drawCircle){
			        	set1.setCircleSize(3f);
			        	set1.setDrawCircles(true);
			        	set1.setCircleColor(lineChartData.itemColor);
			        	set1.setDrawCircleHole(true);
			        	set1.setCircleColorHole(Color.rgb(255, 255, 255));
			        }else {
			        	set1.setDrawCircles(false);
			        }
			        set1.setColor(lineChartData.itemColor);
			        set1.setFillColor(lineChartData.itemColor);
			        set1.setHighLightColor(Color.rgb(220, 220, 220));
			        
			        set1.setLineWidth(lineChartData.itemLineWidth);
			        
			        set1.setDrawCubic(false);  // 圆滑
			        set1.setDrawValues(false);
			        
			        dataSets.add(set1); // add the datasets
				} 
		        
		        // create a data object with the datasets
		        LineData data = new LineData(chartConfig.xValues, dataSets);
		        data.setDrawValues(false);
		        
		        // The listener is only replaced when one is given; otherwise any listener already
		        // on the chart stays.
		        if(selectedListener != null)
		        	lineCharts.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
					@Override
					public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
						// Builds one string per series, in yDataArray order, for the tapped x
						// index; a series too short for that index reports "0". Example: index 5
						// with series of 10 and 3 values gives the sixth value of the first series
						// and "0". The config is read at tap time, so later edits to it show up
						// here.
						int index = h.getXIndex();
						LogUtils.i(TAG, "lineChart index: " + index);
						ArrayList<String> valueList = new ArrayList<String>();
						for(int i = 0; i < chartConfig.yDataArray.size(); i++){
							if(index >= chartConfig.yDataArray.get(i).yValues.size())
								valueList.add("0");
							else
								valueList.add("" + chartConfig.yDataArray.get(i).yValues.get(index));
						}
						selectedListener.onSelected(valueList);
					}
					
					@Override
					public void onNothingSelected() {
						
					}
				});
		        lineCharts.setData(data);
	        }
		}
	}
	
	/**
	 * Receives one value per series, as strings in yDataArray order, for the point the user
	 * tapped; in this class it is only called from the listener set up in initMultiLineChart.
	 */
	public static interface onValueSelectedListener{
		public void onSelected(ArrayList<String> valueList);
	}
	
	/**
	 * Turns a flat JSON object into one series: each key is an x label and its number is the y
	 * value. Bounds are the exact smallest and largest values with no padding, and an empty object
	 * leaves both at 0.
	 */
	public static LineChartConfig initJsonObjectConfig(JsonObject object){
		LineChartConfig chartConfig = new LineChartConfig();
		ArrayList<String> xValues = new ArrayList<String>();
		ArrayList<Float> yValues = new ArrayList<Float>();
		double maxRevenueValue = 0.0d;
		double minRevenueValue = 0.0d;
		
		// HashMap drops the key order, so the entries are sorted again below before labels and
		// values are taken from them.
		Map<String,Double> valueMap = new HashMap<String, Double>();
		String[] keys = object.getKeys();
		if(keys.length > 0){
			maxRevenueValue = object.getNumDouble(keys[0]);
			minRevenueValue = object.getNumDouble(keys[0]);
			for(String key : keys){
				double revenue = object.getNumDouble(key);
				if (revenue > maxRevenueValue){  
	            	maxRevenueValue = revenue;
	            }                 
	            if (revenue < minRevenueValue){         
	            	minRevenueValue = revenue;
	            }
	            valueMap.put(key, revenue);
			}
			
			List<Map.Entry<String, Double>> infoIds = 
		            new ArrayList<Map.Entry<String, Double>>(valueMap.entrySet());
	        //排序
	        Collections.sort(infoIds, new Comparator<Map.Entry<String, Double>>() {
	            // Shorter keys sort first and keys of equal length fall back to string order, so
	            // digit keys come out in numeric order, e.g. 10, 9, 2 sort to 2, 9, 10.
	            public int  compare(Map.Entry<String, Double> o1,
	            		Map.Entry<String, Double> o2) {
	            	if(o1.getKey().length() > o2.getKey().length())
	            		return 1;
	            	else if(o1.getKey().length() < o2.getKey().length())
	            		return -1;
	            	else
	            		return o1.getKey().compareTo(o2.getKey());
	            }
	        }); 
	        
			// Labels and values are appended in the same sorted order, so index i of each belongs
			// to the same key.
			for(Map.Entry<String, Double> entry : infoIds)
	            {
	            	xValues.add(entry.getKey()); 
	            	Double doub = entry.getValue();
	            	double value = doub.doubleValue();
	            	yValues.add((float) value);
	            }
		}
		
		BaseLineChartData chartData = new BaseLineChartData();
		chartData.itemName = "data";
		// The series color comes from TestData.LIBERTY_COLORS, not from this class's palette.
		chartData.itemColor = TestData.LIBERTY_COLORS[1];
		chartData.yValues = yValues;
		chartConfig.yDataArray.add(chartData);
		
		chartConfig.xValues = xValues;
		
		//Axis  min <= x <= max
		chartConfig.yAxisMinValue = (float) minRevenueValue;  
		chartConfig.yAxisMaxValue = (float) maxRevenueValue;
		
		return chartConfig;
	}
	
	/**
	 * Turns an array of objects that each have a "day" label and an "income" number string into
	 * one series, then pads the bounds by a fixed step that depends on the spread. Each element
	 * must be a JsonObject, or the cast throws ClassCastException.
	 */
	public static LineChartConfig initJsonArrayConfig(JsonArray jsonArray){
		LineChartConfig chartConfig = new LineChartConfig();
		ArrayList<String> xValues = new ArrayList<String>();
		ArrayList<Float> yValues = new ArrayList<Float>();
		double maxRevenueValue = 0.0d;
		double minRevenueValue = 0.0d;
		
		// Bounds start from the first element so they are not pulled toward zero; an empty array
		// keeps 0 and 0 and skips the padding below.
		if(jsonArray.size() > 0){
			JsonObject jsonObject = (JsonObject)jsonArray.get(0);
			maxRevenueValue = Methods.parseDouble((jsonObject.getString("income")));
	        minRevenueValue = Methods.parseDouble((jsonObject.getString("income")));
		}
		
		for(int i = 0; i < jsonArray.size(); i++){
			JsonObject jsonObject = (JsonObject)jsonArray.get(i);
			
            double revenue = Methods.parseDouble((jsonObject.getString("income")));
            
            if (revenue > maxRevenueValue){  
            	maxRevenueValue = revenue;
            }
            if (revenue < minRevenueValue){         
            	minRevenueValue = revenue;
            }
            
            xValues.add(jsonObject.getString("day"));
            yValues.add((float)revenue);
		}
		// The padding step is picked from one fifth of the range. Example: min 100 and max 160
		// give range 60, fifth 12 and step 2, so 98 to 162; range 3 gives fifth 0.6 and step 0.1;
		// range 0.2 gives fifth 0.04, which matches no branch and adds nothing. A fifth of exactly
		// 1.0 takes 0.1, not 0.5.
		double yValueRange = maxRevenueValue - minRevenueValue;
		// Equal bounds skip the padding and stay equal; setOneLineChartData spreads them apart if
		// the config is passed there.
		if(yValueRange != 0){
			double perRange = yValueRange/5;
			double reviseValue = 0.0d;
			if (perRange >= 10.0) {
				reviseValue = 2;
			}else if (perRange < 10.0 && perRange >= 5.0) {
				reviseValue = 1;
			}else if (perRange < 5.0 && perRange > 1.0) {
				reviseValue = 0.5;
			}else if (perRange <= 1.0 && perRange >= 0.5) {
				reviseValue = 0.1;
			}else if (perRange < 0.5 && perRange >= 0.1) {
				reviseValue = 0.05;
			}
			LogUtils.logInfo(TAG, "");

			maxRevenueValue = maxRevenueValue + reviseValue;
			minRevenueValue = minRevenueValue - reviseValue;
		}
		
		BaseLineChartData chartData = new BaseLineChartData();
		chartData.itemName = "data";
		// The series color comes from TestData.LINE_COLORS at index 4.
		chartData.itemColor = TestData.LINE_COLORS[4];
		chartData.yValues = yValues;
		chartConfig.yDataArray.add(chartData);
		
		chartConfig.xValues = xValues;
		
		//Axis  min <= x <= max
		chartConfig.yAxisMinValue = (float) minRevenueValue;  
		chartConfig.yAxisMaxValue = (float) maxRevenueValue;
		
		return chartConfig;
	}

	/**
	 * Builds two series from parallel arrays: fundValueMap objects give the day label and an
	 * "income" value, and the compareValueMap object at the same index gives an "in" value. The
	 * compare array is read at every fund index, so it must be at least as long. Both series share
	 * one pair of bounds, padded as in initJsonArrayConfig.
	 */
	public static LineChartConfig parseFundChartConfig(JsonObject jsonObject) {
		LineChartConfig chartConfig = new LineChartConfig();
		
		JsonArray fundValueArray = jsonObject.getJsonArray("fundValueMap");
		JsonArray compareValueArray = jsonObject.getJsonArray("compareValueMap");
		
		// If either array is missing, the config comes back with its defaults.
		if(fundValueArray != null && compareValueArray != null){
			ArrayList<String> xValues = new ArrayList<String>();
			ArrayList<Float> fundYValues = new ArrayList<Float>();
			ArrayList<Float> compareYValues = new ArrayList<Float>();
			double maxRevenueValue = 0.0d;
			double minRevenueValue = 0.0d;
			
			// Bounds start from the first fund value; the compare values then widen them in the
			// same loop.
			if(fundValueArray.size() > 0){
				JsonObject jsObject = (JsonObject) fundValueArray.get(0);
				maxRevenueValue = Methods.parseDouble((jsObject.getString("income")));
				minRevenueValue = Methods.parseDouble((jsObject.getString("income")));
			}
			
			for(int i = 0; i < fundValueArray.size(); i++){
				JsonObject jObject = (JsonObject) fundValueArray.get(i);
				
				double revenue = Methods.parseDouble((jObject.getString("income")));
	            if (revenue > maxRevenueValue){  
	            	maxRevenueValue = revenue;
	            }
	            if (revenue < minRevenueValue){         
	            	minRevenueValue = revenue;
	            }
	            
	            xValues.add(jObject.getString("day"));
	            fundYValues.add((float)revenue);
	            
	            JsonObject jObjectC = (JsonObject) compareValueArray.get(i);
	            double revenue2 = Methods.parseDouble((jObjectC.getString("in")));
	            if (revenue2 > maxRevenueValue){  
	            	maxRevenueValue = revenue2;
	            }
	            if (revenue2 < minRevenueValue){         
	            	minRevenueValue = revenue2;
	            }
	            compareYValues.add((float)revenue2);
			}
			LogUtils.logInfo(TAG, "parseFundChartConfig MAX:" + maxRevenueValue + " MIN:" + minRevenueValue);
			
			// Same padding rule as initJsonArrayConfig, applied to the bounds of both series
			// together, e.g. values from -3 to 12 give range 15, fifth 3 and step 0.5, so -3.5 to
			// 12.5.
			double yValueRange = maxRevenueValue - minRevenueValue;
			if(yValueRange != 0){
				double perRange = yValueRange/5;
				double reviseValue = 0.0d;
				if (perRange >= 10.0) {
					reviseValue = 2;
				}else if (perRange < 10.0 && perRange >= 5.0) {
					reviseValue = 1;
				}else if (perRange < 5.0 && perRange > 1.0) {
					reviseValue = 0.5;
				}else if (perRange <= 1.0 && perRange >= 0.5) {
					reviseValue = 0.1;
				}else if (perRange < 0.5 && perRange >= 0.1) {
					reviseValue = 0.05;
				}
				LogUtils.logInfo(TAG, "");

				maxRevenueValue = maxRevenueValue + reviseValue;
				minRevenueValue = minRevenueValue - reviseValue;
			}
			
			LogUtils.logInfo(TAG, "After MAX:" + maxRevenueValue + " MIN:" + minRevenueValue);
			
			// The fund series comes first and the comparison second, which is also the order of
			// values passed to a selection listener.
			ArrayList<BaseLineChartData> yDataArray = new ArrayList<BaseLineChartData>();
			BaseLineChartData fundChartData = new BaseLineChartData();
			fundChartData.itemName = "收益率";
			fundChartData.itemColor = TestData.LINE_COLORS[0];
			fundChartData.itemLineWidth = 1.5f;
			fundChartData.yValues = fundYValues;
			yDataArray.add(fundChartData);
			
			BaseLineChartData compareChartData = new BaseLineChartData();
			compareChartData.itemName = "沪深300";
			compareChartData.itemColor = TestData.LINE_COLORS[1];
			compareChartData.itemLineWidth = 1.5f;
			compareChartData.yValues = compareYValues;
			yDataArray.add(compareChartData);
			
			chartConfig.xValues = xValues;
			// These fields are read by initMultiLineChart: every second x label, touch off and no
			// point circles.
			chartConfig.xLabelsToSkip = 1;
			chartConfig.touchEnabled = false;
			chartConfig.drawCircle = false;
			chartConfig.yAxisMinValue = (float) minRevenueValue;  
			chartConfig.yAxisMaxValue = (float) maxRevenueValue;
			chartConfig.yDataArray = yDataArray;
		}
		
		return chartConfig;
	}
	
	/**
	 * for funds combine
	 * @param jsonObject
	 * @return
	 */
	public static LineChartConfig parseCombineChartConfig(JsonObject jsonObject) {
		// Like parseFundChartConfig, but the fund array must also be non-empty and the comparison
		// part may hold several series. Each compareValueMap element has a "name" and a "values"
		// array of objects with an "in" value, and each becomes its own series after the fund
		// series. If a guard fails, the defaults are returned.
		LineChartConfig chartConfig = new LineChartConfig();
		
		JsonArray fundValueArray = jsonObject.getJsonArray("fundValueMap");
		JsonArray compareValueArray = jsonObject.getJsonArray("compareValueMap");
		
		if(fundValueArray != null && compareValueArray != null && fundValueArray.size() != 0){
			ArrayList<BaseLineChartData> yDataArray = new ArrayList<BaseLineChartData>();
			ArrayList<String> xValues = new ArrayList<String>();
			ArrayList<Float> fundYValues = new ArrayList<Float>();
			double maxRevenueValue = 0.0d;
			double minRevenueValue = 0.0d;
			
			if(fundValueArray.size() > 0){
				JsonObject jsObject = (JsonObject) fundValueArray.get(0);
				maxRevenueValue = Methods.parseDouble((jsObject.getString("income")));
				minRevenueValue = Methods.parseDouble((jsObject.getString("income")));
			}
			
			// Fund values set the x labels and the starting bounds; every comparison series is
			// then measured against that label count.
			for(int i = 0; i < fundValueArray.size(); i++){
				JsonObject jObject = (JsonObject) fundValueArray.get(i);
				
				double revenue = Methods.parseDouble((jObject.getString("income")));
	            if (revenue > maxRevenueValue){  
	            	maxRevenueValue = revenue;
	            }
	            if (revenue < minRevenueValue){         
	            	minRevenueValue = revenue;
	            }
	            
	            xValues.add(jObject.getString("day"));
	            fundYValues.add((float)revenue);
			}
			
			BaseLineChartData fundChartData = new BaseLineChartData();
			fundChartData.itemName = "收益率";
			fundChartData.itemColor = TestData.LINE_COLORS[0];
			fundChartData.itemLineWidth = 1.5f;
			fundChartData.yValues = fundYValues;
			yDataArray.add(fundChartData);
			
			LogUtils.logInfo(TAG, "compareValueArray.size():" + compareValueArray.size());

			// The series color index is i+1, so comparison colors start after the fund color; a
			// skipped element still uses up its index, leaving its color unused.
			for(int i = 0; i < compareValueArray.size(); i++){
				JsonObject jObjectC = (JsonObject) compareValueArray.get(i);
				ArrayList<Float> compareYValues = new ArrayList<Float>();
				
				// A null element, or a null "values" member, adds no series; a "values" member of
				// another JSON type fails the cast with ClassCastException.
				if(jObjectC != null){
					JsonArray jObjectCArray = (JsonArray) jObjectC.getJsonValue("values");
					if(jObjectCArray != null){
						
						LogUtils.logInfo(TAG, "jObjectCArray.size():" + jObjectCArray.size());
						
						// Comparison values are cut to the label count, so a series never runs
						// past the last label: with 30 labels, 40 values are cut to 30, while 20
						// values stay 20 and end early.
						int compareDataSize = 0;
						if(xValues.size() < jObjectCArray.size())
							compareDataSize = xValues.size();
						else 
							compareDataSize = jObjectCArray.size();
						
						LogUtils.logInfo(TAG, "compareDataSize:" + compareDataSize);
						
						
						// Comparison values widen the shared bounds as they are read.
						for(int j = 0; j < compareDataSize; j++){
							JsonObject jObjectIn = (JsonObject) jObjectCArray.get(j);
							
							double revenue2 = Methods.parseDouble(jObjectIn.getString("in"));
							if (revenue2 > maxRevenueValue){  
			                	maxRevenueValue = revenue2;
			                }
			                if (revenue2 < minRevenueValue){         
			                	minRevenueValue = revenue2;
			                }
			        
			                compareYValues.add((float)revenue2);
						}
					
						BaseLineChartData compareChartData = new BaseLineChartData();
				        compareChartData.itemName = jObjectC.getString("name");
				        compareChartData.itemColor = TestData.LINE_COLORS[i+1];
				        compareChartData.itemLineWidth = 1.5f;
				        compareChartData.yValues = compareYValues;
				        yDataArray.add(compareChartData);
					}
				}
			}
			
			LogUtils.logInfo(TAG, "yDataArray.size():" + yDataArray.size());
			
			// Same padding rule as the other parsers, over the fund series and every kept
			// comparison value.
			double yValueRange = maxRevenueValue - minRevenueValue;
			if(yValueRange != 0){
				double perRange = yValueRange/5;
				double reviseValue = 0.0d;
				if (perRange >= 10.0) {
					reviseValue = 2;
				}else if (perRange < 10.0 && perRange >= 5.0) {
					reviseValue = 1;
				}else if (perRange < 5.0 && perRange > 1.0) {
					reviseValue = 0.5;
				}else if (perRange <= 1.0 && perRange >= 0.5) {
					reviseValue = 0.1;
				}else if (perRange < 0.5 && perRange >= 0.1) {
					reviseValue = 0.05;
				}

				maxRevenueValue = maxRevenueValue + reviseValue;
				minRevenueValue = minRevenueValue - reviseValue;
			}
			
			LogUtils.logInfo(TAG, "maxRevenueValue:" + maxRevenueValue);
			LogUtils.logInfo(TAG, "minRevenueValue:" + minRevenueValue);
			
			chartConfig.xValues = xValues;
			chartConfig.xLabelsToSkip = 1;
			chartConfig.touchEnabled = false;
			chartConfig.drawCircle = false;
			chartConfig.yAxisMinValue = (float) minRevenueValue;  
			chartConfig.yAxisMaxValue = (float) maxRevenueValue;
			chartConfig.yDataArray = yDataArray;
		}
		
		return chartConfig;
	}

	/**
	 * Builds two series, stock300 first and groupData second, on x labels taken from the "times"
	 * string array; a null object returns the default config. Each "times" item must be a
	 * JsonString and each groupData item a JsonNum, or the casts throw ClassCastException. Bounds
	 * are exact, with no padding.
	 */
	public static LineChartConfig parseHistoryIncomeChart(JsonObject jsonObject) {
		LineChartConfig chartConfig = new LineChartConfig();
		
		ArrayList<String> xValues = new ArrayList<String>();
		ArrayList<BaseLineChartData> yDataArray = new ArrayList<BaseLineChartData>();
		
		if (jsonObject != null) {
			JsonArray timeArray = (JsonArray) jsonObject.getJsonArray("times");
			if (timeArray != null && timeArray.size() > 0) {
				for (int i = 0; i < timeArray.size(); i++) {
					JsonValue timeValue = timeArray.get(i);
					String strTime = ((JsonString) timeValue).getValue();
					xValues.add(strTime);
				}
			}
			
			double maxRevenueValue = 0.0d;
			double minRevenueValue = 0.0d;
			ArrayList<Float> yValues = new ArrayList<Float>();
			
			JsonArray groupDataArray2 = (JsonArray) jsonObject.getJsonArray("stock300");
			if (groupDataArray2 != null && groupDataArray2.size() > 0) {
				for (int i = 0; i < groupDataArray2.size(); i++) {
					// Each value is read through its string form and parsed, so a non-numeric item
					// throws NumberFormatException.
					float data = (float) Double
							.parseDouble(groupDataArray2.get(i).toString().trim());
					
					if (data > maxRevenueValue){  
		            	maxRevenueValue = data;
		            }                 
		            if (data < minRevenueValue){         
		            	minRevenueValue = data;
		            }
					yValues.add(data);
				}
			}
			
			// Series go into the config's own yDataArray, so stock300 is index 0 and groupData
			// index 1 even when either array is missing or empty.
			BaseLineChartData chartData1 = new BaseLineChartData();
			chartData1.itemName = "沪深300:";
			chartData1.itemColor = TestData.LINE_COLORS[1];
			chartData1.yValues = yValues;
			chartConfig.yDataArray.add(chartData1);
			
			ArrayList<Float> groupYValues = new ArrayList<Float>();
			JsonArray groupDataArray = (JsonArray) jsonObject.getJsonArray("groupData");
			if (groupDataArray != null && groupDataArray.size() > 0) {
				for (int i = 0; i < groupDataArray.size(); i++) {
					// Example: stock300 values 1 and 3 give bounds 0 to 3, and a groupData value
					// of -2 then widens them to -2 to 3.
					float data = (float) Double.parseDouble(((JsonNum) groupDataArray.get(i)).getValue());
					
					// The first groupData value resets the bounds only when stock300 has no
					// values. Otherwise the axis covers both series, and the stock300 range
					// always includes 0 because the bounds start at 0.
					if(i == 0 && yValues.isEmpty()){
						maxRevenueValue = data;
						minRevenueValue = data;
					}else{
						if (data > maxRevenueValue){  
			            	maxRevenueValue = data;
			            }                 
			            if (data < minRevenueValue){         
			            	minRevenueValue = data;
			            }
					}
					
					groupYValues.add(data);
				}
			}
			
			BaseLineChartData chartData2 = new BaseLineChartData();
			chartData2.itemName = "组合收益:";
			chartData2.itemColor = TestData.LINE_COLORS[3];
			chartData2.yValues = groupYValues;
			chartConfig.yDataArray.add(chartData2);
			
			// Labels are set even when "times" is missing, leaving an empty list; if the config
			// goes to initMultiLineChart, that only redraws the chart.
			chartConfig.xValues = xValues;
			chartConfig.yAxisMinValue = (float) minRevenueValue;  
			chartConfig.yAxisMaxValue = (float) maxRevenueValue;
		}
		
		return chartConfig;
	}

	/**
	 * Raises a value to the multiple of 10 at or above it: 23 gives 30 and -23 gives -20, while
	 * 40, -40 and 0 come back unchanged.
	 */
	public static double getUpYValue(double yValue) {
		// The int cast truncates toward zero, so the test only matches whole multiples of 10: 23
		// gives 20, which differs, while 40 gives 40.
		if(((int)(yValue / 10)* 10) != yValue){
			if(yValue > 0){
				yValue = Math.ceil(Math.abs(yValue)/10) * 10;
			}else if(yValue < 0){
				yValue = -Math.floor(Math.abs(yValue)/10) * 10;
			}
		}
		return yValue;
	}

	/**
	 * min
	 */
	public static double getDownYValue(double yValue) {
		// Lowers a value to the multiple of 10 at or below it, then subtracts a further twentieth
		// of its size: 23 gives 20 - 1.15 = 18.85 and -23 gives -30 - 1.15 = -31.15. Exact
		// multiples of 10, including 0, return unchanged with no margin.
		if(((int)(yValue / 10)* 10) != yValue){
			if(yValue > 0){
				yValue = Math.floor(Math.abs(yValue)/10) * 10 - Math.abs(yValue)/20;
			}else if(yValue < 0){
				yValue = -Math.ceil(Math.abs(yValue)/10) * 10 - Math.abs(yValue)/20;
			}
		}
		return yValue;
	}

}
