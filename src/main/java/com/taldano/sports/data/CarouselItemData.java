/*
 * Display item for a carousel: a name, an amount, a type, a background color, a percent and an
 * optional click listener that is null unless assigned.
 */
package com.taldano.sports.data;

import android.view.View;

public class CarouselItemData {

	public String fundName;
	public double fundMoney;
	public String type;
	public int bgColor;
	public float percent;
	public View.OnClickListener onClickListener = null;

	public CarouselItemData() {

	}
}
