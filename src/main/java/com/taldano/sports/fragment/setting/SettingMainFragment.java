/*
 * Builds the settings screen and sends each row's tap to its action: opening password reset,
 * about, feedback or server-address screens through TerminalActivity, checking for updates,
 * clearing the cache, or logging out. onInitView looks up the views, wires the listeners and sets
 * the title bar, in that order, because initListener uses the views that initViews finds. A push
 * switch turns JPush on or off and logs a Umeng event for each change. onStart refreshes the
 * new-version marker, and logout goes through a confirmation dialog whose OK button calls the
 * server before local user state is cleared.
 */
package com.taldano.sports.fragment.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.activity.base.AppConfig;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.fragment.home.MainTabHostActivity;
import com.taldano.sports.fragment.login.ResetPasswordVerifyFragment;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.SettingManager;
import com.taldano.sports.utils.UmengStatistics;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.view.SlipButton;
import com.taldano.sports.view.TopActionBar;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.ui.RenrenConceptDialog;
import com.meltavex.mobile.android.utils.AppInfo;

public class SettingMainFragment extends BaseFragment implements View.OnClickListener {

	private Button mLogout;

	private TopActionBar mTopActionbar;

	private TextView versionTextView;

	private TextView versionTextViewRight;

	private TextView changeLoginPassWord;

	private TextView feedbackTextView;

	private TextView settingAbout;

	private RelativeLayout mSettingIP;
	
	private TextView cacheTextView;

	private SlipButton pushButton;

