package com.taldano.sports.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.meltavex.mobile.android.utils.AppMethods;

/**
 * 下拉刷新、上拉加载更多的ListView.
 * <p>
 * Pulling the first row down past the header height calls GListViewListener.onRefresh; reaching
 * the end of the rows (or mAheadPullUpCount rows before it, through ListViewPreloadScrollListener)
 * or tapping the footer calls onLoadMore while loading more is enabled. stopRefresh,
 * stopLoadMore, the footer setters and showEmptyError may be called from any thread.
 */
public class GreatListView extends ListView {

	private PullListSupport mSupport;
	private GListViewListener mListener;
	private OnScrollListener mUserScrollListener;
	private ListViewScrollListener mLoadScrollListener;
	private int mAheadPullUpCount = 0;
	private ListAdapter mAdapter;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mSupport.onDataChanged();
		}

		@Override
		public void onInvalidated() {
			mSupport.onDataChanged();
		}
	};

	public GreatListView(Context context) {
		super(context);
		init();
	}

	public GreatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GreatListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mSupport = new PullListSupport(this, new PullListSupport.Host() {
			@Override
			public void onRefresh() {
				if (mListener != null) {
					mListener.onRefresh();
				}
			}

			@Override
			public void onLoadMore() {
				if (mListener != null) {
					mListener.onLoadMore();
				}
			}

			@Override
			public int getDataCount() {
				return mAdapter == null ? 0 : mAdapter.getCount();
			}
		});
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mLoadScrollListener != null) {
					mLoadScrollListener.onScrollStateChanged(view, scrollState);
				}
				if (mUserScrollListener != null) {
					mUserScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (mLoadScrollListener != null) {
					mLoadScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				if (mUserScrollListener != null) {
					mUserScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	/**
	 * A BaseAdapter also gets the scroll listener that loads the next page near the end and pauses
	 * image downloads while scrolling.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		super.setAdapter(adapter);
		mLoadScrollListener = adapter instanceof BaseAdapter
				? new ListViewPreloadScrollListener((BaseAdapter) adapter, this, mAheadPullUpCount) : null;
	}

	/** The listener gets the scroll events next to the list's own load-more listener. */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mUserScrollListener = l;
	}

	/**
	 * Loading of the next page starts this many rows before the end.
	 */
	public void setmAheadPullUpCount(int count) {
		mAheadPullUpCount = count;
		if (mLoadScrollListener != null) {
			mLoadScrollListener.mAheadPullUpCount = count;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mSupport.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		mSupport.computeScroll();
		super.computeScroll();
	}

	public void setGListViewListener(GListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mSupport.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		mSupport.setPullLoadEnable(enable);
	}

	public boolean isPullRefreshing() {
		return mSupport.isPullRefreshing();
	}

	/** Shows the refreshing header; onRefresh is not called, the caller loads itself. */
	public void callRefreshAnim() {
		mSupport.callRefreshAnim();
	}

	public void stopRefresh() {
		mSupport.stopRefresh();
	}

	/** Starts loading the next page if loading more is enabled and idle. */
	public void startLoadMore() {
		mSupport.startLoadMore();
	}

	public void stopLoadMore() {
		mSupport.stopLoadMore();
	}

	public void setFooterViewVisible(boolean visible) {
		mSupport.setFooterViewVisible(visible);
	}

	/** End-of-list text; no more pages load until setPullLoadEnable(true) or a refresh. */
	public void setFooterText(String text) {
		mSupport.setFooterText(text, null);
	}

	public void setFooterText(String text, int color) {
		mSupport.setFooterText(text, color);
	}

	/** Background colour of the pull header. */
	public void setHeaderContentColor(int color) {
		mSupport.setHeaderContentColor(color);
	}

	/**
	 * Shows the empty page when the list has no rows: the network message when offline, else the
	 * no-data message.
	 */
	public void showEmptyError() {
		mSupport.showEmptyError(!AppMethods.isNetworkAvaiable());
	}

	/** Shows the empty page when the list has no rows; netError picks the network message. */
	public void showEmptyError(boolean netError) {
		mSupport.showEmptyError(netError);
	}

	/** Shows text on a white empty page when the list has no rows. */
	public void showWhiteEmptyError(String text) {
		mSupport.showWhiteEmptyError(text);
	}

	public interface GListViewListener {
		void onRefresh();

		void onLoadMore();

		void onDeleteItem(int position);
	}
}
