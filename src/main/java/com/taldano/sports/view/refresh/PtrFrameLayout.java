package com.taldano.sports.view.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.taldano.sports.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新容器：a header child above a content child. Pulling the content down (when the
 * PtrHandler allows it) shows the header; releasing past the refresh offset, or crossing it with
 * ptr_pull_to_fresh, starts a refresh (PtrHandler.onRefreshBegin); refreshComplete() closes it.
 * PtrUIHandlers follow the cycle reset, prepare, begin, complete and each position change.
 * The header and content come from ptr_header / ptr_content, else the first and second child.
 */
public class PtrFrameLayout extends ViewGroup {

	public static final byte PTR_STATUS_INIT = 1;
	public static final byte PTR_STATUS_PREPARE = 2;
	public static final byte PTR_STATUS_LOADING = 3;
	public static final byte PTR_STATUS_COMPLETE = 4;

	private byte mStatus = PTR_STATUS_INIT;
	private int mHeaderId;
	private int mContainerId;
	private int mDurationToClose = 200;
	private int mDurationToCloseHeader = 1000;
	private boolean mPullToRefresh = false;
	private boolean mKeepHeaderWhenRefresh = true;

	private View mHeaderView;
	private View mContent;
	private PtrHandler mPtrHandler;
	private final List<PtrUIHandler> mUIHandlers = new ArrayList<PtrUIHandler>();
	private final PtrIndicator mIndicator = new PtrIndicator();
	private final ScrollChecker mScrollChecker;
	private boolean mMoved;

