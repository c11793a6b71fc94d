/*
 * Supplies the layout for the settings about page to the base fragment; onInitView binds no views,
 * so the page shows only what the layout itself holds.
 */
package com.taldano.sports.fragment.setting;

import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.view.TopActionBar;

public class SettingAboutFragment extends BaseFragment{
	
	private TopActionBar mTopActionBar;
	private TextView currentVersion;

	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_setting_about_layout;
	}

	@Override
	protected void onInitView() {
	}

	private void initTitleBar() {
		mTopActionBar.showButtonImage(R.drawable.icon_back_white, 1);
	}
}
