/*
 * Stand-in for the LeTV player SDK's V4 skin (com.letv.skin.v4), which can't be had here: the
 * placeholder frame of BaseSkin, where a tap stands for the skin's zoom button and calls the
 * OnZoomOutclick listener (the app then opens its full-screen player).
 */
package com.letv.skin.v4;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.letv.skin.BaseSkin;

public class V4PlaySkin extends BaseSkin {

	public interface OnZoomOutclick {
		void onzoomOutclik();
	}

	private OnZoomOutclick zoomOutListener;

	public V4PlaySkin(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnZoomOutclick listener = zoomOutListener;
				if (listener != null) {
					listener.onzoomOutclik();
				}
			}
		});
	}

	public void setOnZoomOutclick(OnZoomOutclick listener) {
		zoomOutListener = listener;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		zoomOutListener = null;
	}
}
