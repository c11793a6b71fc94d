/*
 * Top action bar that inflates a layout holding a CustomSelectionBar, and can show it in place of
 * the title view. The overridden init picks the layout before the parent inflates it, then looks
 * up the bar.
 */
package com.taldano.sports.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taldano.sports.R;

/**
 * 上方选择组件
 * 
 */
public class TopActionBarWithCsb extends TopActionBar {

	public TopActionBarWithCsb(Context context) {
		super(context);
	}

	public TopActionBarWithCsb(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private CustomSelectionBar csb;

	@Override
	protected void init() {
		// Must be set before super.init(), which builds the bar from layoutResId.
		layoutResId = R.layout.top_actionbar_with_custom_selection_bar_layout;
		super.init();
		csb = (CustomSelectionBar) findViewById(R.id.csb_topbar_title);
	}

	public void setCustomSelectionBarListener(
			CustomSelectionBar.OnCustomSelectionBarClickListener onCustomSelectionBarClickListener) {
		// Requires init to have run, since csb is null until then.
		csb.setOnCustomSelectionBarClickListener(onCustomSelectionBarClickListener);
	}
	
	/**
	 * 显示Csb
	 * @param isShow
	 */
	public void showCustomSelectionBar(boolean isShow) {
		// Exactly one of the title and the selection bar is visible, and the hidden one is GONE.
		if(isShow) {
			getTitleView().setVisibility(View.GONE);
			csb.setVisibility(View.VISIBLE);
		}else {
			getTitleView().setVisibility(View.VISIBLE);
			csb.setVisibility(View.GONE);
		}
	}

}
