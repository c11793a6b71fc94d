package com.taldano.sports.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数字滚动显示的TextView：setCountText counts the first number in the text up from 0 to its value,
 * keeping the text around it and the number's decimals (e.g. "-12.50%" runs -0.00% ... -12.50%).
 * Text without a number is shown at once.
 */
public class CountTextView extends TextView {

	private static final long DURATION = 600;
	private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

	private ValueAnimator mAnimator;

	public CountTextView(Context context) {
		super(context);
	}

	public CountTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCountText(final String text) {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		Matcher m = text == null ? null : NUMBER.matcher(text);
		if (m == null || !m.find()) {
			setText(text);
			return;
		}
		final String prefix = text.substring(0, m.start());
		final String suffix = text.substring(m.end());
		final String number = m.group();
		final int decimals = m.group(1) == null ? 0 : m.group(1).length() - 1;
		final float target = new BigDecimal(number).floatValue();
		final String format = "%." + decimals + "f";

		mAnimator = ValueAnimator.ofFloat(0f, target);
		mAnimator.setDuration(DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				if (animation.getAnimatedFraction() >= 1f) {
					setText(text);
				} else {
					setText(prefix + String.format(Locale.US, format, value) + suffix);
				}
			}
		});
		setText(prefix + String.format(Locale.US, format, 0f) + suffix);
		mAnimator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mAnimator != null) {
			mAnimator.end();
			mAnimator = null;
		}
		super.onDetachedFromWindow();
	}
}
