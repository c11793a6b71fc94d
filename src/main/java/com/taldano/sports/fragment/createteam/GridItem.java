/*
 * Grid cell for one team logo, inflated from item_team_logo, that implements Checkable by showing
 * the selection icon only while checked, and loads its logo image from a URL.
 */
package com.taldano.sports.fragment.createteam;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taldano.sports.R;
import com.meltavex.mobile.android.img.recycling.LoadOptions;
import com.meltavex.mobile.android.img.recycling.view.AutoAttachRecyclingImageView;

class GridItem extends RelativeLayout implements Checkable {
	private boolean isChecked = false;
	private AutoAttachRecyclingImageView image;
	private ImageView selected_icon;
	private View view;

	public GridItem(Context context) {
		super(context);
		view = LayoutInflater.from(context).inflate(R.layout.item_team_logo,
				this);
		image = (AutoAttachRecyclingImageView) findViewById(R.id.iv_team_logo);
		selected_icon = (ImageView) findViewById(R.id.iv_select_logo);
	}

	@Override
	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * setChecked and toggle both keep the icon's visibility in step with isChecked; GONE also
	 * removes the icon from layout.
	 */
	@Override
	public void setChecked(boolean checked) {
		isChecked = checked;
		if (true == checked) {
			this.selected_icon.setVisibility(View.VISIBLE);
		} else {
			this.selected_icon.setVisibility(View.GONE);
		}
	}

	@Override
	public void toggle() {
		isChecked = !isChecked;
		if (true == isChecked) {
			this.selected_icon.setVisibility(View.VISIBLE);
		} else {
			this.selected_icon.setVisibility(View.GONE);
		}
	}

	/**
	 * A non-empty URL loads with the same fallback drawable as placeholder and on failure; an
	 * empty one only makes the cell non-focusable and leaves the previous image in place.
	 */
	public void setBg(String url) {
		if (!TextUtils.isEmpty(url)) {
			view.setFocusable(true);
			LoadOptions options = new LoadOptions();
			options.defaultImageResId = R.drawable.icon_dui_biao;
			options.imageOnFail = R.drawable.icon_dui_biao;
			image.loadImage(url, options, null);
		} else {
			view.setFocusable(false);
		}
	}
}
