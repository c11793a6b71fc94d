/*
 * Drives the sign-in screen: a phone number and password are checked and sent through
 * ServiceProvider.login, while the WeChat and QQ buttons start a third-party authorisation whose
 * server answer lands in thirdLoginResponse. Setup is split across onPreConfigured (window mode
 * and the saved account), onInitView (views, title bar, arguments) and onInitListener (click
 * handlers, cancel behaviour, input filter). The fields phoneNum and password are shared by the
 * text watcher, the login button and loginStatusListener, which persists them after a successful
 * login. isFromExperence, read from the arguments, decides whether success returns RESULT_OK to
 * the caller or opens the home tabs; in both cases the hosting activity finishes.
 */
package com.taldano.sports.fragment.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.fragment.home.MainTabHostActivity;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.net.http.HttpProviderWrapper;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.tencent.TencentThirdManager;
import com.taldano.sports.thirdpart.IThirdLoginCallback;
import com.taldano.sports.thirdpart.IThirdNetResponse;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.RSA;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.SettingManager;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.view.EditTextWithClearButton;
import com.taldano.sports.view.StretchScrollView;
import com.taldano.sports.view.TopActionBar;
import com.taldano.sports.wxapi.WXEntryActivity;
import com.taldano.sports.wxapi.WeixinThirdManager;
import com.meltavex.mobile.android.img.recycling.view.RoundedImageView;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.utils.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key read by getExtra; when true, a successful login finishes with RESULT_OK instead
     * of opening the home tabs, and registerNewCount forwards the same value to registration.
     */
    public static String SHOW_FROM_EXPERIENCE = "show_from_experience";

    private StretchScrollView scrollView;
    private TopActionBar topActionBar;
    private CheckBox remenberCheck;
    private RoundedImageView headImage;
    private EditTextWithClearButton mPhoneNumEdit;
    private EditTextWithClearButton mPasswordEdit;
    private TextView mForgetPassword;
    private TextView mRegister;
    private Button mLogin;
    private ImageView wexinImage;
    private ImageView qqImage;
    private TextView login_weixin;

    /**
     * Written by the focus callback and read later inside the posted runnable, so the scroll
     * follows the focus state current when the runnable runs, not when it was posted.
     */
    private boolean mHasFocus;

    /**
     * Stays false when the fragment has no arguments or the key is absent, because getBoolean
     * defaults to false.
     */
    private boolean isFromExperence;

    /**
     * Filled from the saved account, from the text watcher once the field holds 11 characters, and
     * from the login button; loginStatusListener stores the password under whatever value it holds
     * at success.
     */
    private String phoneNum;
    private String password;

    public static final String PHONE_NUM = "myPhoneNum";
    private InputMethodManager imm = null;

    /**
     * Consumes only the Done action, closing the keyboard; any other action returns false so the
     * field's default handling still runs.
     */
    TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) v.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
            return false;
        }
    };

    /**
     * Scrolls the form when the password field gains focus and back near the top when it loses it,
     * posting to the UI handler instead of scrolling inside the focus callback itself.
     */
    EditTextWithClearButton.OnMyFocusChangeListener myFocusChangeListener = new EditTextWithClearButton.OnMyFocusChangeListener() {

        @Override
        public void onMyFocuschanged(boolean hasFocus) {
            mHasFocus = hasFocus;
            AppInfo.getUIHandler().post(new Runnable() {

                @Override
                public void run() {
                    if (mHasFocus) {
                        // The offset comes from Methods.dp2px(…, 100), so the pixel distance
                        // depends on the device's display metrics.
                        scrollView.smoothScrollTo(0, Methods.dp2px(getActivity(), 100));
                    } else {
                        scrollView.smoothScrollTo(0, 1);
                    }
                }
            });
        }
    };

    @Override
    protected int onSetContainerViewId() {
        return R.layout.fragment_login_main_layout;
    }

    /**
     * initViews must run first, since initTitleBar uses topActionBar, which initViews looks up.
     */
    @Override
    protected void onInitView() {
        initViews();
        initTitleBar();
        getExtra();
    }

    /**
     * ADJUST_RESIZE lets the window shrink for the keyboard and ALWAYS_HIDDEN keeps it closed on
     * entry; a non-empty saved account is copied into phoneNum so initViews can prefill the phone
     * field.
     */
    @Override
    protected void onPreConfigured() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if(!"".equals(SettingManager.getInstance().getCurrentAccount())){
            phoneNum = SettingManager.getInstance().getCurrentAccount();
        }
        super.onPreConfigured();
    }

    /**
     * Only the experience flag is read from the arguments.
     */
    private void getExtra() {
        Bundle args = getArguments();
        if (args != null) {
            isFromExperence = args.getBoolean(SHOW_FROM_EXPERIENCE);
        }
    }

    /**
     * Looks up every view from containerView, restores the remember-password checkbox from
     * SettingManager, wires the phone watcher and password listeners, and prefills the phone
     * number when phoneNum is set.
     */
    private void initViews() {
        scrollView = (StretchScrollView) containerView.findViewById(R.id.scroll_view);
        topActionBar = (TopActionBar) containerView.findViewById(R.id.topactionbar);
        remenberCheck = (CheckBox) containerView.findViewById(R.id.password_checkbox);
        remenberCheck.setChecked(SettingManager.getInstance().isRemenberPsd());
        headImage = (RoundedImageView) containerView.findViewById(R.id.user_head_image);
        mPhoneNumEdit = (EditTextWithClearButton) containerView.findViewById(R.id.phone_edit);
        mPasswordEdit = (EditTextWithClearButton) containerView.findViewById(R.id.password_edit);
        mRegister = (TextView) containerView.findViewById(R.id.register_btn);
        mForgetPassword = (TextView) containerView.findViewById(R.id.forget_text);
        mLogin = (Button) containerView.findViewById(R.id.login_btn);
        wexinImage = (ImageView) containerView.findViewById(R.id.common_share_wx_btn);
        qqImage = (ImageView) containerView.findViewById(R.id.common_share_qq_btn);
        login_weixin = (TextView) containerView.findViewById(R.id.login_weixin);

        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mPhoneNumEdit.setOnEditorActionListener(onEditorActionListener);
        mPhoneNumEdit.setOnTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("ssss", s.length()+"");
                // Exactly 11 characters counts as a complete number: e.g. typing the 11th digit
                // triggers the lookup, while deleting back to 10 leaves the fields as they are.
                if(s.length() == 11){
                    phoneNum = s.toString();
                    // Cleared first so a number with no stored password does not keep the one
                    // shown for the previous number.
                    mPasswordEdit.setText("");
                    if(! TextUtils.isEmpty(SettingManager.getInstance().getCurrentpassword(phoneNum))){
                        password = SettingManager.getInstance().getCurrentpassword(phoneNum);
                        mPasswordEdit.setText(password);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mPasswordEdit.setMyFocusChangeListener(myFocusChangeListener);
        mPasswordEdit.setOnEditorActionListener(onEditorActionListener);
        mPasswordEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInfo.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
        // The watcher is registered above, so if setText reaches it an 11-character saved account
        // also pulls in its stored password.
        if (phoneNum != null) {
            mPhoneNumEdit.setText(phoneNum);
            mPhoneNumEdit.hideClearBtn();
        }
        // QQ is wired here, the WeChat text in onStart, and register, forgot-password and login in
        // onInitListener.
        qqImage.setOnClickListener(this);
    }

    private void initTitleBar() {
        String title = getResources().getString(R.string.login);
        topActionBar.setTitle(title);
        // The back button is shown only when UserInfo reports the user as an experience user.
        topActionBar.showLeftButton(UserInfo.getInstance().getIsExperienced());
    }

    /**
     * mProgressDialog comes from BaseFragment; cancelling it stops HttpProviderWrapper, abandoning
     * a login request in flight.
     */
    @Override
    protected void onInitListener() {
        super.onInitListener();
        mRegister.setOnClickListener(this);
        mForgetPassword.setOnClickListener(this);
        mLogin.setOnClickListener(this);

        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                HttpProviderWrapper.getInstance().stop();
            }
        });
        // setFilters replaces the field's whole filter array, so emotionFilter is then the only
        // filter on the password field.
        mPasswordEdit.setFilters(new InputFilter[] { emotionFilter });
    }

    /**
     * Request code 80 is the one used by registerNewCount and showForResult; an OK result from
     * registration is passed up to this activity's caller and the activity finishes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 80 && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * Re-attaches the WeChat listener on each start, because onClick detaches it while an
     * authorisation is in progress, so returning to the screen enables the button again.
     */
    @Override
    public void onStart() {
        login_weixin.setOnClickListener(this);
        super.onStart();
    }

    /**
     * Receives the result of ServiceProvider.login started by onLoginBtnClick; onLoginResponse
     * does nothing here.
     */
    private final LoginStatusListener loginStatusListener = new LoginStatusListener() {

        @Override
        public void onLoginResponse() {
        }

        // Clears the experience flag, broadcasts refresh_all_tab and hides the progress bar before
        // checking the fragment, so these happen even if the fragment is no longer available.
        @Override
        public void onLoginSuccess() {
            UserInfo.getInstance().setIsExperienced(false);
            context.sendBroadcast(new Intent("refresh_all_tab"));
            Log.d("wht", "登录成功listener回调 onLoginSuccess");
            dismissProgressBar();
            // The activity is used only after Methods.isFragmentAviable accepts this fragment.
            if (Methods.isFragmentAviable(LoginFragment.this)) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        SettingManager.getInstance().setRemenberPsd(remenberCheck.isChecked());
                        // When unchecked, an empty string is stored for the number, overwriting
                        // any password saved for it earlier.
                        if (remenberCheck.isChecked()) {
                            SettingManager.getInstance().setCurrentpassword(phoneNum, password);
                        } else {
                            SettingManager.getInstance().setCurrentpassword(phoneNum, "");
                        }
                        if (isFromExperence) {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        } else {
                            MainTabHostActivity.openHomeActivity(getActivity(),0,null );
                            getActivity().finish();
                        }

                    }
                });
            }
        }

        // error_code, error_msg and ticket are not used; the method returns early when the
        // fragment has no activity.
        @Override
        public void onLoginFailed(long error_code, String error_msg, String ticket) {
            Log.d("wht", "登录回调 onLoginFailed");
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressBar();
                    // reset the cached RSA key state before the next attempt
                    RSA.n = null;
                    RSA.e = null;
                    RSA.e = null;
                    RSA.rkey = null;
                    RSA.RSA_OR_MD5 = 0;
                    RSA.init();
                }
            });
        }
    };

    /**
     * The home item finishes the activity; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                isConsumed = true;
                break;
            default:
                isConsumed = super.onOptionsItemSelected(item);
                break;
        }

        return isConsumed;
    }

    /** The sports server's answer to a WeChat or QQ sign-in: logs the user in, or binds a mobile to a new account. */
    INetResponse thirdLoginResponse = new INetResponse() {
        // The progress bar is hidden first whatever the outcome; non-object replies and replies
        // that fail ServiceError.noError end here without further action. Unlike
        // loginStatusListener, this path neither clears the experience flag nor broadcasts
        // refresh_all_tab.
        @Override
        public void response(INetRequest req, JsonValue response) {
            dismissProgressBar();
            if (response instanceof JsonObject) {
                JsonObject ret = (JsonObject) response;
                if (ServiceError.noError(ret, true)) {
                    if (ret.getJsonObject("data") == null || ret.getJsonObject("data").getJsonObject("userInfo") == null) {
                        Methods.showToast("拉取用户信息失败");
                        return;
                    }
                    JsonObject data = ret.getJsonObject("data");
                    JsonObject user = data.getJsonObject("userInfo");
                    // isBound 1 signs in and leaves like a password login; 0 sends the user to the
                    // bind screen; any other value does nothing.
                    int isBound = (int) user.getNum("isBound");
                    if (isBound == 1) {
                        SettingManager.getInstance().setLoginState(true);
                        UserInfo.getInstance().saveUserInfo(data);
                        UserInfo.getInstance().loadUserInfo(AppInfo.getAppContext());

                        if (isFromExperence) {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        } else {
                            MainTabHostActivity.openHomeActivity(getActivity(),0,null );
                            getActivity().finish();

                        }
                    } else if (isBound == 0) {
                        // The id is turned into a string by concatenation with an empty string
                        // before being passed to the bind screen.
                        String userId = "" + user.getNum("id");
                        ResetPasswordVerifyFragment.showForBind(getActivity(), userId);
                    }
                }
            }

        }
    };

    /**
     * Dispatches every click this fragment is registered for; the WeChat text and image share one
     * branch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_text:
                setmForgetPassword();
                break;
            case R.id.login_btn:
                onLoginBtnClick();
                break;
            case R.id.login_weixin:
            case R.id.common_share_wx_btn:
                // Detaching the listener ignores repeat taps until onStart re-attaches it; the
                // callback is set on WXEntryActivity before weixinAuth starts, so it is in place
                // when the result arrives.
                login_weixin.setOnClickListener(null);
                WXEntryActivity.setCallback(new IThirdLoginCallback() {
                    @Override
                    public void loginSuccess(String third_code) {
                        SettingManager.getInstance().setWXCode(third_code);
                        Methods.showToast(R.string.errcode_success1);
                        // The progress bar is shown only once authorisation succeeds, so loginFail
                        // and loginCancel below have no progress bar to hide.
                        showProgressBar();
                        ServiceProvider.getWXAccessToken(new IThirdNetResponse() {

                            @Override
                            public void onPostExecute(String result) {
                                try {
                                    JSONObject jo = new JSONObject(result);
                                    String acces_token = jo.optString("access_token");
                                    String expires_in = jo.optString("expires_in");
                                    String refresh_token = jo.optString("refresh_token");
                                    String openid = jo.optString("openid");

                                    // The fetch time is stored next to the lifetime: e.g.
                                    // expires_in "7200" is saved as 7200 * 1000 = 7,200,000 ms.
                                    SettingManager.getInstance().setWXGetAccessTokenStartTime(System.currentTimeMillis());
                                    SettingManager.getInstance().setWXAccessToken(acces_token);
                                    SettingManager.getInstance().setWXAccessTokenExpiresin(Long.valueOf(expires_in) * 1000);
                                    SettingManager.getInstance().setWXRefreshToken(refresh_token);
                                    SettingManager.getInstance().setWXOpenid(openid);

                                    // Second step: the user profile is fetched with the stored
                                    // token, then thirdLogin sends the avatar URL, nickname, "WX"
                                    // and unionid to the server, whose reply goes to
                                    // thirdLoginResponse.
                                    ServiceProvider.getWXUserinfo(new IThirdNetResponse() {
                                        @Override
                                        public void onPostExecute(String result) {
                                            try {
                                                JSONObject jo = new JSONObject(result);
                                                String nickname = jo.optString("nickname");
                                                String headimgurl = jo.optString("headimgurl");
                                                String unionid = jo.optString("unionid");
                                                jo.optString("province");
                                                jo.optString("country");
                                                jo.optInt("sex");
                                                ServiceProvider.thirdLogin(headimgurl, nickname, "WX", unionid, thirdLoginResponse);

                                            } catch (JSONException e) {
                                                // An unparsable profile reply hides the progress bar
                                                // here, since thirdLogin and its response handler
                                                // are never reached.
                                                dismissProgressBar();
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onException(String msg) {
                                            // Both exception callbacks show the same denial
                                            // message and hide the progress bar.
                                            Methods.showToast(R.string.errcode_deny1);
                                            dismissProgressBar();
                                        }

                                        @Override
                                        public void doInBackground(String msg) {

                                        }

                                        @Override
                                        public void onException(Exception ex) {

                                            Methods.showToast(R.string.errcode_deny1);
                                            dismissProgressBar();
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onException(String msg) {
                                // A failed token request ends the flow with the denial message and
                                // hides the progress bar.
                                Methods.showToast(R.string.errcode_deny1);
                                dismissProgressBar();
                            }

                            @Override
                            public void doInBackground(String msg) {

                            }

                            @Override
                            public void onException(Exception ex) {
                                Methods.showToast(R.string.errcode_deny1);
                                dismissProgressBar();
                            }
                        });
                    }

                    @Override
                    public void loginFail() {
                        // Failure and cancellation only show a message; the listener stays
                        // detached until the next onStart.
                        Methods.showToast(R.string.errcode_deny1);
                    }

                    @Override
                    public void loginCancel() {
                        Methods.showToast(R.string.errcode_cancel1);
                    }
                });
                WeixinThirdManager.getIncetance().weixinAuth();
                break;
            case R.id.common_share_qq_btn:
                // Nothing happens when the QQ app is not installed; otherwise TencentThirdManager
                // runs the authorisation and delivers the server reply to thirdLoginResponse.
                if (TencentThirdManager.getInstance(getActivity()).isInstallQQApp(getActivity())) {
                    TencentThirdManager.getInstance(getActivity()).getTencentAuth(thirdLoginResponse);
                }
                break;
            case R.id.register_btn:
                registerNewCount();
                break;
            default:
        }
    }

    /**
     * Both fields are trimmed, and the request is sent only when InputHelper accepts the number
     * and the password. The account is saved before the request, so it is prefilled next time even
     * if the login fails.
     */
    private void onLoginBtnClick() {
        phoneNum = mPhoneNumEdit.getText().toString().trim();
        password = mPasswordEdit.getText().toString().trim();
        if (InputHelper.checkPhoneNum(phoneNum) && InputHelper.checkPassword(mPasswordEdit, password)) {
            SettingManager.getInstance().setCurrentAccount(phoneNum);
            mPasswordEdit.clearFocus();
            mPhoneNumEdit.clearFocus();
            // Shown before the request so the dialog's cancel listener can stop it.
            showProgressBar();
            ServiceProvider.login(phoneNum, password, loginStatusListener);
        }
    }

    /**
     * The experience flag is passed on to registration, and its result comes back through
     * onActivityResult with request code 80.
     */
    private void registerNewCount() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(SHOW_FROM_EXPERIENCE, isFromExperence);
        TerminalActivity.showFragmentForResult(getActivity(), RegisterFragment.class, bundle, 80);
    }

    /**
     * 点击忘记密码，进入输入手机号的页面
     * */
    private void setmForgetPassword() {
        // phoneNum is overwritten with the trimmed field text; checkPhoneNum is called with false
        // here, unlike the login check.
        phoneNum = mPhoneNumEdit.getText().toString().trim();
        if (InputHelper.checkPhoneNum(phoneNum,false)) {
            Bundle bundle = new Bundle();
            bundle.putString(PHONE_NUM,phoneNum);
            ResetPasswordVerifyFragment.showForLogin(getActivity());
        }else{
            ResetPasswordVerifyFragment.showForLogin(getActivity());
        }

    }

    /**
     * Entry point for callers that want a result: the flag is set to true, so success ends with
     * RESULT_OK rather than opening the home tabs.
     */
    public static void showForResult(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(SHOW_FROM_EXPERIENCE, true);

        TerminalActivity.showFragmentForResult(context, LoginFragment.class, bundle, 80);
    }

    /**
     * Returning "" drops the whole inserted text if it contains any emoji, e.g. pasting "ab😀"
     * inserts nothing, while null keeps the input unchanged. The check runs on the entire source,
     * not only the start to end range.
     */
    InputFilter emotionFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (InputHelper.containsEmoji(source.toString())) {
                Methods.showToast("不支持输入表情符号");
                return "";
            }
            return null;
        }
    };
}
