package com.taldano.sports.view.viewpagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldano.sports.R;

/**
 * Tabs with a sliding underline, shared by EventLinePageIndicator and NewsLinePageIndicator.
 * <p>
 * The tabs and the line are views inside this layout, named by setViewIds: the line first, then
 * the tabs in pager order. The line takes the width of one tab and follows the pager; a tapped tab
 * becomes the current page; the current tab is selected and, for a TextView, drawn in selectedColor
 * (others in unselectedColor, attrs of LinePageIndicator).
 */
abstract class LineTabIndicator extends LinearLayout implements PageIndicator {

	private View mLineView;
	private View[] mTabs = new View[0];
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private int mSelectedColor;
	private int mUnselectedColor;

	LineTabIndicator(Context context) {
		this(context, null);
	}

	LineTabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSelectedColor = getResources().getColor(R.color.default_line_indicator_selected_color);
		mUnselectedColor = getResources().getColor(R.color.default_line_indicator_unselected_color);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LinePageIndicator);
			mSelectedColor = a.getColor(R.styleable.LinePageIndicator_selectedColor, mSelectedColor);
			mUnselectedColor = a.getColor(R.styleable.LinePageIndicator_unselectedColor, mUnselectedColor);
			a.recycle();
		}
	}

	/** Told when the page changes to index. */
	abstract void onLineChange(int index);

	/**
	 * ids[0] is the sliding line, the rest are the tabs in pager order.
	 */
	public void setViewIds(int[] ids) {
		mLineView = findViewById(ids[0]);
		mTabs = new View[ids.length - 1];
		for (int i = 1; i < ids.length; i++) {
			final int index = i - 1;
			View tab = findViewById(ids[i]);
			mTabs[index] = tab;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mViewPager != null) {
						mViewPager.setCurrentItem(index);
					}
				}
			});
		}
		updateTabs();
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mLineView != null && mTabs.length > 0) {
			int tabWidth = mTabs[0].getWidth();
			ViewGroup.LayoutParams lp = mLineView.getLayoutParams();
			if (tabWidth > 0 && lp.width != tabWidth) {
				lp.width = tabWidth;
				mLineView.setLayoutParams(lp);
			}
			moveLine(mCurrentPage, 0f);
		}
	}

	private void moveLine(int position, float offset) {
		if (mLineView == null || mTabs.length == 0 || position >= mTabs.length) {
			return;
		}
		View tab = mTabs[position];
		float x = tab.getLeft() + offset * tab.getWidth();
		mLineView.setTranslationX(x);
	}

	private void updateTabs() {
		for (int i = 0; i < mTabs.length; i++) {
			boolean selected = i == mCurrentPage;
			mTabs[i].setSelected(selected);
			if (mTabs[i] instanceof TextView) {
				((TextView) mTabs[i]).setTextColor(selected ? mSelectedColor : mUnselectedColor);
			}
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.setOnPageChangeListener(null);
		}
		mViewPager = view;
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = view.getCurrentItem();
		updateTabs();
		requestLayout();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		updateTabs();
		moveLine(item, 0f);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		updateTabs();
		requestLayout();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		moveLine(position, positionOffset);
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		updateTabs();
		onLineChange(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			moveLine(mCurrentPage, 0f);
		}
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
