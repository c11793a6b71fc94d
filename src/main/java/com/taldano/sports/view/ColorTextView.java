/*
 * A CountTextView that colours its text. It shows either one string in a given colour, or a
 * coloured prefix followed by a black suffix. It can also show a signed value coloured by its
 * sign, set either directly or through the parent's setCountText.
 */
package com.taldano.sports.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

public class ColorTextView extends CountTextView {

	public ColorTextView(Context context) {
		super(context);
	}

	public ColorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Clears the text before appending, so the coloured span replaces the old content rather than
	 * extending it. Null or empty input leaves the view unchanged.
	 */
	public void setColorText(String pre, int color) {
		if (!TextUtils.isEmpty(pre)) {
			setText("");
			SpannableString spanText = new SpannableString(pre);
			spanText.setSpan(new ForegroundColorSpan(color), 0, spanText.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			append(spanText);
		}
	}
	
	/**
	 * Both parts must be non-empty or nothing changes. The second part is always drawn in opaque
	 * black.
	 */
	public void setColorText(String pre, String last, int color) {
		if (!TextUtils.isEmpty(pre) && !TextUtils.isEmpty(last)) {
			setText("");
			SpannableString spanText = new SpannableString(pre);
			spanText.setSpan(new ForegroundColorSpan(color), 0, spanText.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			append(spanText);
			SpannableString spanText1 = new SpannableString(last);
			spanText1.setSpan(new ForegroundColorSpan(0xff000000), 0, spanText1.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			append(spanText1);
		}
	}
	
	/**
	 * Colours by sign. A single character such as "5" is black, a leading '-' is green, and any
	 * longer text is red. For example, "-5" is green and "12" or "+5" is red.
	 */
	public void setValueText(String value) {
		if (!TextUtils.isEmpty(value)) {
			if(value.length() <= 1){
				setTextColor(0xff000000);
				setText(value);	
			}else if (value.charAt(0) == '-') {
				setTextColor(Color.parseColor("#3BA23B"));
				setText(value);	
			} else {
				setTextColor(0xffff0000);
				setText(value);	
			}
		}
	}
	
	/**
	 * Same sign colouring as setValueText, but the text goes through CountTextView's setCountText
	 * instead of setText.
	 */
	public void setCountValueText(String value) {
		if (!TextUtils.isEmpty(value)) {
			if(value.length() <= 1){
				setTextColor(0xff000000);
				setCountText(value);	
			}else if (value.charAt(0) == '-') {
				setTextColor(Color.parseColor("#3BA23B"));
				setCountText(value);	
			} else {
				setTextColor(0xffff0000);
				setCountText(value);	
			}
		}
	}
	
}
