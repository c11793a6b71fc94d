/*
 * First step of password recovery, which also serves to bind a phone number to an account. The
 * user enters a phone number, requests an SMS code and submits it. The static openIntent selects
 * the mode and is set by showForLogin, showForBind or showForResetPassword; onPreConfigured and
 * initViews read it, so it must be set before the screen opens. getVerifyCode stores the
 * identifyCode the server returns and starts a 60-second countdown on the request button. In the
 * reset modes a correct code opens ResetPasswordFragment with the phone, codes and nickname; in
 * bind mode the user's data is saved and RegisterInfoCompleteFragment is shown.
 */
package com.taldano.sports.fragment.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.SettingManager;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.view.EditTextWithClearButton;
import com.taldano.sports.view.StretchScrollView;
import com.taldano.sports.view.TopActionBar;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.network.talk.db.orm.util.Log;
import com.meltavex.mobile.android.ui.RenrenConceptDialog;
import com.meltavex.mobile.android.utils.AppInfo;
import com.meltavex.mobile.android.utils.AppMethods;

import java.util.Timer;
import java.util.TimerTask;

public class ResetPasswordVerifyFragment extends BaseFragment implements
		View.OnClickListener {

	private TextView mGetVerifyCodeView;
	private EditTextWithClearButton mVerifyCodeView;
	private Button mSubmitView;
	private EditTextWithClearButton mTelephoneView;
	/**
	 * Filled by the get-code reply and sent back with the check or bind request. It stays empty
	 * until a code request succeeds.
	 */
	private String identifyCode = "";
	/**
	 * Captured from the input fields on submit and later forwarded to ResetPasswordFragment.
	 */
	private String vefifyCode = "";
	private String mobile = "";
	/**
	 * Length of the countdown, in seconds, before another code can be requested.
	 */
	private static final int RESEND_VERIFYCODE_TIME = 60;
	private static final int MSG_RESET_VERIFYCODE_TEXT = 0x10;
	private String mPhoneNum;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Seconds left in the countdown. The Timer thread decrements it, and the value is copied into
	 * shown for the UI thread.
	 */
	private int time;
	private TopActionBar mTitleRootView;
	/**
	 * Because it is static, it outlives each instance and is shared by all of them, so the last
	 * showFor call wins. Its initial value of 0 matches no mode: onPreConfigured treats it like
	 * bind and initViews treats it like a reset.
	 */
	private static int openIntent; // 操作路径：找回密码还是绑定。
	private static String mTelephone;
	/**
	 * Set by showForBind and sent with bindMobile.
	 */
	private static String userId = "";
	/**
	 * Set in initViews: AUTHCODE_BINDMOBILE in bind mode, AUTHCODE_RESETPASSWD otherwise. It is
	 * sent with the get-code request.
	 */
	String authcode_type = "";
	private StretchScrollView scrollView;
	public static int OPEN_LOGIN = 1;
	public static int OPENT_RESET_PASSWORD = 2;
	public static int OPENT_BIND = 3;

	@Override
	protected void onPreConfigured() {

		// In login and reset modes mPhoneNum stays null. Otherwise it is prefilled from the
		// myPhoneNum argument if present, or else from SettingManager's current account.
		if (openIntent == OPEN_LOGIN || openIntent == OPENT_RESET_PASSWORD) {

		} else {
			if (getArguments() != null
					&& getArguments().getString("myPhoneNum") != null) {
				mPhoneNum = getArguments().getString("myPhoneNum");
			} else {
				if (SettingManager.getInstance().getCurrentAccount() != null)
					mPhoneNum = SettingManager.getInstance()
							.getCurrentAccount();
			}
		}
		super.onPreConfigured();
	}

	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_reset_password_verify_layout;
	}

	@Override
	protected void onInitView() {
		initViews();
		initListeners();
	}

	private void initViews() {

		mTelephoneView = (EditTextWithClearButton) containerView
				.findViewById(R.id.telephone);
		mGetVerifyCodeView = (TextView) containerView
				.findViewById(R.id.getVerifyCode_button);
		mVerifyCodeView = (EditTextWithClearButton) containerView
				.findViewById(R.id.verifycode);
		mSubmitView = (Button) containerView.findViewById(R.id.complete_btn);
		final TextView bindTips = (TextView) containerView
				.findViewById(R.id.bind_tips);
		scrollView = (StretchScrollView) containerView
				.findViewById(R.id.whole_resetPWD_view);
		mTitleRootView = (TopActionBar) containerView
				.findViewById(R.id.resetpassword_topbar);
		mTitleRootView.showButtonImage(R.drawable.icon_back_white, 1);

		// The number is prefilled only when onPreConfigured found one.
		if (mPhoneNum != null) {
			mTelephoneView.setText(mPhoneNum);
		}

		if (openIntent == OPENT_BIND) {
			mSubmitView.setText("绑定成功");
			bindTips.setVisibility(View.VISIBLE);
			final String title = getResources().getString(R.string.bind_mobile);
			mTitleRootView.setTitle(title);

			authcode_type = "AUTHCODE_BINDMOBILE";
		} else {
			mSubmitView.setText(getString(R.string.next_step));
			bindTips.setVisibility(View.GONE);
			// Reset mode uses the changepwd_warning title; login mode and the unset mode use
			// reset_password.
			final String title = openIntent == OPENT_RESET_PASSWORD ? getResources()
					.getString(R.string.changepwd_warning)
					: getResources().getString(R.string.reset_password);
			mTitleRootView.setTitle(title);
			authcode_type = "AUTHCODE_RESETPASSWD";

		}

		Log.i("ResetPasswordVerify", "authcode_type  =  " + authcode_type);
	}

	public void initListeners() {
		mGetVerifyCodeView.setOnClickListener(this);
		mSubmitView.setOnClickListener(this);
		mTelephoneView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() != 0) {
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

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
						// Reports RESULT_CANCELED, which a caller that used showForLogin's
						// for-result start receives.
						getActivity().setResult(Activity.RESULT_CANCELED);
						getActivity().finish();
					}
				});

	}

	private void onGetVerificationClick() {
		String telephone = mTelephoneView.getText().toString().trim();

		// The keyboard is hidden only if some view currently has focus.
		View view = getActivity().getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Only emptiness is checked here. The number's format is checked on submit by
		// InputHelper.checkPhoneNum.
		if (telephone == null || telephone.length() == 0) {
			AppMethods.showToast(
					getResources().getString(R.string.register_phone_no_null),
					true, true);
			return;
		}
		mTelephone = telephone;
		getVerifyCode();
	}

	private void onCompleteClick() {

		vefifyCode = mVerifyCodeView.getText().toString().trim();
		mobile = mTelephoneView.getText().toString().trim();
		if (!InputHelper.checkPhoneNum(mobile)) {
			return;
		}

		if (vefifyCode == null || vefifyCode.length() == 0) {
			Methods.showToast(R.string.verifycode_no_null);
			return;
		}
		// Outside bind mode, a logged-in user must enter their own account number. For example,
		// someone logged in under one number who types another is stopped here with a toast.
		// getVerifyCode applies the same check.
		if (UserInfo.getInstance().isLogin()
				&& !mTelephoneView.getText().toString()
						.equals(UserInfo.getInstance().getCurrentAccount())
				&& openIntent != OPENT_BIND) {
			Methods.showToast(R.string.changeAccount_not_match);
			return;
		}
		// The bind callback dismisses the progress bar as soon as any reply arrives. The reset
		// path leaves that to m_resetPassword_response.
		showProgressBar();
		if (openIntent == OPENT_BIND) {
			ServiceProvider.bindMobile(mobile, userId, vefifyCode,
					identifyCode, new INetResponse() {
						@Override
						public void response(INetRequest req, JsonValue obj) {
							dismissProgressBar();
							if (obj instanceof JsonObject) {
								JsonObject ret = (JsonObject) obj;
								// A successful reply without a data object shows a toast and stops
								// before any state is saved.
								if (ServiceError.noError(ret, true)) {
									if (ret.getJsonObject("data") == null) {
										Methods.showToast("同步用户信息失败");
										return;
									}
									JsonObject user = ret
											.getJsonObject("data");
									// The user data is saved, reloaded through the app context and
									// the login state is set, all before the next screen opens.
									UserInfo.getInstance().saveUserInfo(user);
									UserInfo.getInstance().loadUserInfo(
											AppInfo.getAppContext());
									SettingManager.getInstance().setLoginState(
											true);
									if (openIntent == OPENT_BIND) {
										TerminalActivity
												.showFragment(
														getActivity(),
														RegisterInfoCompleteFragment.class,
														null, true);
									}
								}
							}

						}
					});
		} else {
			// The reset path always checks the code with type AUTHCODE_RESETPASSWD, whatever
			// authcode_type holds.
			ServiceProvider.checkVerifycode(mobile, "AUTHCODE_RESETPASSWD",
					vefifyCode, identifyCode, m_resetPassword_response);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getVerifyCode_button:
			onGetVerificationClick();
			break;
		case R.id.complete_btn:
			onCompleteClick();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a dialog that cannot be cancelled and offers to dial the hot line. The positive button
	 * starts an ACTION_CALL intent and the negative button closes the dialog.
	 */
	private void notReceiveVerify() {
		RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(
				getActivity());
		final RenrenConceptDialog dialog = builder.create();

		dialog.setOkBtnVisibility(true);

		dialog.setMessage(context.getString(R.string.contact_custom_service)
				+ "\n" + "\b"
				+ context.getString(R.string.hot_line));
		dialog.setPositiveButton(getString(R.string.dial),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent callIntent = new Intent(
								Intent.ACTION_CALL,
								Uri.parse("tel:400-000-0000"));
						getActivity().startActivity(callIntent);
					}
				});
		dialog.setNegativeButton(getString(R.string.cancel),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		dialog.setCancelable(false);
		dialog.setmDividerBg(getResources().getColor(R.color.common_gray_bg));
		dialog.setcancleButtonBackground(
				R.drawable.renren_dialog_btn_bg_selector_2,
				getResources().getColor(R.color.blue5));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Starts the resend countdown. It disables the button, shows 60 at once, then ticks once a
	 * second on a Timer thread. Each tick posts its UI update with runOnUiThread and copies time
	 * into shown, because time is decremented after posting. The tick on which time has reached 0,
	 * about 61 seconds after the start, restores the label, makes the button clickable and cancels
	 * the timer.
	 */
	public void changeRegetTxt() {
		time = RESEND_VERIFYCODE_TIME;
		mGetVerifyCodeView.setText(time
				+ getResources().getString(R.string.verify_time_tips));
		mGetVerifyCodeView
				.setBackgroundResource(R.drawable.gray_radius_button_normal);
		mGetVerifyCodeView.setClickable(false);
		timer = new Timer();
		timerTask = new TimerTask() {
			public void run() {
				// A tick that finds the fragment detached or without an activity returns before
				// touching any views and without decrementing time.
				if (isDetached() || getActivity() == null) {
					return;
				}
				if (time > 0) {
					final int shown = time;
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							SpannableString ss = new SpannableString(shown
									+ getResources().getString(
											R.string.verify_time_tips));
							// The span colours only the digits: two characters for 10 to 60 and
							// one for 0 to 9. For example, 45 colours "4" and "5", while 7 colours
							// just "7".
							if (shown >= 10) {
								ss.setSpan(
										new ForegroundColorSpan(getResources()
												.getColor(R.color.blue1)), 0,
										2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							} else if (shown < 10 && shown >= 0) {
								ss.setSpan(
										new ForegroundColorSpan(getResources()
												.getColor(R.color.blue1)), 0,
										1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

							}
							mGetVerifyCodeView.setText(ss);
						}
					});

				} else {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							mGetVerifyCodeView
									.setBackgroundResource(R.drawable.gray_radius_button_normal);
							mGetVerifyCodeView.setText("重新获取");
							mGetVerifyCodeView.setTextColor(Color.WHITE);
							mGetVerifyCodeView.setClickable(true);
							timerCancel();
						}
					});
				}
				time--;
			}
		};
		timer.scheduleAtFixedRate(timerTask, 1000, 1000);

	}

	/**
	 * Cancels both the timer and the task and clears the fields, so a second call, from the
	 * countdown's end or from onDestroy, does nothing.
	 */
	private void timerCancel() {
		if (timerTask != null && timer != null) {
			timer.cancel();
			timerTask.cancel();
			timer = null;
			timerTask = null;
		}
	}

	private void getVerifyCode() {
		if (UserInfo.getInstance().isLogin()
				&& !mTelephoneView.getText().toString()
						.equals(UserInfo.getInstance().getCurrentAccount())
				&& openIntent != OPENT_BIND) {
			Methods.showToast(R.string.changeAccount_not_match);
			return;
		}
		showProgressBar();

		// Sends the trimmed phone number together with the mode's authcode_type.
		// m_getVerifyCode_response handles the reply.
		ServiceProvider.getVerifyCode("12345678", mTelephoneView
				.getText().toString().trim(), authcode_type,
				m_getVerifyCode_response);
	}

	/**
	 * The progress bar is dismissed on any reply. The countdown and the sent toast happen only
	 * when data carries an identifyCode, which is stored for the later check or bind request.
	 */
	INetResponse m_getVerifyCode_response = new INetResponse() {

		@Override
		public void response(INetRequest req, JsonValue obj) {
			dismissProgressBar();
			if (obj instanceof JsonObject) {
				final JsonObject ret = (JsonObject) obj;
				if (ServiceError.noError(ret, true)) {
					dismissProgressBar();
					final Activity activity = getActivity();
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						public void run() {
							if (ret.getJsonObject("data") != null
									&& ret.getJsonObject("data").getString(
											"identifyCode") != null) {
								identifyCode = ret.getJsonObject("data")
										.getString("identifyCode");
								changeRegetTxt();
								AppMethods.showToast("验证码已发送，请稍后");
							}
						}
					});
				} else {
					dismissProgressBar();
				}
			}
		}
	};

	/**
	 * Acts only while Methods.isFragmentAviable accepts this fragment. If isRight is true and a
	 * nickName is present, it opens ResetPasswordFragment with four values under the keys its
	 * getExtras reads. If isRight is false or data is missing, it shows an error toast. If isRight
	 * is true but nickName is missing, nothing further happens.
	 */
	INetResponse m_resetPassword_response = new INetResponse() {

		@Override
		public void response(INetRequest req, JsonValue obj) {
			if (obj instanceof JsonObject) {
				final JsonObject ret = (JsonObject) obj;
				if (ServiceError.noError(ret, true)) {
					if (Methods.isFragmentAviable(ResetPasswordVerifyFragment.this)) {
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								dismissProgressBar();
								if (ret.getJsonObject("data") != null
										&& ret.getJsonObject("data").getBool(
												"isRight")) {
									if (ret.getJsonObject("data").getString(
											"nickName") != null) {
										String nickName = ret
												.getJsonObject("data")
												.getString("nickName");
										Bundle bundle = new Bundle();
										bundle.putString("identifyCode",
												identifyCode);
										bundle.putString("nickName", nickName);
										bundle.putString("vefifyCode",
												vefifyCode);
										bundle.putString("mobile", mobile);
										TerminalActivity.showFragment(
												AppInfo.getContext(),
												ResetPasswordFragment.class,
												bundle);
									}
								} else {
									Methods.showToast("验证码错误");
								}

							}
						});
					}
				} else {
					dismissProgressBar();
				}
			}
		}
	};

	/**
	 * Opens the screen for a result with request code 6. The back button then reports
	 * RESULT_CANCELED to the caller.
	 */
	public static void showForLogin(Context context) {
		openIntent = OPEN_LOGIN;
		TerminalActivity.showFragmentForResult(context,
				ResetPasswordVerifyFragment.class, null, 6);
	}

	/**
	 * The user id stays in a static field until the next showForBind call.
	 */
	public static void showForBind(Context context, String usrId) {
		openIntent = OPENT_BIND;
		userId = usrId;
		TerminalActivity.showFragment(context,
				ResetPasswordVerifyFragment.class, null);
	}

	public static void showForResetPassword(Context context) {
		openIntent = OPENT_RESET_PASSWORD;
		TerminalActivity.showFragment(context,
				ResetPasswordVerifyFragment.class, null);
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
		// Stops the countdown so the Timer thread does not keep ticking after the fragment is
		// destroyed.
		timerCancel();
	}

}