	private Activity mActivity;

	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_setting_main_layout;
	}

	@Override
	protected void onInitView() {
		// Needed so that onOptionsItemSelected receives the action-bar home item.
		setHasOptionsMenu(true);
		initViews();
		initListener();
		initTitleBar();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private void initViews() {
		mActivity = getActivity();
		mLogout = (Button) containerView.findViewById(R.id.logout);
		mTopActionbar = (TopActionBar) containerView
				.findViewById(R.id.setting_topbar);
		changeLoginPassWord = (TextView) containerView
				.findViewById(R.id.change_login_password);
		versionTextView = (TextView) containerView
				.findViewById(R.id.setting_version_check);
		versionTextView.setText(getString(R.string.setting_verision) + " "
				+ AppInfo.versionName);
		versionTextViewRight = (TextView) containerView
				.findViewById(R.id.settging_version_right);
		feedbackTextView = (TextView) containerView
				.findViewById(R.id.setting_feedback);
		mSettingIP = (RelativeLayout) containerView
				.findViewById(R.id.setting_service_ip);
		settingAbout = (TextView) containerView
				.findViewById(R.id.setting_about);
		cacheTextView = (TextView) containerView
				.findViewById(R.id.setting_cache);
		// The cache label is computed here when the view is built and again only after a
		// successful clear in onClick; onStart does not refresh it.
		cacheTextView.setText("缓存    ( "+DataClearManager.getTotalCacheSize(getActivity())+"  )");
		// The server-address row appears only when AppConfig.isDebug is true; otherwise it is
		// GONE, so it takes no space and cannot be tapped.
		if (AppConfig.isDebug()) {
			mSettingIP.setVisibility(View.VISIBLE);
		} else {
			mSettingIP.setVisibility(View.GONE);
		}
		mLogout.setClickable(true);
		SlipButton mSlipButton = (SlipButton) containerView
				.findViewById(R.id.push_button);
		// A true state resumes JPush and a false state stops it, in both cases using the
		// application context from AppInfo rather than the activity.
		mSlipButton.setOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void onChanged(View v, boolean checkState) {
				if (checkState) {
					JPushInterface.resumePush(AppInfo.getContext());
					UmengStatistics.clickEvent(getActivity(),"um_mine_setting_pushOn");
				} else {
					JPushInterface.stopPush(AppInfo.getContext());
					UmengStatistics.clickEvent(getActivity(),"um_mine_setting_pushOff");
				}
			}
		});

		// The switch shows the current push state every time the view is built.
		mSlipButton.setStatus(!JPushInterface.isPushStopped(AppInfo.getContext()));

	}

	private void initTitleBar() {
		String title = getResources().getString(R.string.setting);
		mTopActionbar.setTitle(title);
		mTopActionbar.showButtonImage(R.drawable.icon_back_white, 1);
	}

	private void initListener() {
		// The clear-cache row and the cache label both route to onClick, but only the
		// setting_cache_clear id has a case there, so a tap on the label reaches the default
		// branch.
		containerView.findViewById(R.id.setting_cache_clear).setOnClickListener(this);
		cacheTextView.setOnClickListener(this);
		versionTextView.setOnClickListener(this);
		changeLoginPassWord.setOnClickListener(this);
		feedbackTextView.setOnClickListener(this);
		settingAbout.setOnClickListener(this);
		mSettingIP.setOnClickListener(this);
		mLogout.setOnClickListener(this);
		// Only the left-button callback acts, and it finishes the host activity.
		mTopActionbar.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener() {

			@Override
			public void onRightButtonClick(View v) {

			}

			@Override
			public void onRightButton2Click(View v) {

			}

			@Override
			public void onLeftButtonClick(View v) {
				getActivity().finish();
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Cases are keyed by view id; for password reset and about, the Umeng event is logged
		// after the navigation call returns.
		switch (v.getId()) {
		case R.id.change_login_password:
			changeLoginPassword();
			UmengStatistics.clickEvent(getActivity(),"um_mine_setting_resetPassword");
			break;
		case R.id.setting_about:
			onAboutClick();
			UmengStatistics.clickEvent(getActivity(),"um_mine_setting_aboutUs");
			break;
		case R.id.setting_version_check:
			checkUpdate();
			break;
		case R.id.setting_feedback:
			feedback();
			break;
		case R.id.setting_cache_clear:
			// clearAllCache reports success as a boolean; on false no toast or event is produced
			// and the label keeps its old size.
			if (DataClearManager.clearAllCache(getActivity())) {
				Methods.showToast("清除缓存成功");
				cacheTextView.setText("缓存    ( "+DataClearManager.getTotalCacheSize(getActivity())+"  )");
				UmengStatistics.clickEvent(getActivity(),"um_mine_setting_clearCache");
			}
			break;
		case R.id.setting_service_ip:
			setServiceIp();
			break;
		case R.id.logout:
			logout();
			break;
		default:
			break;
		}
	}

	@Override
	public void onStart() {
		// The flag is read again on every start, so the marker follows SettingManager even when
		// the user returns to this screen without the views being rebuilt.
		if (SettingManager.getInstance().getIsHasNewVersion()) {
			versionTextViewRight.setVisibility(View.VISIBLE);
		} else {
			versionTextViewRight.setVisibility(View.GONE);
		}
		super.onStart();
	}

	private void someMethods() {

	}

	private void changeLoginPassword() {
		ResetPasswordVerifyFragment.showForResetPassword(getActivity());
	}

	private void pushOnclik() {

	}

	private void checkUpdate() {
		UserInfo.getInstance().checkVersionUpdate(getActivity(), false, true);
	}

	private void onAboutClick() {
		TerminalActivity.showFragment(getActivity(),
				SettingAboutFragment.class, null);
	}

	private void feedback() {
		TerminalActivity.showFragment(getActivity(), FeedbackFragment.class,
				null);
	}

	private void logout() {
		showLogoutConfirmDialog();
	}

	/**
	 * getActivity() returns null once the fragment is detached; in that case the navigation is
	 * skipped.
	 */
	private void setServiceIp() {
		if (getActivity() != null)
			TerminalActivity.showFragment(getActivity(),
					SettingSercviceIpFragment.class, null);
	}

	/**
	 * Builds a modal confirmation: tapping outside does not cancel it, and Cancel only dismisses
	 * it without contacting the server.
	 */
	private void showLogoutConfirmDialog() {
		RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(getActivity());
		final RenrenConceptDialog dialog = builder.create();
		dialog.setOkBtnVisibility(true);
		dialog.setMessage(context.getString(R.string.logout_confirm_tip), 18,
				getResources().getColor(R.color.black));
		dialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showProgressBar();
						ServiceProvider.logout(new INetResponse() {
							@Override
							public void response(INetRequest req, JsonValue obj) {
								// The progress bar is dismissed first, whatever the reply; local
								// logout and navigation follow only for a JsonObject reply that
								// ServiceError.noError accepts.
								dismissProgressBar();
								if (obj instanceof JsonObject && ServiceError.noError((JsonObject) obj, true)) {
									// Local user state is cleared with the application context
									// before the home activity opens, and this activity is
									// finished only while it is still attached.
									UserInfo.getInstance().logout(AppInfo.getAppContext());
									MainTabHostActivity.openHomeActivity(getActivity(), 3, null);
									if (getActivity() != null)
										getActivity().finish();
								}
							}
						});
					}
				});
		dialog.setNegativeButton(getString(R.string.cancel),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setmDividerBg(getResources().getColor(R.color.transparent));
		dialog.setBtnDividerVisibility(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action-bar home item is handled as a back press and marked as consumed.
		if (item.getItemId() == android.R.id.home) {
			getActivity().onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
