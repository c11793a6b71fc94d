/*
 * Contract PtrFrameLayout calls to ask whether a pull may start a refresh, and then to begin it.
 */
package com.taldano.sports.view.refresh;

import android.view.View;

public interface PtrHandler  {

	public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);
	public void onRefreshBegin(final PtrFrameLayout frame);
}
