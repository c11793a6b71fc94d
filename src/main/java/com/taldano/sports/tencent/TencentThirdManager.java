/*
 * Wraps the QQ SDK client for sign-in and sharing, with one manager and one static Tencent client
 * shared by all calls. Sign-in runs getTencentAuth; without a valid session the SDK login reports
 * to loginListener, which stores the token and open id and calls checkIsRegister. That reads the
 * QQ profile and passes avatar, nickname and open id to ServiceProvider.thirdLogin with the stored
 * response holder. Sharing goes through shareToQQ or doShareToQzone, whose listeners toast the
 * outcome.
 */
package com.taldano.sports.tencent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.taldano.sports.R;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.thirdpart.IThirdLoginCallback;
import com.taldano.sports.utils.Methods;
import com.meltavex.mobile.android.utils.AppInfo;
import com.tencent.connect.UserInfo;
import com.tencent.open.utils.SystemUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentThirdManager {

	private int TITLE_SIZE = 100;

	/**
	 * Set only on the first getInstance call and ignored afterwards; the many (Activity) casts
	 * mean this first context must be an Activity.
	 */
	static TencentThirdManager inst = null;
	static Context mContext;

	public static Tencent mTencent = null;
	private String enter_url;
	private String getDescription;

	/**
	 * Filters empty answers before the hooks: a null or zero-length JSON response shows a failure
	 * dialog and never reaches doComplete; subclasses override doComplete and doError.
	 */
	public class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			if (null == response) {
				Util.showResultDialog(mContext, "返回为空", "登录失败");
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				Util.showResultDialog(mContext, "返回为空", "登录失败");
				return;
			}
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Methods.showToast(e.errorDetail);
			doError(e);
		}

		@Override
		public void onCancel() {
		}

		protected void doError(UiError values) {

		}

	};

	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			Log.d("SDKQQAgentPref", "AuthorSwitch_SDK");
			// The token and open id must be stored first, because checkIsRegister reads them back
			// from mTencent.
			initOpenidAndToken(values);
			checkIsRegister();
		}

		@Override
		protected void doError(UiError values) {
			Methods.showToast("登录失败");
		}
    };

	/** Takes the sports server's answer to the QQ sign-in; the login screen hands it in. */
	INetResponse mThirdLoginResponse;

	/** With the stored open id and token: the user's QQ info, then the sign-in to the sports server. */
	void checkIsRegister() {
		new UserInfo((Activity) mContext, mTencent.getQQToken()).getUserInfo(new BaseUiListener() {
			@Override
			protected void doComplete(JSONObject values) {
				// optString returns an empty string for a missing key, so the server call still
				// goes out with a blank avatar or nickname.
				ServiceProvider.thirdLogin(values.optString("figureurl_qq_2"), values.optString("nickname"), "QQ",
						mTencent.getOpenId(), mThirdLoginResponse);
			}
		});
	}

	/**
	 * Login listener that reports cancel and failure to an optional IThirdLoginCallback; on
	 * success it stores the token and, if the session is valid, requests the QQ profile.
	 */
	class RegisterLoginListener extends BaseUiListener {
		IThirdLoginCallback mIThirdLoginCallback;

		public RegisterLoginListener(IThirdLoginCallback aIThirdLoginCallback) {
            super();
            mIThirdLoginCallback = aIThirdLoginCallback;
        }

        @Override
		protected void doComplete(JSONObject values) {
			Log.d("SDKQQAgentPref", "AuthorSwitch_SDK");
			initOpenidAndToken(values);
			// getInstance returns the existing manager here, so its argument has no effect; the
			// check stops before the profile request when no client exists or the session is not
			// valid.
			if ((TencentThirdManager.getInstance((Activity) mContext).getTencentClient() == null)
					|| (!TencentThirdManager.getInstance(
							(Activity) mContext).getTencentClient().isSessionValid())) {
				return;
			}
			IUiListener listener = new IUiListener() {
				@Override
				public void onError(UiError e) {
					if(null != mIThirdLoginCallback){
						mIThirdLoginCallback.loginFail();
					}
				}

				@Override
				public void onComplete(final Object response) {
					JSONObject jsonObject = (JSONObject) response;
					if (jsonObject.has("nickname")) {
						try {
							jsonObject.getString("nickname");
							jsonObject.getString("figureurl_qq_2");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onCancel() {
					if(null != mIThirdLoginCallback){
						mIThirdLoginCallback.loginCancel();
					}
				}
			};
			UserInfo mInfo = new UserInfo((Activity) mContext,
					TencentThirdManager.getInstance((Activity) mContext).getTencentClient()
							.getQQToken());
			mInfo.getUserInfo(listener);
		}

		@Override
		public void onCancel() {
			if(null != mIThirdLoginCallback){
				mIThirdLoginCallback.loginCancel();
			}
		}

		@Override
		protected void doError(UiError values) {
			if(null != mIThirdLoginCallback){
				mIThirdLoginCallback.loginFail();
			}
		}
	}

	/**
	 * Shared result listener for shareToQQ: error code -6 gets the no_install_QQ_client text,
	 * other codes share_failed, and a null error falls back to Methods.showToast.
	 */
	IUiListener qZoneShareListener = new IUiListener() {
		public void onCancel() {
			Util.toastMessage((Activity) mContext,
					mContext.getString(R.string.share_canceled));
		}

		public void onError(UiError e) {
			if (e != null) {
				if (e.errorCode == -6) {
					Util.toastMessage((Activity) mContext,
							mContext.getString(R.string.no_install_QQ_client));
				} else {
					Util.toastMessage((Activity) mContext,
							mContext.getString(R.string.share_failed));
				}
			} else {
				Methods.showToast(mContext.getString(R.string.share_failed));
			}
		}

		public void onComplete(Object response) {
			Util.toastMessage((Activity) mContext,
					mContext.getString(R.string.share_completed));
		}
	};

	/**
	 * Runs inside getInstance after mContext is set, so the client is created with that context;
	 * as mTencent is static it is built once.
	 */
	private TencentThirdManager() {
		if (mTencent == null) {
			mTencent = Tencent.createInstance(ConstantsTencent.APP_ID,
					mContext);
		}
	}

	public synchronized static TencentThirdManager getInstance(Context context) {
		if (inst == null) {
			mContext = context;
			inst = new TencentThirdManager();
		}
		return inst;
	}

	public Tencent getTencentClient() {
		if (mTencent != null) {
			return mTencent;
		}
		return null;
	}

	public void getTencentAuth() {
		// With a valid session and open id the SDK login is skipped and the server sign-in starts
		// directly.
		if (!ready()) {
			mTencent.login((Activity) mContext, "all", loginListener);
		} else {
			checkIsRegister();
		}
	}

	public void getTencentAuth(INetResponse thirdLoginResponse) {
		// Stored before the flow starts so checkIsRegister, which may run later from
		// loginListener, can pass it on; a later call replaces it.
		mThirdLoginResponse = thirdLoginResponse;
		getTencentAuth();
	}

	/**
	 * The caller's listener replaces loginListener, so this class stores no token and starts no
	 * server sign-in on this path.
	 */
	public void getTencentAuth(IUiListener bindListener) {
		mTencent.login((Activity) mContext, "all", bindListener);
	}

	public String getQQUid() {
		return mTencent.getOpenId();
	}

	public boolean isInstallQQApp(Activity activity) {
		// Three outcomes: no version name means QQ is not installed (toast, false); checkMobileQQ
		// passing gives true; otherwise a toast and false.
		boolean bSupportSSOLogin = false;
		String versionName = SystemUtils.getAppVersionName(activity, "com.tencent.mobileqq");
		if (versionName == null) {
			Toast.makeText(activity, "没有安装手Q", Toast.LENGTH_SHORT).show();
		} else if (SystemUtils.checkMobileQQ(activity)) {
			bSupportSSOLogin = true;
		} else {
			Toast.makeText(activity, "已安装的手Q版本不支持SSO登陆", Toast.LENGTH_SHORT).show();
		}
		return bSupportSSOLogin;
	}

	public static boolean ready() {
		// Short-circuit order matters: mTencent is checked for null before its session and token
		// are read.
		boolean ready = mTencent != null && mTencent.isSessionValid()
				&& (mTencent.getQQToken().getOpenId() != null);
		return ready;
	}

	public static void initOpenidAndToken(JSONObject jsonObject) {
		try {
			// getString throws when a key is missing, and the catch then leaves the client
			// unchanged; the token and open id are only set together, when all three values are
			// non-empty.
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void shareToQQ(Activity activity, Bundle params) {
		mTencent.shareToQQ(activity, params, qZoneShareListener);
	}

	public void doShareToQzone(final Bundle params, final Activity c) {
		// Posted to the UI handler so callers off the main thread can share; a null client skips
		// the share, and a cancel shows nothing.
		AppInfo.getUIHandler().post(new Runnable() {
			@Override
			public void run() {
				if (mTencent != null) {
					mTencent.shareToQQ(c, params, new IUiListener() {
						public void onCancel() {
						}

						public void onError(UiError e) {
							if (e != null) {
								if (e.errorCode == -6) {
									Util.toastMessage(
											(Activity) mContext,
											mContext.getString(R.string.no_install_QQ_client));
								} else {
									Util.toastMessage(
											(Activity) mContext,
											mContext.getString(R.string.share_failed));
								}
							} else {
								Methods.showToast(mContext
										.getString(R.string.share_failed));
							}
						}

						public void onComplete(Object response) {
							Util.toastMessage(
									(Activity) mContext,
									mContext.getString(R.string.share_completed));
						}
					});
				}
			}
		});

	}
}