	public PtrFrameLayout(Context context) {
		this(context, null);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PtrFrameLayout, 0, 0);
			mHeaderId = a.getResourceId(R.styleable.PtrFrameLayout_ptr_header, 0);
			mContainerId = a.getResourceId(R.styleable.PtrFrameLayout_ptr_content, 0);
			mIndicator.setResistance(a.getFloat(R.styleable.PtrFrameLayout_ptr_resistance, mIndicator.getResistance()));
			mIndicator.setRatioOfHeaderHeightToRefresh(a.getFloat(
					R.styleable.PtrFrameLayout_ptr_ratio_of_header_height_to_refresh, 1.2f));
			mDurationToClose = a.getInt(R.styleable.PtrFrameLayout_ptr_duration_to_close, mDurationToClose);
			mDurationToCloseHeader = a.getInt(R.styleable.PtrFrameLayout_ptr_duration_to_close_header,
					mDurationToCloseHeader);
			mPullToRefresh = a.getBoolean(R.styleable.PtrFrameLayout_ptr_pull_to_fresh, mPullToRefresh);
			mKeepHeaderWhenRefresh = a.getBoolean(R.styleable.PtrFrameLayout_ptr_keep_header_when_refresh,
					mKeepHeaderWhenRefresh);
			a.recycle();
		}
		mScrollChecker = new ScrollChecker();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (mHeaderId != 0) {
			mHeaderView = findViewById(mHeaderId);
		}
		if (mContainerId != 0) {
			mContent = findViewById(mContainerId);
		}
		if (getChildCount() >= 2) {
			if (mHeaderView == null) {
				mHeaderView = getChildAt(0);
			}
			if (mContent == null) {
				mContent = getChildAt(mHeaderView == getChildAt(0) ? 1 : 0);
			}
		} else if (getChildCount() == 1 && mContent == null) {
			mContent = getChildAt(0);
		}
		if (mHeaderView != null) {
			mHeaderView.bringToFront();
		}
	}

	public void setPtrHandler(PtrHandler handler) {
		mPtrHandler = handler;
	}

	public void addPtrUIHandler(PtrUIHandler handler) {
		if (!mUIHandlers.contains(handler)) {
			mUIHandlers.add(handler);
		}
	}

	public void removePtrUIHandler(PtrUIHandler handler) {
		mUIHandlers.remove(handler);
	}

	public boolean isRefreshing() {
		return mStatus == PTR_STATUS_LOADING;
	}

	public View getContentView() {
		return mContent;
	}

	public View getHeaderView() {
		return mHeaderView;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChildWithMargins(mHeaderView, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) mHeaderView.getLayoutParams();
			mIndicator.setHeaderHeight(mHeaderView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
		}
		if (mContent != null) {
			MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
			int widthSpec = getChildMeasureSpec(widthMeasureSpec,
					getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
			int heightSpec = getChildMeasureSpec(heightMeasureSpec,
					getPaddingTop() + getPaddingBottom() + lp.topMargin, lp.height);
			mContent.measure(widthSpec, heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int offset = mIndicator.getCurrentPosY();
		int left = getPaddingLeft();
		int top = getPaddingTop();
		if (mHeaderView != null) {
			MarginLayoutParams lp = (MarginLayoutParams) mHeaderView.getLayoutParams();
			int hl = left + lp.leftMargin;
			int ht = top + lp.topMargin + offset - mIndicator.getHeaderHeight();
			mHeaderView.layout(hl, ht, hl + mHeaderView.getMeasuredWidth(), ht + mHeaderView.getMeasuredHeight());
		}
		if (mContent != null) {
			MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
			int cl = left + lp.leftMargin;
			int ct = top + lp.topMargin + offset;
			mContent.layout(cl, ct, cl + mContent.getMeasuredWidth(), ct + mContent.getMeasuredHeight());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		if (!isEnabled() || mContent == null || mHeaderView == null) {
			return super.dispatchTouchEvent(e);
		}
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mMoved = false;
			mIndicator.onPressDown(e.getX(), e.getY());
			mScrollChecker.abort();
			super.dispatchTouchEvent(e);
			return true;
		case MotionEvent.ACTION_MOVE:
			mIndicator.onMove(e.getX(), e.getY());
			float offsetY = mIndicator.getOffsetY();
			boolean moveDown = offsetY > 0;
			boolean canMoveUp = mIndicator.hasLeftStartPosition();
			if (moveDown && mPtrHandler != null && !mIndicator.hasLeftStartPosition()
					&& !mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView)) {
				return super.dispatchTouchEvent(e);
			}
			if ((!moveDown && canMoveUp) || moveDown) {
				mMoved = true;
				movePos(offsetY / mIndicator.getResistance());
				return true;
			}
			return super.dispatchTouchEvent(e);
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIndicator.onRelease();
			if (mIndicator.hasLeftStartPosition()) {
				onRelease();
				if (mMoved) {
					MotionEvent cancel = MotionEvent.obtain(e);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
					return true;
				}
			}
			return super.dispatchTouchEvent(e);
		default:
			return super.dispatchTouchEvent(e);
		}
	}

	private void movePos(float deltaY) {
		int to = Math.max(PtrIndicator.POS_START, mIndicator.getCurrentPosY() + (int) deltaY);
		updatePos(to);
	}

	private void updatePos(int to) {
		int change = to - mIndicator.getCurrentPosY();
		if (change == 0) {
			return;
		}
		mIndicator.setCurrentPos(to);
		boolean underTouch = mIndicator.isUnderTouch();

		if (mIndicator.hasJustLeftStartPosition() && mStatus == PTR_STATUS_INIT) {
			mStatus = PTR_STATUS_PREPARE;
			for (PtrUIHandler h : mUIHandlers) {
				h.onUIRefreshPrepare(this);
			}
		}
		if (mIndicator.hasJustBackToStartPosition()) {
			tryToReset();
		}
		if (mStatus == PTR_STATUS_PREPARE && underTouch && mPullToRefresh
				&& mIndicator.crossRefreshLineFromTopToBottom()) {
			startRefresh();
		}

		mHeaderView.offsetTopAndBottom(change);
		mContent.offsetTopAndBottom(change);
		invalidate();
		for (PtrUIHandler h : mUIHandlers) {
			h.onUIPositionChange(this, underTouch, mStatus, mIndicator);
		}
	}

	private void onRelease() {
		if (mStatus == PTR_STATUS_PREPARE && mIndicator.isOverOffsetToRefresh()) {
			startRefresh();
		}
		if (mStatus == PTR_STATUS_LOADING && mKeepHeaderWhenRefresh) {
			if (mIndicator.isOverOffsetToKeepHeaderWhileLoading()) {
				mScrollChecker.tryToScrollTo(mIndicator.getHeaderHeight(), mDurationToClose);
			}
		} else {
			mScrollChecker.tryToScrollTo(PtrIndicator.POS_START, mDurationToCloseHeader);
		}
	}

	private void startRefresh() {
		mStatus = PTR_STATUS_LOADING;
		for (PtrUIHandler h : mUIHandlers) {
			h.onUIRefreshBegin(this);
		}
		if (mPtrHandler != null) {
			mPtrHandler.onRefreshBegin(this);
		}
	}

	/** Ends a refresh and closes the header. */
	public void refreshComplete() {
		if (mStatus != PTR_STATUS_LOADING) {
			return;
		}
		mStatus = PTR_STATUS_COMPLETE;
		for (PtrUIHandler h : mUIHandlers) {
			h.onUIRefreshComplete(this);
		}
		if (mIndicator.isInStartPosition()) {
			tryToReset();
		} else if (!mIndicator.isUnderTouch()) {
			mScrollChecker.tryToScrollTo(PtrIndicator.POS_START, mDurationToCloseHeader);
		}
	}

	private void tryToReset() {
		if ((mStatus == PTR_STATUS_COMPLETE || mStatus == PTR_STATUS_PREPARE) && mIndicator.isInStartPosition()) {
			mStatus = PTR_STATUS_INIT;
			for (PtrUIHandler h : mUIHandlers) {
				h.onUIReset(this);
			}
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		mScrollChecker.abort();
		super.onDetachedFromWindow();
	}

	/** Moves the content to a position over a duration, one frame at a time. */
	private class ScrollChecker implements Runnable {
		private final Scroller mScroller = new Scroller(getContext());
		private int mLastY;

		void tryToScrollTo(int to, int duration) {
			int from = mIndicator.getCurrentPosY();
			if (from == to) {
				return;
			}
			abort();
			mLastY = 0;
			mScroller.startScroll(0, 0, 0, to - from, duration);
			post(this);
		}

		void abort() {
			removeCallbacks(this);
			if (!mScroller.isFinished()) {
				mScroller.forceFinished(true);
			}
		}

		@Override
		public void run() {
			boolean more = mScroller.computeScrollOffset();
			int y = mScroller.getCurrY();
			int delta = y - mLastY;
			mLastY = y;
			if (delta != 0) {
				movePos(delta);
			}
			if (more) {
				post(this);
			} else if (mIndicator.isInStartPosition()) {
				tryToReset();
			}
		}
	}
}
