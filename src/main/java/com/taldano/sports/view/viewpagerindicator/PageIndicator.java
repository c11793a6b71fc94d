/*
 * ViewPager indicator contract: it is itself a page-change listener, can forward events to another
 * listener, and is told of adapter changes.
 */
package com.taldano.sports.view.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

	/**
	 * Bind the indicator to a ViewPager.
	 * 
	 * @param view
	 */
	void setViewPager(ViewPager view);

	
	void setViewPager(ViewPager view, int initialPosition);

	
	void setCurrentItem(int item);

	
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	
	void notifyDataSetChanged();

}
