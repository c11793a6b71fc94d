/*
 * Pauses image loading through the static ImageLoader.mIsDownLoad flag while the list is dragged
 * or flung. On idle it turns loading back on and posts an adapter refresh so visible rows rebind.
 * Separately, onScroll tracks the last visible position and asks the GreatListView wrapper to load
 * more at the end of the list, or mAheadPullUpCount rows before it. mLastVisibleIndex and
 * mLastItemCount keep the previous call's values so each trigger fires once per crossing.
 */
package com.taldano.sports.view;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.meltavex.mobile.android.img.recycling.ImageLoader;

/**
 * 滚动时停止由于Adapter更新 请求图片的异步线程 滚动到最后load more item 自动加载下一页数据
 */
public class ListViewScrollListener implements OnScrollListener,
		OnTouchListener {

	Handler handler = new Handler(Looper.getMainLooper());
	private GreatListView mRefreshWrapper;
	BaseAdapter adapter;
	// 默认提前多少个item提前去加载数据
	protected int mAheadPullUpCount = 0;
	/**
	 * Both start at -1, so the first onScroll can fire only when the last row is actually showing.
	 */
	int mLastVisibleIndex = -1;
	int mLastItemCount = -1;

	public ListViewScrollListener(BaseAdapter adapter,
			GreatListView mRefreshWrapper) {
		this.adapter = adapter;
		this.mRefreshWrapper = mRefreshWrapper;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			ImageLoader.mIsDownLoad = true;
			handler.post(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();

				}
			});
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			ImageLoader.mIsDownLoad = false;
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			ImageLoader.mIsDownLoad = false;
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view instanceof ListView) {
			int lastVisibleItem = firstVisibleItem + visibleItemCount;
			// Example with an ahead count of 5 and 20 rows: moving the last visible position from
			// 14 to 15 fires (15+5>=20 and 14+5<20). Moving on to 16 does not fire, since 15+5 is
			// no longer below 20.
			if ((lastVisibleItem == totalItemCount && lastVisibleItem != mLastVisibleIndex)
					|| ((lastVisibleItem + mAheadPullUpCount >= totalItemCount && mLastVisibleIndex
							+ mAheadPullUpCount < mLastItemCount))) {
				Log.i("dev_two", "加载更多多了");
				if (mRefreshWrapper != null) {
					mRefreshWrapper.startLoadMore();
				}
			}
			mLastVisibleIndex = lastVisibleItem;
			mLastItemCount = totalItemCount;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
