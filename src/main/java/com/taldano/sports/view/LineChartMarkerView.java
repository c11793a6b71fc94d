package com.taldano.sports.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.taldano.sports.R;
import com.taldano.sports.utils.LogUtils;

import java.text.DecimalFormat;

public class LineChartMarkerView extends MarkerView{

	private final String TAG = "MarkerView";

	private TextView tvContent;
	public LineChartMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		tvContent = (TextView) findViewById(R.id.tvContent);
	}
	
	@Override
	public void refreshContent(Entry e, int dataSetIndex) {
		
		// 显示两位小数
		DecimalFormat df = new DecimalFormat("###0.00");
		
		// "###0.00" always gives two decimals and at least one integer digit, so 3.5 shows as
		// "3.50" and 0.126 as "0.13".
		LogUtils.logInfo(TAG, "df.format: " + df.format(e.getVal()));
		tvContent.setText(df.format(e.getVal()));
	}
	
	@Override
	public int getXOffset() {
		// shift the marker-view to the left by an amount depending on its width
		LogUtils.logInfo(TAG, "getWidth: " + getWidth());
		// Wide markers end just right of the point: width 100 gives -90 and width 50 gives -42.
		// Below 40 px the marker is centred.
		return getWidth() >= 80 ?  - getWidth() + 10 : getWidth() >= 60 ? - getWidth() + 9 : getWidth() >= 40 ? - getWidth() + 8 : -(getWidth() / 2);
	}
	
	@Override
	public int getYOffset() {
		// this will cause the marker-view to be above the selected value
		return -getHeight();
	}
}
