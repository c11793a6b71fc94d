package com.taldano.sports.fragment.home;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer of the home carousel (HomeHotFragment): the page in the middle is shown full
 * size, and as a page moves off to either side it shrinks (down to MIN_SCALE) and fades (down to
 * MIN_ALPHA). Pages wholly off screen are hidden.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;

	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		int pageHeight = view.getHeight();

		if (position < -1 || position > 1) {
			// Far left or far right of the visible pages.
			view.setAlpha(0f);
			return;
		}
		// Between -1 and 1 the page scales with its distance from the centre.
		float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
		float vertMargin = pageHeight * (1 - scaleFactor) / 2;
		float horzMargin = pageWidth * (1 - scaleFactor) / 2;
		// Scaling shrinks the page around its centre; the translation keeps its gap to the
		// neighbouring page.
		if (position < 0) {
			view.setTranslationX(horzMargin - vertMargin / 2);
		} else {
			view.setTranslationX(-horzMargin + vertMargin / 2);
		}
		view.setScaleX(scaleFactor);
		view.setScaleY(scaleFactor);
		view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
	}
}
