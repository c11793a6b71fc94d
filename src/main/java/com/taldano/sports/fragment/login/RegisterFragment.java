package com.taldano.sports.fragment.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.data.UserInfoData;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.SettingManager;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.utils.UserInfoUtil;
import com.taldano.sports.view.EditTextWithClearButton;
import com.taldano.sports.view.TopActionBar;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.utils.AppInfo;

/**
 * Registration, opened by LoginFragment for a result (request 80). The user asks for an SMS code
 * for a mobile that has no account yet, then sends the code with a password. The server creates
 * the account for the mobile (bindMobile without a user id, a login-shaped reply), the password is
 * set with /user/updateUser.do, and the user is logged in. The screen then sets RESULT_OK, so the
 * login screen closes too, and opens RegisterInfoCompleteFragment to complete the profile.
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener {

	private static final int RESEND_VERIFYCODE_TIME = 60;
	/** Code type for a mobile that is not bound to any account yet. */
	private static final String AUTHCODE_TYPE = "AUTHCODE_BINDMOBILE";

	private TopActionBar mTopActionBar;
	private EditTextWithClearButton mPhoneEdit;
	private EditTextWithClearButton mVerifyCodeEdit;
	private EditTextWithClearButton mPasswordEdit;
	private TextView mGetVerifyCodeView;
	private Button mRegisterBtn;

	/** The mobile the last code was sent to, and the server's id for that code. */
	private String mCodeMobile = "";
	private String identifyCode = "";
	private String password = "";
	/** Set once the account exists; a retry after a failed password step only sends the password. */
	private String registeredUserId;
	private int time;

	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_register_main_layout;
	}

	@Override
	protected void onInitView() {
		mTopActionBar = (TopActionBar) containerView.findViewById(R.id.register_topbar);
		mTopActionBar.setTitle(getString(R.string.register_title));
		mPhoneEdit = (EditTextWithClearButton) containerView.findViewById(R.id.register_phone_edit);
		mVerifyCodeEdit = (EditTextWithClearButton) containerView.findViewById(R.id.register_verifycode_edit);
		mPasswordEdit = (EditTextWithClearButton) containerView.findViewById(R.id.register_password_edit);
		mGetVerifyCodeView = (TextView) containerView.findViewById(R.id.register_get_verifycode);
		mRegisterBtn = (Button) containerView.findViewById(R.id.register_submit_btn);
	}

	@Override
	protected void onInitListener() {
		super.onInitListener();
		mGetVerifyCodeView.setOnClickListener(this);
		mRegisterBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_get_verifycode:
			onGetVerifyCodeClick();
			break;
		case R.id.register_submit_btn:
			onRegisterClick();
			break;
		default:
			break;
		}
	}

	private void hideSoftInput() {
		View view = getActivity().getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void onGetVerifyCodeClick() {
		final String phone = mPhoneEdit.getText().toString().trim();
		if (!InputHelper.checkPhoneNum(phone)) {
			return;
		}
		hideSoftInput();
		showProgressBar();
		ServiceProvider.getVerifyCode("12345678", phone, AUTHCODE_TYPE, new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue obj) {
				dismissProgressBar();
				if (obj instanceof JsonObject && ServiceError.noError((JsonObject) obj, true)) {
					JsonObject data = ((JsonObject) obj).getJsonObject("data");
					final String code = data == null ? null : data.getString("identifyCode");
					if (code == null) {
						return;
					}
					AppInfo.getUIHandler().post(new Runnable() {
						@Override
						public void run() {
							mCodeMobile = phone;
							identifyCode = code;
							if (Methods.isFragmentAviable(RegisterFragment.this)) {
								startCountDown();
							}
							Methods.showToast("验证码已发送，请稍后");
						}
					});
				}
			}
		});
	}

	private void onRegisterClick() {
		String phone = mPhoneEdit.getText().toString().trim();
		String verifyCode = mVerifyCodeEdit.getText().toString().trim();
		String pwd = mPasswordEdit.getText().toString().trim();
		if (registeredUserId != null) {
			if (InputHelper.checkPassword(mPasswordEdit, pwd)) {
				password = pwd;
				showProgressBar();
				sendPassword();
			}
			return;
		}
		if (!InputHelper.checkPhoneNum(phone)) {
			return;
		}
		if (TextUtils.isEmpty(identifyCode) || !phone.equals(mCodeMobile)) {
			Methods.showToast(R.string.register_get_code_first);
			return;
		}
		if (!InputHelper.checkVerifyCode(verifyCode) || !InputHelper.checkPassword(mPasswordEdit, pwd)) {
			return;
		}
		hideSoftInput();
		password = pwd;
		showProgressBar();
		ServiceProvider.bindMobile(phone, "", verifyCode, identifyCode, registerResponse);
	}

	private final INetResponse registerResponse = new INetResponse() {
		@Override
		public void response(INetRequest req, JsonValue obj) {
			JsonObject data = obj instanceof JsonObject ? ((JsonObject) obj).getJsonObject("data") : null;
			if (obj instanceof JsonObject && ServiceError.noError((JsonObject) obj, true)
					&& data != null && data.getJsonObject("userInfo") != null) {
				UserInfo.getInstance().saveUserInfo(data);
				SettingManager.getInstance().setLoginState(true);
				UserInfo.getInstance().loadUserInfo(AppInfo.getAppContext());
				UserInfo.getInstance().setIsExperienced(false);
				SettingManager.getInstance().setCurrentAccount(mCodeMobile);
				registeredUserId = UserInfo.getInstance().getCurrentUserId();
				AppInfo.getAppContext().sendBroadcast(new Intent("refresh_all_tab"));
				sendPassword();
			} else {
				dismissProgressBar();
			}
		}
	};

	/** Sets the new account's password; the account is logged in, so the token goes along. */
	private void sendPassword() {
		UserInfo.getInstance().setCurrentLoginPassword(password);
		JsonObject info = new JsonObject();
		info.put("id", registeredUserId);
		info.put("password", password);
		JsonObject params = new JsonObject();
		params.put("userInfo", info.toJsonString());
		ServiceProvider.sendUferInfoPostRequest("/user/updateUser.do", params, new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue obj) {
				dismissProgressBar();
				if (obj instanceof JsonObject && ServiceError.noError((JsonObject) obj, true)) {
					final UserInfoData userInfoData = gson.fromJson(obj.toJsonString(), UserInfoData.class);
					AppInfo.getUIHandler().post(new Runnable() {
						@Override
						public void run() {
							if (userInfoData != null && userInfoData.data != null) {
								UserInfoUtil.saveUserInfo(userInfoData);
							}
							Methods.showToast(R.string.register_success);
							if (Methods.isFragmentAviable(RegisterFragment.this)) {
								TerminalActivity.showFragment(getActivity(),
										RegisterInfoCompleteFragment.class, null, true);
								getActivity().setResult(Activity.RESULT_OK);
								getActivity().finish();
							}
						}
					});
				}
			}
		});
	}

	/** Locks the code button and counts down once a second; at 0 it can be pressed again. */
	private void startCountDown() {
		time = RESEND_VERIFYCODE_TIME;
		mGetVerifyCodeView.setClickable(false);
		mGetVerifyCodeView.setBackgroundResource(R.drawable.gray_radius_button_normal);
		mGetVerifyCodeView.setText(time + getString(R.string.verify_time_tips));
		AppInfo.getUIHandler().removeCallbacks(countDown);
		AppInfo.getUIHandler().postDelayed(countDown, 1000);
	}

	private final Runnable countDown = new Runnable() {
		@Override
		public void run() {
			if (!isAdded()) {
				return;
			}
			time--;
			if (time > 0) {
				mGetVerifyCodeView.setText(time + getString(R.string.verify_time_tips));
				AppInfo.getUIHandler().postDelayed(this, 1000);
			} else {
				mGetVerifyCodeView.setBackgroundResource(R.drawable.selector_button_green);
				mGetVerifyCodeView.setText(R.string.register_get_code_again);
				mGetVerifyCodeView.setClickable(true);
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppInfo.getUIHandler().removeCallbacks(countDown);
	}
}
