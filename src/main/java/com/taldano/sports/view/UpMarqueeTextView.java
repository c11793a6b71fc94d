package com.taldano.sports.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * 向上滚动的公告TextView：each new text that is set while the view is shown moves up into place
 * from below its bottom edge, fading in.
 */
public class UpMarqueeTextView extends TextView {

	private static final long DURATION = 500;

	public UpMarqueeTextView(Context context) {
		super(context);
	}

	public UpMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UpMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		CharSequence old = getText();
		super.setText(text, type);
		// No animation while the view is not on screen or the text stays the same.
		if (getWindowToken() == null || getHeight() == 0 || old == null || old.toString().equals(String.valueOf(text))) {
			return;
		}
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0));
		set.addAnimation(new AlphaAnimation(0f, 1f));
		set.setDuration(DURATION);
		startAnimation(set);
	}
}
