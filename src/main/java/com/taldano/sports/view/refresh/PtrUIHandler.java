package com.taldano.sports.view.refresh;

/**
 * Header UI listener. The callbacks follow the cycle reset, prepare, begin, complete, and position
 * changes are reported along the way.
 */
public interface PtrUIHandler {
	/**
	 * When the content view has reached top and refresh has been completed, view will be reset.
	 */
	public void onUIReset(PtrFrameLayout frame);

	/**
	 * prepare for loading
	 */
	public void onUIRefreshPrepare(PtrFrameLayout frame);

	/**
	 * perform refreshing UI
	 */
	public void onUIRefreshBegin(PtrFrameLayout frame);

	/**
	 * perform UI after refresh
	 */
	public void onUIRefreshComplete(PtrFrameLayout frame);

	/**
	 * when position changed.
	 */
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);

}
