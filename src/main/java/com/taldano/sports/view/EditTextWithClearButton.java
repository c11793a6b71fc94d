package com.taldano.sports.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.taldano.sports.R;

/**
 * 带清除按钮的输入框：the clear icon (attr clearButtonDrawable, default edit_search_clear_icon)
 * shows at the right end while the field has focus and text; tapping it empties the field.
 * clearButtonOffset widens the tap area to the left of the icon.
 */
public class EditTextWithClearButton extends EditText {

	private Drawable mClearDrawable;
	private int mClearOffset;
	private boolean mHasFocus;
	private TextWatcher mOuterWatcher;
	private OnMyFocusChangeListener mMyFocusChangeListener;

	public EditTextWithClearButton(Context context) {
		super(context);
		init(context, null);
	}

	public EditTextWithClearButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public EditTextWithClearButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditTextWithClearButton);
			mClearDrawable = a.getDrawable(R.styleable.EditTextWithClearButton_clearButtonDrawable);
			mClearOffset = a.getDimensionPixelSize(R.styleable.EditTextWithClearButton_clearButtonOffset, 0);
			a.recycle();
		}
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.edit_search_clear_icon);
		}
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		mHasFocus = hasFocus();
		setClearVisible(false);

		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (mOuterWatcher != null) {
					mOuterWatcher.beforeTextChanged(s, start, count, after);
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setClearVisible(mHasFocus && s.length() > 0);
				if (mOuterWatcher != null) {
					mOuterWatcher.onTextChanged(s, start, before, count);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mOuterWatcher != null) {
					mOuterWatcher.afterTextChanged(s);
				}
			}
		});
	}

	private void setClearVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		Drawable right = visible ? mClearDrawable : null;
		if (d[2] != right) {
			setCompoundDrawables(d[0], d[1], right, d[3]);
		}
	}

	/** Hides the clear icon until the text changes or the field gains focus again. */
	public void hideClearBtn() {
		setClearVisible(false);
	}

	/** A watcher called after the field has updated its clear icon. */
	public void setOnTextWatcher(TextWatcher watcher) {
		mOuterWatcher = watcher;
	}

	public void setMyFocusChangeListener(OnMyFocusChangeListener listener) {
		mMyFocusChangeListener = listener;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		mHasFocus = focused;
		// The field object may still be under construction when the first focus arrives.
		if (mClearDrawable != null) {
			setClearVisible(focused && getText().length() > 0);
		}
		if (mMyFocusChangeListener != null) {
			mMyFocusChangeListener.onMyFocuschanged(focused);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			int right = getWidth() - getPaddingRight();
			int left = right - mClearDrawable.getBounds().width() - mClearOffset;
			if (event.getX() >= left && event.getX() <= getWidth()) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	public interface OnMyFocusChangeListener {
		void onMyFocuschanged(boolean hasFocus);
	}
}
