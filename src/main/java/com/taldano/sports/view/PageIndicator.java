package com.taldano.sports.view;

import android.support.v4.view.ViewPager;

/**
 * Implementations are the page-change listener of the bound ViewPager. A listener given to
 * setOnPageChangeListener gets those events forwarded.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener{
	/**
	 * Bind the indicator to a ViewPager.
	 * 给指示器{@link ViewPager.OnPageChangeListener}绑定一个{@link ViewPager}
	 * @param view
	 */
	public void setViewPager(ViewPager view);
	/**
	 * Bind the indicator to a ViewPager.
	 * 给指示器{@link ViewPager.OnPageChangeListener}绑定一个{@link ViewPager}和一个 滚动到指定位置
	 * @param view
	 * @param initialPosition 
	 */
	public void setViewPager(ViewPager view, int initialPosition);
	/**
	 * <p>Set the current page of both the ViewPager and indicator.</p>
	 * <p>设置滚动到指定page.</p>
	 * @param item
	 */
	public void setCurrentItem(int item);
	/**
	 * Set a page change listener which will receive forwarded events.
	 * 设置PagerChange监听器
	 * @param listener
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
	/**
	 * Notify the indicator that the fragment list has changed.
	 * 如果Fragments数量发生变化通知一下
	 */
	public void notifyDataSetChanged();
	
}
