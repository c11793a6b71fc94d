package com.meltavex.mobile.android.ui.view.pulltorefresh;

import android.view.View;

/**
 * Lets the pull-to-refresh views set their empty View.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Allows the PullToRefresh library to deal with the setting of Empty Views
	 * itself.
	 */
	public void setEmptyView(View newEmptyView);

	/**
	 * Allows the PullToRefresh library to deal with the setting of Empty Views
	 * itself.
	 */
	public void setEmptyViewInternal(View newEmptyView);

}
