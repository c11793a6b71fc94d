/*
 * Makes the inherited scroll logic start loading the next page a set number of rows before the end
 * of the list, rather than only once the last row shows.
 */
package com.taldano.sports.view;

import android.widget.BaseAdapter;

/**
 * 带预加载下一页功能的ListViewScrollListener
 */
public class ListViewPreloadScrollListener extends ListViewScrollListener {

	private int PULLUP_AHEAD_COUNT = 5;

	public ListViewPreloadScrollListener(BaseAdapter adapter,
			GreatListView mRefreshWrapper,int pullAheadCount) {
		super(adapter, mRefreshWrapper);
		this.PULLUP_AHEAD_COUNT = pullAheadCount;
		this.mAheadPullUpCount = this.PULLUP_AHEAD_COUNT;
	}

}
