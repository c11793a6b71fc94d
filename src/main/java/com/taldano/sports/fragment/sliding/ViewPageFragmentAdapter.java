package com.taldano.sports.fragment.sliding;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a list of tabs, each a fragment class with its arguments and a title. Each
 * page's fragment is made when the pager first needs it.
 */
public class ViewPageFragmentAdapter extends FragmentStatePagerAdapter {

	private final Context mContext;
	private final List<TabInfo> mTabs = new ArrayList<TabInfo>();

	public ViewPageFragmentAdapter(FragmentManager fm, Context context) {
		super(fm);
		mContext = context;
	}

	/** Adds a page showing a new clss fragment with args, titled title. */
	public void addTab(String title, Class<? extends Fragment> clss, Bundle args) {
		mTabs.add(new TabInfo(title, clss, args));
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo info = mTabs.get(position);
		return Fragment.instantiate(mContext, info.clss.getName(), info.args);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTabs.get(position).title;
	}

	private static final class TabInfo {
		final String title;
		final Class<? extends Fragment> clss;
		final Bundle args;

		TabInfo(String title, Class<? extends Fragment> clss, Bundle args) {
			this.title = title;
			this.clss = clss;
			this.args = args;
		}
	}
}
