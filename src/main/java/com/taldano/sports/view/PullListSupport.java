package com.taldano.sports.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.taldano.sports.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Pull-to-refresh header, load-more footer and in-list empty page shared by GreatListView and
 * PinnedHeaderExpandableListView.
 * <p>
 * The calls that change state may come from network threads: a call made off the main thread is
 * posted to the main looper, so calls keep their order. The empty page is a footer row sized to the
 * list, so a pull still refreshes an empty list.
 */
final class PullListSupport {

	/** What the list that owns this support supplies. */
	interface Host {
		void onRefresh();

		void onLoadMore();

		/** Number of data rows (groups for an expandable list), headers and footers excluded. */
		int getDataCount();
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;
	private static final int SCROLL_DURATION = 400;
	private static final int ROTATE_DURATION = 180;
	/** A pull moves the header by the finger distance divided by this. */
	private static final float OFFSET_RATIO = 1.8f;
	private static final int EMPTY_MIN_HEIGHT_DP = 160;

	private final ListView mList;
	private final Host mHost;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Scroller mScroller;

	// header
	private final LinearLayout mHeaderView;
	private final View mHeaderContainer;
	private final int mHeaderContentHeight;
	private final ImageView mHeaderArrow;
	private final ProgressBar mHeaderProgress;
	private final TextView mHeaderHint;
	private final TextView mHeaderTime;
	private int mHeaderState = STATE_NORMAL;
	private float mLastY = -1;

	// footer
	private final View mFooterView;
	private final View mFooterContent;
	private final ProgressBar mFooterProgress;
	private final TextView mFooterHint;
	private final ColorStateList mFooterDefaultColor;

	// empty page
	private final FrameLayout mEmptyHolder;
	private View mEmptyView;
	private int mEmptyLayout;

	private boolean mPullRefreshEnable = true;
	private boolean mPullLoadEnable = false;
	private boolean mFooterVisible = true;
	private boolean mRefreshing;
	private boolean mLoading;
	private boolean mNoMore;
	private boolean mEmptyShown;

	PullListSupport(ListView list, Host host) {
		mList = list;
		mHost = host;
		Context context = list.getContext();
		mScroller = new Scroller(context, new DecelerateInterpolator());
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderContainer = inflater.inflate(R.layout.greatlistview_header, mHeaderView, false);
		mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		View headerContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
		mHeaderContentHeight = headerContent.getLayoutParams().height;
		mHeaderArrow = (ImageView) mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);

