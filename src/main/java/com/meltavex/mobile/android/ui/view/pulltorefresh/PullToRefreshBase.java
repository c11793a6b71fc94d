package com.meltavex.mobile.android.ui.view.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.meltavex.mobile.renren_framework.R;

/**
 * Vertical pull-to-refresh container around a refreshable view T.
 * <p>
 * The loading layouts sit above (pull from start) and below (pull from end) the refreshable view,
 * hidden by negative padding. When T is at its start (or end) a drag in that direction moves the
 * whole container by half the finger distance; releasing beyond the loading layout's height starts
 * a refresh, which shows the loading layout until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	static final float FRICTION = 2.0f;
	static final int SMOOTH_SCROLL_DURATION_MS = 200;

	public enum Mode {
		DISABLED(0x0), PULL_FROM_START(0x1), PULL_FROM_END(0x2), BOTH(0x3), MANUAL_REFRESH_ONLY(0x4);

		private final int mIntValue;

		Mode(int value) {
			mIntValue = value;
		}

		static Mode mapIntToValue(int value) {
			for (Mode mode : values()) {
				if (mode.mIntValue == value) {
					return mode;
				}
			}
			return PULL_FROM_START;
		}

		boolean permitsPullToRefresh() {
			return this != DISABLED && this != MANUAL_REFRESH_ONLY;
		}

		boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH || this == MANUAL_REFRESH_ONLY;
		}

		boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public enum AnimationStyle {
		ROTATE, FLIP;

		static AnimationStyle mapIntToValue(int value) {
			return value == 1 ? FLIP : ROTATE;
		}
	}

	enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private final int mTouchSlop;
	private float mLastMotionX, mLastMotionY;
	private float mInitialMotionY;
	private boolean mIsBeingDragged;
	private State mState = State.RESET;
	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode;
	private final AnimationStyle mAnimationStyle;
	private boolean mScrollingWhileRefreshingEnabled;

	T mRefreshableView;
	private FrameLayout mRefreshableViewWrapper;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private OnRefreshListener<T> mOnRefreshListener;
	private SmoothScrollRunnable mCurrentSmoothScrollRunnable;

	public PullToRefreshBase(Context context) {
		this(context, (AttributeSet) null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		AnimationStyle style = AnimationStyle.ROTATE;
		Drawable headerBackground = null;
		Drawable viewBackground = null;
		TypedArray a = null;
		if (attrs != null) {
			a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
			mMode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, 0x1));
			style = AnimationStyle.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrAnimationStyle, 0));
			headerBackground = a.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground);
			viewBackground = a.getDrawable(R.styleable.PullToRefresh_ptrRefreshableViewBackground);
			mScrollingWhileRefreshingEnabled = a.getBoolean(
					R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled, false);
		}
		mAnimationStyle = style;
		init(context, attrs);
		if (a != null) {
			if (headerBackground != null) {
				mHeaderLayout.setBackgroundDrawable(headerBackground);
				mFooterLayout.setBackgroundDrawable(headerBackground);
			}
			if (viewBackground != null) {
				mRefreshableView.setBackgroundDrawable(viewBackground);
			}
			if (a.hasValue(R.styleable.PullToRefresh_ptrHeaderTextColor)) {
				mHeaderLayout.setTextColor(a.getColorStateList(R.styleable.PullToRefresh_ptrHeaderTextColor));
				mFooterLayout.setTextColor(a.getColorStateList(R.styleable.PullToRefresh_ptrHeaderTextColor));
			}
			if (a.hasValue(R.styleable.PullToRefresh_ptrHeaderSubTextColor)) {
				mHeaderLayout.setSubTextColor(a.getColorStateList(R.styleable.PullToRefresh_ptrHeaderSubTextColor));
				mFooterLayout.setSubTextColor(a.getColorStateList(R.styleable.PullToRefresh_ptrHeaderSubTextColor));
			}
			if (a.hasValue(R.styleable.PullToRefresh_ptrDrawable)) {
				mHeaderLayout.setLoadingDrawable(a.getDrawable(R.styleable.PullToRefresh_ptrDrawable));
				mFooterLayout.setLoadingDrawable(a.getDrawable(R.styleable.PullToRefresh_ptrDrawable));
			}
			a.recycle();
		}
	}

	public PullToRefreshBase(Context context, Mode mode) {
		this(context, mode, AnimationStyle.ROTATE);
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMode = mode;
		mAnimationStyle = style;
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		super.addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		mHeaderLayout = new LoadingLayout(context, false, mAnimationStyle);
		mFooterLayout = new LoadingLayout(context, true, mAnimationStyle);
		updateUIForMode();
	}

	/** Makes the view that is pulled, with the attributes given to this container. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** The refreshable view shows its first content at its top. */
	protected abstract boolean isReadyForPullStart();

	/** The refreshable view shows its last content at its bottom. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	FrameLayout getRefreshableViewWrapper() {
		return mRefreshableViewWrapper;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		if (mode != mMode) {
			mMode = mode;
			updateUIForMode();
		}
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING;
	}

	/** Ends a refresh and hides the loading layout. */
	public final void onRefreshComplete() {
		if (isRefreshing()) {
			setState(State.RESET);
		}
	}

	public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
		mScrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
	}

	/** Adds or removes the loading layouts the mode needs and hides them with negative padding. */
	private void updateUIForMode() {
		if (mHeaderLayout.getParent() == this) {
			removeView(mHeaderLayout);
		}
		if (mMode.showHeaderLoadingLayout()) {
			super.addView(mHeaderLayout, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		if (mFooterLayout.getParent() == this) {
			removeView(mFooterLayout);
		}
		if (mMode.showFooterLoadingLayout()) {
			super.addView(mFooterLayout, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		refreshLoadingViewsSize();
		mCurrentMode = mMode != Mode.BOTH ? mMode : Mode.PULL_FROM_START;
	}

	private static int measuredHeightOf(View v) {
		v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return v.getMeasuredHeight();
	}

	private int getHeaderSize() {
		return measuredHeightOf(mHeaderLayout);
	}

	private int getFooterSize() {
		return measuredHeightOf(mFooterLayout);
	}

	private void refreshLoadingViewsSize() {
		int top = mMode.showHeaderLoadingLayout() ? -getHeaderSize() : 0;
		int bottom = mMode.showFooterLoadingLayout() ? -getFooterSize() : 0;
		setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
	}

	private boolean isReadyForPull() {
		switch (mMode) {
		case PULL_FROM_START:
			return isReadyForPullStart();
		case PULL_FROM_END:
			return isReadyForPullEnd();
		case BOTH:
			return isReadyForPullEnd() || isReadyForPullStart();
		default:
			return false;
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mMode.permitsPullToRefresh()) {
			return false;
		}
		final int action = event.getAction();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_MOVE: {
			if (!mScrollingWhileRefreshingEnabled && isRefreshing()) {
				return true;
			}
			if (isReadyForPull()) {
				final float y = event.getY(), x = event.getX();
				final float diff = y - mLastMotionY;
				final float oppositeDiff = x - mLastMotionX;
				final float absDiff = Math.abs(diff);
				if (absDiff > mTouchSlop && absDiff > Math.abs(oppositeDiff)) {
					if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
						mLastMotionY = y;
						mLastMotionX = x;
						mIsBeingDragged = true;
						mCurrentMode = Mode.PULL_FROM_START;
					} else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
						mLastMotionY = y;
						mLastMotionX = x;
						mIsBeingDragged = true;
						mCurrentMode = Mode.PULL_FROM_END;
					}
				}
			}
			break;
		}
		case MotionEvent.ACTION_DOWN: {
			if (isReadyForPull()) {
				mLastMotionY = mInitialMotionY = event.getY();
				mLastMotionX = event.getX();
				mIsBeingDragged = false;
			}
			break;
		}
		default:
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!mMode.permitsPullToRefresh()) {
			return false;
		}
		if (!mScrollingWhileRefreshingEnabled && isRefreshing()) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (mIsBeingDragged) {
				mLastMotionY = event.getY();
				mLastMotionX = event.getX();
				pullEvent();
				return true;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			if (isReadyForPull()) {
				mLastMotionY = mInitialMotionY = event.getY();
				mLastMotionX = event.getX();
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				if (mState == State.RELEASE_TO_REFRESH && mOnRefreshListener != null) {
					setState(State.REFRESHING);
					return true;
				}
				if (isRefreshing()) {
					smoothScrollTo(0);
					return true;
				}
				setState(State.RESET);
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	private void pullEvent() {
		final int newScrollValue;
		final int itemDimension;
		if (mCurrentMode == Mode.PULL_FROM_END) {
			newScrollValue = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
			itemDimension = mFooterLayout.getContentSize();
		} else {
			newScrollValue = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
			itemDimension = mHeaderLayout.getContentSize();
		}
		setHeaderScroll(newScrollValue);
		if (newScrollValue != 0 && !isRefreshing() && itemDimension > 0) {
			LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
			layout.onPull(Math.abs(newScrollValue) / (float) itemDimension);
			if (mState != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScrollValue)) {
				setState(State.PULL_TO_REFRESH);
			} else if (mState == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScrollValue)) {
				setState(State.RELEASE_TO_REFRESH);
			}
		}
	}

	private void setHeaderScroll(int value) {
		final int maximumPullScroll = Math.round(getHeight() / FRICTION);
		value = Math.min(maximumPullScroll, Math.max(-maximumPullScroll, value));
		scrollTo(0, value);
	}

	private void setState(State state) {
		mState = state;
		LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
		switch (state) {
		case RESET:
			mIsBeingDragged = false;
			mHeaderLayout.reset();
			mFooterLayout.reset();
			smoothScrollTo(0);
			break;
		case PULL_TO_REFRESH:
			layout.pullToRefresh();
			break;
		case RELEASE_TO_REFRESH:
			layout.releaseToRefresh();
			break;
		case REFRESHING:
			layout.refreshing();
			smoothScrollTo(mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout.getContentSize()
					: -mHeaderLayout.getContentSize());
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onRefresh(this);
			}
			break;
		default:
			break;
		}
	}

	private void smoothScrollTo(int scrollValue) {
		if (mCurrentSmoothScrollRunnable != null) {
			mCurrentSmoothScrollRunnable.stop();
		}
		if (getScrollY() != scrollValue) {
			mCurrentSmoothScrollRunnable = new SmoothScrollRunnable(getScrollY(), scrollValue);
			post(mCurrentSmoothScrollRunnable);
		}
	}

	/** Scrolls from one value to another over SMOOTH_SCROLL_DURATION_MS, one frame at a time. */
	private final class SmoothScrollRunnable implements Runnable {
		private final Interpolator mInterpolator = new DecelerateInterpolator();
		private final int mScrollToY;
		private final int mScrollFromY;
		private boolean mContinueRunning = true;
		private long mStartTime = -1;

		SmoothScrollRunnable(int fromY, int toY) {
			mScrollFromY = fromY;
			mScrollToY = toY;
		}

		@Override
		public void run() {
			if (mStartTime == -1) {
				mStartTime = System.currentTimeMillis();
			}
			long elapsed = System.currentTimeMillis() - mStartTime;
			float fraction = Math.min(1f, elapsed / (float) SMOOTH_SCROLL_DURATION_MS);
			int y = mScrollFromY + Math.round((mScrollToY - mScrollFromY) * mInterpolator.getInterpolation(fraction));
			scrollTo(0, y);
			if (mContinueRunning && y != mScrollToY) {
				postDelayed(this, 16);
			}
		}

		void stop() {
			mContinueRunning = false;
			removeCallbacks(this);
		}
	}
}
