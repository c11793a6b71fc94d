package com.taldano.sports.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.taldano.sports.R;
import com.meltavex.mobile.android.utils.AppMethods;

/**
 * 分组头部悬停的ExpandableListView，带下拉刷新和加载更多.
 * <p>
 * With a HeaderAdapter, the header of the group at the top stays pinned (layout group_head): the
 * adapter's getHeaderState says whether it is hidden (0), shown (1) or pushed up by the next group
 * (2), and a tap on it collapses or expands that group. The pull logic is the one of GreatListView.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

	private static final int MAX_ALPHA = 255;

	private PullListSupport mSupport;
	private GListViewListener mListener;
	private ExpandableListAdapter mAdapter;
	private HeaderAdapter mHeaderAdapter;

	private View mHeaderView;
	private boolean mHeaderVisible;
	private int mHeaderWidth;
	private int mHeaderHeight;
	private boolean mHeaderTouched;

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

	public PinnedHeaderExpandableListView(Context context) {
		super(context);
		init();
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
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
				return mAdapter == null ? 0 : mAdapter.getGroupCount();
			}
		});
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				configureHeaderView(firstVisibleItem);
				if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
					mSupport.startLoadMore();
				}
			}
		});
		// Records the state a group click leaves, so the adapter knows it for the pinned header.
		setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				if (mHeaderAdapter != null) {
					mHeaderAdapter.setGroupClickStatus(groupPosition, isGroupExpanded(groupPosition) ? 0 : 1);
				}
				return false;
			}
		});
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		super.setAdapter(adapter);
		if (adapter instanceof HeaderAdapter) {
			mHeaderAdapter = (HeaderAdapter) adapter;
			mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.group_head, this, false);
		} else {
			mHeaderAdapter = null;
			mHeaderView = null;
		}
		mHeaderVisible = false;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderWidth = mHeaderView.getMeasuredWidth();
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible && mHeaderView != null) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	/**
	 * Places the pinned header for the row at flat position firstVisible.
	 */
	private void configureHeaderView(int firstVisible) {
		if (mHeaderView == null || mHeaderAdapter == null || mAdapter == null
				|| mAdapter.getGroupCount() == 0) {
			mHeaderVisible = false;
			return;
		}
		long packed = getExpandableListPosition(firstVisible);
		if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL) {
			mHeaderVisible = false;
			return;
		}
		int group = getPackedPositionGroup(packed);
		int child = getPackedPositionChild(packed);
		int state = mHeaderAdapter.getHeaderState(group, child);
		switch (state) {
		case 0:
			mHeaderVisible = false;
			break;
		case 1:
			mHeaderAdapter.configureHeader(mHeaderView, group, child, MAX_ALPHA);
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
			}
			mHeaderVisible = true;
			break;
		case 2: {
			View first = getChildAt(0);
			int bottom = first == null ? mHeaderHeight : first.getBottom();
			int y = bottom < mHeaderHeight ? bottom - mHeaderHeight : 0;
			int alpha = mHeaderHeight == 0 ? MAX_ALPHA : MAX_ALPHA * (mHeaderHeight + y) / mHeaderHeight;
			mHeaderAdapter.configureHeader(mHeaderView, group, child, alpha);
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
			}
			mHeaderVisible = true;
			break;
		}
		default:
			mHeaderVisible = false;
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mHeaderVisible && mHeaderView != null) {
			boolean inHeader = ev.getX() <= mHeaderWidth && ev.getY() >= mHeaderView.getTop()
					&& ev.getY() <= mHeaderView.getBottom();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (inHeader) {
					mHeaderTouched = true;
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mHeaderTouched) {
					mHeaderTouched = false;
					if (inHeader) {
						onHeaderClick();
					}
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mHeaderTouched) {
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				mHeaderTouched = false;
				break;
			default:
				break;
			}
		}
		mSupport.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	/** A tap on the pinned header collapses its group (showing it at the top), or expands it. */
	private void onHeaderClick() {
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL) {
			return;
		}
		int group = getPackedPositionGroup(packed);
		if (isGroupExpanded(group)) {
			collapseGroup(group);
			mHeaderAdapter.setGroupClickStatus(group, 0);
			setSelectedGroup(group);
		} else {
			expandGroup(group);
			mHeaderAdapter.setGroupClickStatus(group, 1);
		}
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

	public void stopLoadMore() {
		mSupport.stopLoadMore();
	}

	/**
	 * Shows the empty page when the list has no groups: the network message when offline, else the
	 * no-data message.
	 */
	public void showEmptyError() {
		mSupport.showEmptyError(!AppMethods.isNetworkAvaiable());
	}

	public interface GListViewListener {
		void onRefresh();

		void onLoadMore();

		void onDeleteItem(int position);
	}

	/**
	 * Adapter side of the pinned header.
	 */
	public interface HeaderAdapter {
		/** 0: no pinned header, 1: header shown, 2: header pushed up by the next group. */
		int getHeaderState(int groupPosition, int childPosition);

		void configureHeader(View header, int groupPosition, int childPosition, int alpha);

		void setGroupClickStatus(int groupPosition, int status);

		int getGroupClickStatus(int groupPosition);
	}
}
