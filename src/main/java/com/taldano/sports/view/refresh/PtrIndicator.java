package com.taldano.sports.view.refresh;

/**
 * Position of a PtrFrameLayout's content: how far it is pulled down, the finger's last point and
 * the pull distance that starts a refresh (the header height times the refresh ratio).
 */
public class PtrIndicator {

	public static final int POS_START = 0;

	private int mCurrentPos = POS_START;
	private int mLastPos = POS_START;
	private int mHeaderHeight;
	private int mOffsetToRefresh;
	private float mRatioOfHeaderHeightToRefresh = 1.2f;
	private float mResistance = 1.7f;
	private float mLastMoveX;
	private float mLastMoveY;
	private float mOffsetY;
	private boolean mIsUnderTouch;

	public void setResistance(float resistance) {
		mResistance = resistance;
	}

	public float getResistance() {
		return mResistance;
	}

	public void setRatioOfHeaderHeightToRefresh(float ratio) {
		mRatioOfHeaderHeightToRefresh = ratio;
		mOffsetToRefresh = (int) (mHeaderHeight * ratio);
	}

	public void setHeaderHeight(int height) {
		mHeaderHeight = height;
		mOffsetToRefresh = (int) (mHeaderHeight * mRatioOfHeaderHeightToRefresh);
	}

	public int getHeaderHeight() {
		return mHeaderHeight;
	}

	public int getOffsetToRefresh() {
		return mOffsetToRefresh;
	}

	public void onPressDown(float x, float y) {
		mIsUnderTouch = true;
		mLastMoveX = x;
		mLastMoveY = y;
	}

	/** Records a move; getOffsetY then gives the vertical distance since the last point. */
	public void onMove(float x, float y) {
		mOffsetY = y - mLastMoveY;
		mLastMoveX = x;
		mLastMoveY = y;
	}

	public void onRelease() {
		mIsUnderTouch = false;
	}

	public boolean isUnderTouch() {
		return mIsUnderTouch;
	}

	public float getOffsetY() {
		return mOffsetY;
	}

	public float getLastMoveX() {
		return mLastMoveX;
	}

	public void setCurrentPos(int pos) {
		mLastPos = mCurrentPos;
		mCurrentPos = pos;
	}

	public int getCurrentPosY() {
		return mCurrentPos;
	}

	public int getLastPosY() {
		return mLastPos;
	}

	public boolean isInStartPosition() {
		return mCurrentPos == POS_START;
	}

	public boolean hasLeftStartPosition() {
		return mCurrentPos > POS_START;
	}

	public boolean hasJustLeftStartPosition() {
		return mLastPos == POS_START && hasLeftStartPosition();
	}

	public boolean hasJustBackToStartPosition() {
		return mLastPos != POS_START && isInStartPosition();
	}

	public boolean isOverOffsetToRefresh() {
		return mCurrentPos >= mOffsetToRefresh;
	}

	public boolean crossRefreshLineFromTopToBottom() {
		return mLastPos < mOffsetToRefresh && mCurrentPos >= mOffsetToRefresh;
	}

	public boolean isOverOffsetToKeepHeaderWhileLoading() {
		return mCurrentPos > mHeaderHeight;
	}
}
