package com.taldano.sports.view.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 资讯页的标签栏 (HomeNewsFramgnet): tabs over a ViewPager with a sliding underline (see LineTabIndicator).
 */
public class NewsLinePageIndicator extends LineTabIndicator {

	private OnLineChangeListener mLineChangeListener;

	public NewsLinePageIndicator(Context context) {
		super(context);
	}

	public NewsLinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Told the index of each newly selected page. */
	public void setOnLineChangeListener(OnLineChangeListener listener) {
		mLineChangeListener = listener;
	}

	@Override
	void onLineChange(int index) {
		if (mLineChangeListener != null) {
			mLineChangeListener.onLineChange(index);
		}
	}

	public interface OnLineChangeListener {
		void onLineChange(int index);
	}
}
