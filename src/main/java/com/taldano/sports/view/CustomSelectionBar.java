/*
 * A horizontal two-button toggle bar. The constructor reads the labels, text size and a
 * fixed-ratio flag from XML, adds the left and right buttons, wires their clicks and paints the
 * initial LEFT state. currentPosition is the only selection state. setCurrentPosition updates it
 * and restyles both buttons. A click on the unselected button calls setCurrentPosition and then
 * notifies the listener. When the ratio flag is set, onMeasure derives the height from the width.
 */
package com.taldano.sports.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.taldano.sports.R;
import com.taldano.sports.utils.Methods;

public class CustomSelectionBar extends LinearLayout {

	private static final int TEXT_COLOR_ID_NOT_SELECTED = R.color.testing_orange;

	private static final int TEXT_SIZE_BY_DIP = 13;

	/**
	 * Width-to-height ratio used when isRatioFixed is set; for example, a 963 px wide bar is
	 * measured 100 px high.
	 */
	private static final float RATIO = 9.63f;

	private static final int TEXT_COLOR_ID_SELECTED = R.color.common_white;

	private String leftButtonName;

	private String rightButtonName;

	private Button buttonLeft;

	private Button buttonRight;

	public enum POSITION {
		LEFT, RIGHT,
	}

	/**
	 * Button text size; stays 13 unless the textSize attribute is present.
	 */
	private int textSize = TEXT_SIZE_BY_DIP;

	private boolean isRatioFixed;

	private POSITION currentPosition = POSITION.LEFT;

	private Context context;

	private OnCustomSelectionBarClickListener listener;

	public CustomSelectionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// Values are read by position in the styleable array: 0 is the left label, 1 the right
		// label, 2 the text size and 3 the fixed-ratio flag.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CustomSelectionBar);
		leftButtonName = a.getString(0);
		rightButtonName = a.getString(1);
		isRatioFixed = a.getBoolean(3, false);
		// -1 marks an absent attribute; otherwise the pixel size is converted by Methods.px2sp
		// before being stored.
		int textSize = a.getDimensionPixelSize(2, -1);
		if (textSize != -1) {
			this.textSize = Methods.px2sp(context, textSize);
		}
		// Recycled only after every value has been copied out; the array must not be read after
		// this call.
		a.recycle();

		setOrientation(HORIZONTAL);
		// The buttons must exist before listeners are attached and before onChangeButtonState
		// styles them.
		initView(); //初始化视图
		onSetButtonListener(); //设置按钮的监听器
		onChangeButtonState(); //更新按钮的状态
	}

	/**
	 * Takes the width from the spec. When isRatioFixed is set, it replaces the height with width /
	 * RATIO. It then lets LinearLayout measure its children against that exact height. Without the
	 * flag, the height is whatever getDefaultSize returns for the spec.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 得到视图的宽和高
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = getMeasuredWidth();
		int heightWidthSize = getMeasuredHeight();

		if (isRatioFixed) {
			// 高度按宽度的固定比例计算
			heightWidthSize = (int) (childWidthSize / RATIO);
		}
		// 重新测量高度(宽度就是默认的)
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				heightWidthSize, MeasureSpec.EXACTLY));
	}

	private void initView() {
		setDividerDrawable(null);
		buttonLeft = new Button(context);
		// Weight 1 on both buttons makes them split the bar's width equally.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		buttonLeft.setLayoutParams(params);
		buttonLeft.setText(leftButtonName);
		buttonLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		buttonLeft.setGravity(Gravity.CENTER);
		// The left button starts with the selected background to match the default LEFT position.
		buttonLeft
				.setBackgroundResource(R.drawable.topbar_select_left_button_selected);
		addView(buttonLeft);

		buttonRight = new Button(context);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		buttonRight.setLayoutParams(params1);
		buttonRight.setText(rightButtonName);
		buttonRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		buttonRight.setGravity(Gravity.CENTER);

		buttonRight
				.setBackgroundResource(R.drawable.topbar_select_right_button_normal);
		addView(buttonRight);
	}

	private void onSetButtonListener() {
		/* 左侧按钮的点击事件 */
		buttonLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the already selected side neither restyles nor fires the listener. The
				// listener receives the newly set position.
				if (currentPosition != POSITION.LEFT) {
					setCurrentPosition(POSITION.LEFT);
					if (listener != null) {
						listener.onClick(currentPosition);
					}
				}
			}
		});
		/* 右侧按钮的点击事件 */
		buttonRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentPosition != POSITION.RIGHT) {
					setCurrentPosition(POSITION.RIGHT);
					if (listener != null) {
						listener.onClick(currentPosition);
					}
				}
			}
		});
	}

	/**
	 * Gives the current side the selected background and selected text colour, and gives the other
	 * side the normal background and not-selected colour.
	 */
	private void onChangeButtonState() {
		if (currentPosition == POSITION.LEFT) {
			buttonLeft.setBackgroundResource(R.drawable.topbar_select_left_button_selected);
			buttonRight.setBackgroundResource(R.drawable.topbar_select_right_button_normal);
			buttonLeft.setTextColor(getResources().getColor(TEXT_COLOR_ID_SELECTED));
			buttonRight.setTextColor(getResources().getColor(TEXT_COLOR_ID_NOT_SELECTED));
		} else {
			buttonLeft.setBackgroundResource(R.drawable.topbar_select_left_button_normal);
			buttonRight.setBackgroundResource(R.drawable.topbar_select_right_button_selected);
			buttonLeft.setTextColor(getResources().getColor(TEXT_COLOR_ID_NOT_SELECTED));
			buttonRight.setTextColor(getResources().getColor(TEXT_COLOR_ID_SELECTED));
		}
		postInvalidate(); //更新视图
	}

	/* 公开的方法 */
	public void setOnCustomSelectionBarClickListener(
			OnCustomSelectionBarClickListener lis) {
		this.listener = lis;
	}

	public POSITION getCurrentPosition() {
		return currentPosition;
	}

	/**
	 * A programmatic change restyles the buttons but, unlike a click, does not notify the
	 * listener.
	 */
	public void setCurrentPosition(POSITION currentPosition) {
		this.currentPosition = currentPosition;
		onChangeButtonState();
	}

	public interface OnCustomSelectionBarClickListener {
		public void onClick(POSITION position);
	}
}
