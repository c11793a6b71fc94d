package com.meltavex.mobile.android.ui.view.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Define an interface for Loading Layouts. Everything in this interface has a
 * counterpart in the public API.
 */
public interface ILoadingLayout {

	/**
	 * @param releaseLabel
	 *            - The label to display while the user is pulling but should
	 *            release to refresh
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Text shown while the user is pulling but has not yet reached the release point.
	 */
	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Sets the text that reports when content was last refreshed.
	 */
	public void setLastUpdatedLabel(CharSequence label);

	public void setLoadingDrawable(Drawable drawable);

	/**
	 * Changes the typeface of the text in this view
	 * 
	 * @param tf
	 *            - Typeface to apply
	 */
	public void setTextTypeface(Typeface tf);
}