		mFooterView = inflater.inflate(R.layout.greatlistview_footer, list, false);
		mFooterContent = mFooterView.findViewById(R.id.glistview_footer_content);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.glistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.glistview_footer_hint_textview);
		mFooterDefaultColor = mFooterHint.getTextColors();
		mFooterContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});

		mEmptyHolder = new FrameLayout(context);

		list.addHeaderView(mHeaderView, null, false);
		list.addFooterView(mFooterView, null, false);
		list.addFooterView(mEmptyHolder, null, false);
		applyFooterVisibility();
	}

	private void runOnUi(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mHandler.post(r);
		}
	}

	// ---------------------------------------------------------------- header

	void setPullRefreshEnable(final boolean enable) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				mPullRefreshEnable = enable;
				if (!enable && !mRefreshing) {
					setVisibleHeight(0);
				}
			}
		});
	}

	boolean isPullRefreshing() {
		return mRefreshing;
	}

	void setHeaderContentColor(int color) {
		mHeaderContainer.setBackgroundColor(color);
	}

	/**
	 * Shows the refreshing header without calling onRefresh; the caller starts its own load.
	 */
	void callRefreshAnim() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (mRefreshing) {
					return;
				}
				startRefresh(false);
				mList.setSelection(0);
				int height = getVisibleHeight();
				mScroller.startScroll(0, height, 0, mHeaderContentHeight - height, SCROLL_DURATION);
				mList.invalidate();
			}
		});
	}

	void stopRefresh() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (!mRefreshing) {
					return;
				}
				mRefreshing = false;
				setHeaderState(STATE_NORMAL);
				String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
				mHeaderTime.setText(mList.getContext().getString(R.string.xlistview_header_last_time, time));
				mHeaderTime.setVisibility(View.VISIBLE);
				resetHeaderHeight();
			}
		});
	}

	/** A new refresh also lifts an earlier end-of-list state. */
	private void startRefresh(boolean notify) {
		mRefreshing = true;
		if (mNoMore) {
			mNoMore = false;
			showFooterNormal();
		}
		setHeaderState(STATE_REFRESHING);
		if (notify) {
			mHost.onRefresh();
		}
	}

	private int getVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			mHeaderContainer.setLayoutParams(lp);
		}
	}

	private void setHeaderState(int state) {
		if (state == mHeaderState) {
			return;
		}
		if (state == STATE_REFRESHING) {
			mHeaderArrow.clearAnimation();
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			if (state == STATE_READY) {
				mHeaderArrow.startAnimation(rotate(0, 180));
				mHeaderHint.setText(R.string.xlistview_header_hint_ready);
			} else {
				if (mHeaderState == STATE_READY) {
					mHeaderArrow.startAnimation(rotate(180, 0));
				} else {
					mHeaderArrow.clearAnimation();
				}
				mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			}
		}
		mHeaderState = state;
	}

	private static Animation rotate(float from, float to) {
		RotateAnimation anim = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(ROTATE_DURATION);
		anim.setFillAfter(true);
		return anim;
	}

	private void updateHeaderHeight(float delta) {
		setVisibleHeight((int) delta + getVisibleHeight());
		if (!mRefreshing) {
			setHeaderState(getVisibleHeight() > mHeaderContentHeight ? STATE_READY : STATE_NORMAL);
		}
		mList.setSelection(0);
	}

	/** Back to the refreshing height while refreshing, else closed. */
	private void resetHeaderHeight() {
		int height = getVisibleHeight();
		if (height == 0) {
			return;
		}
		if (mRefreshing && height <= mHeaderContentHeight) {
			return;
		}
		int finalHeight = mRefreshing ? mHeaderContentHeight : 0;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		mList.invalidate();
	}

	/** Called by the list before its own touch handling. */
	void onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mPullRefreshEnable && mList.getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RATIO);
			}
			break;
		default:
			mLastY = -1;
			if (mList.getFirstVisiblePosition() == 0) {
				if (mPullRefreshEnable && !mRefreshing && getVisibleHeight() > mHeaderContentHeight) {
					startRefresh(true);
				}
				resetHeaderHeight();
			}
			break;
		}
	}

	/** Called from the list's computeScroll. */
	void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			setVisibleHeight(mScroller.getCurrY());
			mList.postInvalidate();
		}
	}

	// ---------------------------------------------------------------- footer

	/**
	 * Enabling also clears an end-of-list text set by setFooterText.
	 */
	void setPullLoadEnable(final boolean enable) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				mPullLoadEnable = enable;
				if (enable) {
					mNoMore = false;
					mLoading = false;
					showFooterNormal();
				}
				applyFooterVisibility();
			}
		});
	}

	void setFooterViewVisible(final boolean visible) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				mFooterVisible = visible;
				applyFooterVisibility();
			}
		});
	}

	/**
	 * Shows text (the end of the list, e.g. "没有更多了") in the footer and stops loading more
	 * until setPullLoadEnable(true) or a new refresh. A null color keeps the default colour.
	 */
	void setFooterText(final String text, final Integer color) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				mNoMore = true;
				mLoading = false;
				mFooterProgress.setVisibility(View.GONE);
				mFooterHint.setVisibility(View.VISIBLE);
				mFooterHint.setText(text);
				if (color != null) {
					mFooterHint.setTextColor(color);
				} else {
					mFooterHint.setTextColor(mFooterDefaultColor);
				}
			}
		});
	}

	void startLoadMore() {
		if (!mPullLoadEnable || !mFooterVisible || mNoMore || mLoading || mRefreshing
				|| mHost.getDataCount() == 0) {
			return;
		}
		mLoading = true;
		mFooterHint.setText(R.string.xlistview_footer_hint_loading);
		mFooterHint.setTextColor(mFooterDefaultColor);
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setVisibility(View.INVISIBLE);
		mHost.onLoadMore();
	}

	/** Ends a load; an end-of-list text set meanwhile stays. */
	void stopLoadMore() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				mLoading = false;
				if (!mNoMore) {
					showFooterNormal();
				}
			}
		});
	}

	private void showFooterNormal() {
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setVisibility(View.VISIBLE);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		mFooterHint.setTextColor(mFooterDefaultColor);
	}

	private void applyFooterVisibility() {
		boolean show = mPullLoadEnable && mFooterVisible && !mEmptyShown;
		mFooterContent.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	// ---------------------------------------------------------------- empty page

	/**
	 * Shows the empty page if the list has no data rows; netError picks the network message.
	 */
	void showEmptyError(final boolean netError) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				showEmpty(R.layout.list_empty_view, R.id.list_empty_text, mList.getContext().getString(
						netError ? R.string.list_empty_net_error : R.string.list_empty_no_data));
			}
		});
	}

	/** Like showEmptyError, on a white page with the given text. */
	void showWhiteEmptyError(final String text) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				showEmpty(R.layout.list_no_data_view, R.id.list_no_data_text, text);
			}
		});
	}

	/** The data changed: rows hide the empty page. */
	void onDataChanged() {
		if (mEmptyShown && mHost.getDataCount() > 0) {
			hideEmpty();
		}
	}

	private void showEmpty(int layout, int textId, String text) {
		if (mHost.getDataCount() > 0) {
			hideEmpty();
			return;
		}
		if (mEmptyView == null || mEmptyLayout != layout) {
			mEmptyHolder.removeAllViews();
			mEmptyView = LayoutInflater.from(mList.getContext()).inflate(layout, mEmptyHolder, false);
			mEmptyHolder.addView(mEmptyView);
			mEmptyLayout = layout;
		}
		((TextView) mEmptyView.findViewById(textId)).setText(text);
		ViewGroup.LayoutParams lp = mEmptyView.getLayoutParams();
		lp.height = emptyHeight();
		mEmptyView.setLayoutParams(lp);
		mEmptyView.setVisibility(View.VISIBLE);
		mEmptyShown = true;
		applyFooterVisibility();
	}

	private void hideEmpty() {
		if (mEmptyView != null) {
			mEmptyView.setVisibility(View.GONE);
		}
		mEmptyShown = false;
		applyFooterVisibility();
	}

	/** The list height left below the caller's own header rows, at least 160dp. */
	private int emptyHeight() {
		int height = mList.getHeight() - mList.getPaddingTop() - mList.getPaddingBottom();
		int first = mList.getFirstVisiblePosition();
		for (int i = 0; i < mList.getChildCount(); i++) {
			View child = mList.getChildAt(i);
			if (first + i < mList.getHeaderViewsCount() && child != mHeaderView) {
				height -= child.getHeight();
			}
		}
		int min = (int) (EMPTY_MIN_HEIGHT_DP * mList.getResources().getDisplayMetrics().density);
		return Math.max(height, min);
	}
}
