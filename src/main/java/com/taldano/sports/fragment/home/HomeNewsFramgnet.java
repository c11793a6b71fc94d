/*
 * Shows four news tabs in a ViewPager, each a DefaultFragment that differs only by a PAGE
 * argument, with a line indicator kept in step with the pager. When a tab changes, the indicator
 * listener records the new index in mIndex and then calls onTabSelected, which tells the fragment
 * at that index that its tab was clicked. fragmentList is shared with the pager adapter, which
 * swaps in whichever fragment instance is actually attached, so onTabSelected reaches the live
 * fragment. A call 500 ms after setup notifies the first tab.
 */
package com.taldano.sports.fragment.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.taldano.sports.R;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.fragment.information.DefaultFragment;
import com.taldano.sports.fragment.sliding.ViewPageFragmentAdapter;
import com.taldano.sports.utils.UmengStatistics;
import com.taldano.sports.view.GreatListView;
import com.taldano.sports.view.TopActionBar;
import com.taldano.sports.view.viewpagerindicator.NewsLinePageIndicator;
import com.meltavex.mobile.android.utils.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class HomeNewsFramgnet extends BaseFragment {

	private TopActionBar mTopActionBar;
	private NewsLinePageIndicator indicator;
	protected ViewPager mViewPager;
	protected ViewPageFragmentAdapter mTabsAdapter;
	private NewsFragmentPagerAdapter viewPagerAdapter;
	private List<Fragment> fragmentList;
	private int mIndex;
	private GreatListView listView;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

	}

	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_home_news_layout;
	}

	@Override
	protected void onInitView() {
		mTopActionBar = (TopActionBar) containerView
				.findViewById(R.id.topactionbar);
		mTopActionBar.setSeperatorShow(true);

		indicator = (NewsLinePageIndicator) containerView
				.findViewById(R.id.pager_indicator);

		mViewPager = (ViewPager) containerView.findViewById(R.id.pager);

		mViewPager.setOffscreenPageLimit(3);

		// The first id is the line container; the other four are the tab views, one for each
		// fragment in fragmentList.
		indicator.setViewIds(new int[]{R.id.tab_line_layout,R.id.tab_one,R.id.tab_two,R.id.tab_three,R.id.tab_four});
		fragmentList = new ArrayList<Fragment>();
		// Tab index i receives PAGE i+1 as a string, so tab 0 gets "1" and tab 3 gets "4".
		fragmentList.add(Fragment.instantiate(getActivity(), DefaultFragment.class.getName(), getBundle(1)));
		fragmentList.add(Fragment.instantiate(getActivity(), DefaultFragment.class.getName(), getBundle(2)));
		fragmentList.add(Fragment.instantiate(getActivity(), DefaultFragment.class.getName(), getBundle(3)));
		fragmentList.add(Fragment.instantiate(getActivity(), DefaultFragment.class.getName(), getBundle(4)));
		viewPagerAdapter = new NewsFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
		mViewPager.setAdapter(viewPagerAdapter);
		indicator.setViewPager(mViewPager);

		// mIndex must be set before onTabSelected runs, because that method reads it to pick the
		// fragment; indexes 0 to 3 each log their own statistic.
		indicator.setOnLineChangeListener(new NewsLinePageIndicator.OnLineChangeListener(){

			@Override
			public void onLineChange(int index) {
				mIndex = index;
				onTabSelected();
				switch (index) {
				case 0:
					UmengStatistics.clickEvent(getActivity(), "um_news_iDongTab");
					break;
				case 1:
					UmengStatistics.clickEvent(getActivity(), "um_news_sportsTab");
					break;
				case 2:
					UmengStatistics.clickEvent(getActivity(), "um_news_peopleTab");
					break;
				case 3:
					UmengStatistics.clickEvent(getActivity(), "um_news_healthyTab");
					break;
				}
			}
		});
		// mIndex is still 0 here, so this delayed call notifies the first tab once the pager is
		// set up.
		AppInfo.getUIHandler().postDelayed(new Runnable() {	
			@Override
			public void run() {
				onTabSelected();
			}
		}, 500);
	}

	private Bundle getBundle(int newType){
		Bundle bundle = new Bundle();
		bundle.putString("PAGE", String.valueOf(newType));
		return bundle;
	}

	private class NewsFragmentPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragmentList;
		public NewsFragmentPagerAdapter(FragmentManager fm,List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}
		@Override
		public Fragment getItem(int i) {
			return fragmentList.get(i);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Keep the list pointing at the fragment actually attached, including restored ones.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			fragmentList.set(position, fragment);
			return fragment;
		}
		@Override
		public int getCount() {
			// Returns zero for a null list instead of throwing, so the pager shows no pages.
			return fragmentList != null ? fragmentList.size() : 0;
		}
	}

	/**
	 * Calls onTabclick on the fragment at mIndex, and only if that entry is a DefaultFragment.
	 */
	public void onTabSelected() {

		if (fragmentList.get(mIndex) != null) {
			if(fragmentList.get(mIndex) instanceof DefaultFragment){
				DefaultFragment hotNewsFramgent = (DefaultFragment) fragmentList.get(mIndex);
				hotNewsFramgent.onTabclick();
			}
		}
	}

}
