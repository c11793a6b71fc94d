/*
 * Second step of password recovery. It takes the phone number, verification code, identify code
 * and nickname from the arguments that ResetPasswordVerifyFragment builds, shows the nickname
 * read-only, and asks for the new password twice. onInitView must read the extras before
 * initViews, so the nickname can be filled and the submit handler has mobile, authCode and
 * identifyCode. On submit the password is checked, both entries are compared, a progress bar is
 * shown and ServiceProvider.resetLoginPassword is called. m_resetPassword_response then logs the
 * user out, forgets the stored password and opens LoginFragment.
 */
package com.taldano.sports.fragment.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.SettingManager;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.view.EditTextWithClearButton;
import com.taldano.sports.view.TopActionBar;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.utils.AppInfo;
import com.meltavex.mobile.android.utils.AppMethods;

public class ResetPasswordFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * These four fields are set only from the arguments in getExtras. Each keeps its initial value
	 * when its key is missing, and mobile, authCode and identifyCode are sent unchanged with the
	 * reset request.
	 */
	private String mobile = "";
	private String authCode = "";
	/**
	 * Fallback identify code, sent when the arguments carry none.
	 */
	private String identifyCode = "123456";
	private String nickname = "";
	private TopActionBar mTitleRootView;
	private EditTextWithClearButton nickName;
	private EditTextWithClearButton mNewPassword;
	private EditTextWithClearButton mNewPassword2;
	private Button mSubmitView;

	@Override
	protected void onPreConfigured() {
		super.onPreConfigured();
	}

	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_reset_password_layout;
	}

	@Override
	protected void onInitView() {
		getExtras();
		initViews();
		initListeners();
		initTitleBar();
	}

	/**
	 * The bundle keys must match the ones written by ResetPasswordVerifyFragment's
	 * m_resetPassword_response, including the spelling vefifyCode. A key that is absent or holds
	 * null leaves the field's default.
	 */
	private void getExtras() {
		if (getArguments() != null) {
			Bundle bundle = getArguments();
			if (bundle.getString("vefifyCode") != null)
				authCode = bundle.getString("vefifyCode");
			if (bundle.getString("identifyCode") != null)
				identifyCode = bundle.getString("identifyCode");
			if (bundle.getString("mobile") != null)
				mobile = bundle.getString("mobile");
			if (bundle.getString("nickName") != null)
				nickname = bundle.getString("nickName");
		}
	}

	private void initViews() {
		nickName = (EditTextWithClearButton) containerView
				.findViewById(R.id.nickname);
		if (nickname != null)
			nickName.setText(nickname);
		// The nickname is only displayed. It is never read back or sent with the request.
		nickName.setEnabled(false);

		mNewPassword = (EditTextWithClearButton) containerView
				.findViewById(R.id.newpassword);
		mNewPassword2 = (EditTextWithClearButton) containerView
				.findViewById(R.id.newpassword2);
		mSubmitView = (Button) containerView.findViewById(R.id.complete_btn);
		mTitleRootView = (TopActionBar) containerView
				.findViewById(R.id.changepassword_topbar);

	}

	private void initTitleBar() {
		String title = getResources().getString(R.string.reset_login_password);
		mTitleRootView.setTitle(title);
		// The back icon's tap reaches the onLeftButtonClick callback registered in initListeners.
		mTitleRootView.showButtonImage(R.drawable.icon_back_white, 1);
	}

	public void initListeners() {
		mSubmitView.setOnClickListener(this);
		mTitleRootView
				.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener() {

					@Override
					public void onRightButtonClick(View v) {
					}

					@Override
					public void onRightButton2Click(View v) {
					}

					@Override
					public void onLeftButtonClick(View v) {
						// Finishing the host activity leaves this screen without sending anything.
						getActivity().finish();
					}
				});
	}

	private void onCompleteClick() {
		// The keyboard is hidden through the nickname field's window token, which the password
		// fields share because they sit in the same window.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(nickName.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		String newPassword = mNewPassword.getText().toString();
		String newPassword2 = mNewPassword2.getText().toString();

		// InputHelper.checkPassword decides whether the first entry is acceptable. If it rejects
		// it, nothing is sent and the second entry is never compared.
		if (!InputHelper.checkPassword(newPassword)) {
			return;
		}

		// For example, entries abc123 and abc124 both reach this point, differ here, show the
		// mismatch toast and send no request.
		if (!newPassword2.equals(newPassword)) {
			AppMethods.showToast(R.string.changePassword_not_match, true, true);
			return;
		}

		// The progress bar stays up until m_resetPassword_response dismisses it.
		showProgressBar();

		ServiceProvider.resetLoginPassword(mobile, newPassword, authCode,
				identifyCode, m_resetPassword_response);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complete_btn:
			onCompleteClick();
			break;
		}
	}

	/**
	 * The success path runs on the UI thread through runOnUiThread and returns early if the
	 * fragment no longer has an activity. A server error only dismisses the progress bar. Replies
	 * that are not JSON objects are ignored.
	 */
	INetResponse m_resetPassword_response = new INetResponse() {

		@Override
		public void response(INetRequest req, JsonValue obj) {
			if (obj instanceof JsonObject) {
				JsonObject ret = (JsonObject) obj;
				if (ServiceError.noError(ret, false)) {
					final Activity activity = getActivity();
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						public void run() {
							dismissProgressBar();
							AppMethods.showToast(R.string.reset_password_success,
									true, true);
							// The old session and remembered credentials are cleared before
							// leaving: the user is logged out, remember-password is turned off and
							// an empty password is stored for this mobile.
							UserInfo.getInstance().logout(AppInfo.getAppContext());
							SettingManager.getInstance().setRemenberPsd(false);
							SettingManager.getInstance().setCurrentpassword(
									mobile, "");
							// The login screen is opened from the captured activity, and only then
							// is that activity finished, so the new screen replaces this one.
							TerminalActivity.showFragment(activity,
									LoginFragment.class, null);
							activity.finish();
						}
					});
				} else {
					dismissProgressBar();
				}
			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		final int i = item.getItemId();
		// The action bar's home item behaves like the back key. Any other item is passed to the
		// superclass.
		if (i == android.R.id.home) {
			getActivity().onBackPressed();
			handled = true;
		}
		return handled ? handled : super.onOptionsItemSelected(item);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
