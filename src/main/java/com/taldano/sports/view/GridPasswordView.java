package com.taldano.sports.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldano.sports.R;

/**
 * 格子密码输入框：passwordLength cells (default 6) framed by lines. Typing goes to a hidden field;
 * each cell shows passwordTransformation (default "●") for its character, or the character itself
 * with passwordType textVisiblePassword. A click on the view opens the soft keyboard.
 */
public class GridPasswordView extends LinearLayout {

	private static final int DEFAULT_LENGTH = 6;
	private static final String DEFAULT_TRANSFORMATION = "\u25CF";

	private int mTextColor = 0xFF333333;
	private float mTextSize;
	private int mLineColor = 0xFFCCCCCC;
	private int mGridColor = 0xFFFFFFFF;
	private int mLineWidth;
	private int mPasswordLength = DEFAULT_LENGTH;
	private String mTransformation = DEFAULT_TRANSFORMATION;
	private int mPasswordType = 0;

	private EditText mInput;
	private TextView[] mCells;
	private OnPasswordChangedListener mListener;

	public GridPasswordView(Context context) {
		super(context);
		init(context, null);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public GridPasswordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		float density = getResources().getDisplayMetrics().density;
		mLineWidth = Math.max(1, (int) density);
		mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.gridPasswordView);
			mTextColor = a.getColor(R.styleable.gridPasswordView_textColor, mTextColor);
			mTextSize = a.getDimension(R.styleable.gridPasswordView_textSize, mTextSize);
			mLineColor = a.getColor(R.styleable.gridPasswordView_lineColor, mLineColor);
			mGridColor = a.getColor(R.styleable.gridPasswordView_gridColor, mGridColor);
			mLineWidth = a.getDimensionPixelSize(R.styleable.gridPasswordView_lineWidth, mLineWidth);
			mPasswordLength = a.getInt(R.styleable.gridPasswordView_passwordLength, mPasswordLength);
			String transformation = a.getString(R.styleable.gridPasswordView_passwordTransformation);
			if (transformation != null && transformation.length() > 0) {
				mTransformation = transformation;
			}
			mPasswordType = a.getInt(R.styleable.gridPasswordView_passwordType, mPasswordType);
			a.recycle();
		}
		if (mPasswordLength < 1) {
			mPasswordLength = DEFAULT_LENGTH;
		}

		setOrientation(HORIZONTAL);
		GradientDrawable frame = new GradientDrawable();
		frame.setColor(mGridColor);
		frame.setStroke(mLineWidth, mLineColor);
		setBackgroundDrawable(frame);
		setPadding(mLineWidth, mLineWidth, mLineWidth, mLineWidth);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.grid_password_view, this, true);
		mInput = (EditText) findViewById(R.id.grid_password_input);
		mInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mPasswordLength) });
		mInput.setInputType(inputTypeOf(mPasswordType));

		mCells = new TextView[mPasswordLength];
		for (int i = 0; i < mPasswordLength; i++) {
			if (i > 0) {
				View line = inflater.inflate(R.layout.grid_password_divided_line, this, false);
				line.setBackgroundColor(mLineColor);
				line.getLayoutParams().width = mLineWidth;
				addView(line);
			}
			TextView cell = (TextView) inflater.inflate(R.layout.grid_password_textview, this, false);
			cell.setTextColor(mTextColor);
			cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			addView(cell);
			mCells[i] = cell;
		}

		mInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				onPasswordChanged(s.toString());
			}
		});

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showKeyboard();
			}
		});
	}

	private static int inputTypeOf(int passwordType) {
		switch (passwordType) {
		case 1:
			return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		case 2:
			return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
		case 3:
			return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
		default:
			return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
		}
	}

	private void onPasswordChanged(String password) {
		boolean visible = mPasswordType == 2;
		for (int i = 0; i < mCells.length; i++) {
			if (i < password.length()) {
				mCells[i].setText(visible ? String.valueOf(password.charAt(i)) : mTransformation);
			} else {
				mCells[i].setText("");
			}
		}
		if (mListener != null) {
			mListener.onChanged(password);
			if (password.length() == mPasswordLength) {
				mListener.onMaxLength(password);
			}
		}
	}

	private void showKeyboard() {
		mInput.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		mListener = listener;
	}

	public interface OnPasswordChangedListener {
		/** Every change, with the whole password typed so far. */
		void onChanged(String psw);

		/** The password reached passwordLength characters. */
		void onMaxLength(String psw);
	}
}
