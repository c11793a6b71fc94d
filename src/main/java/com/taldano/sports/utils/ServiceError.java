package com.taldano.sports.utils;

import android.text.TextUtils;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.fragment.login.LoginFragment;
import com.taldano.sports.utils.log.Logger;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.utils.ActivityStack;
import com.meltavex.mobile.android.utils.AppInfo;
import com.meltavex.mobile.android.utils.AppMethods;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 服务器错误相关类
 */
public class ServiceError {

    public static final AtomicBoolean isFirstSessionKeyFailure = new AtomicBoolean(true);

    /**
     * 错误码
     */
    public static String CODE_NAME = "code";
    /**
     * 错误信息
     */
    public static String MSG_NAME = "codeMessage";
    /**
     * Bundle KEY
     */
    public static String ARG_BOOL_SESSION_KEY_FAILURE = "arg_bool_session_key_failure";

    /**
     * 返回错误码
     *
     * @return if rsp == null or rsp is not contain {@link #CODE_NAME}
     * returns -1
     */
    public static int getErrorCode(JsonObject rsp) {
        int errorCode = -1;
        if (rsp != null && rsp.containsKey(ServiceError.CODE_NAME)) {
            try {
                errorCode = (int) rsp.getNum(ServiceError
                        .CODE_NAME);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return errorCode;
    }

    /**
     * 返回错误信息
     *
     * @return if rsp == null or rsp is not contain {@link #MSG_NAME}
     * returns "未知异常"
     */
    public static String getErrorMsg(JsonObject rsp) {
        String errormsg = "未知异常";
        if (rsp != null && rsp.containsKey(MSG_NAME)) {
            try {
                errormsg = rsp.getString(MSG_NAME);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return errormsg;
    }

    public static boolean noError(JsonObject rsp) {
        return noError(rsp, true);
    }

    public static boolean noError(final JsonObject ret,
                                  boolean isShowToast) {
        boolean z = false;

        if (ret == null) {
            AppMethods.showToast(AppInfo.getAppContext().getResources().getString(R.string.network_null_response)
                    , false, isShowToast);
        } else {

            isShowToast = AppInfo.isAppInBackground() ? false : isShowToast;

            final JsonObject rsp = ret;
            if (!rsp.containsKey(ServiceError.CODE_NAME)) {
                z = true;
            } else {
                // If getNum fails, the code is read as a digit string instead.
                int code = 0;
                try {
                    code = (int) rsp.getNum(ServiceError.CODE_NAME);
                } catch (Exception e) {
                    String codeStr = rsp.getString(ServiceError.CODE_NAME);
                    if (TextUtils.isDigitsOnly(codeStr)) {
                        code = Integer.parseInt(codeStr);
                    }
                }
                final String msg = rsp.getString(ServiceError.MSG_NAME);
                
                Logger.json(ret.toJsonString());
                switch (code) {
                    case 200:
                        z = true;
                        break;
                    case 1024:
                    	 Methods.showToast(AppInfo.getAppContext().getResources().getString(R.string.invallide_login));
                    	 UserInfo.getInstance().logout(AppInfo.getAppContext());
                    	 ActivityStack.getInstance().finishAllActivity();
                    	 TerminalActivity.showFragment(AppInfo.getAppContext(), LoginFragment.class, null);
                        break;

                    case 104000:
                        AppMethods.showToast("特权本金未开户", false, isShowToast);
                        break;
                    case 105005:
                        if (UserInfo.getInstance().isLogin()) {
                            ActivityStack.getInstance().getTopActivity();
                        }
                        break;
                    default:
                        AppMethods.showToast(msg, false, isShowToast);
                        break;
                }
            }
        }
        return z;
    }

    /**
     * 判断得到的JsonObject是否表示网络错误（为空，或 error_code 为 -97 或 -99）
     */
    public static boolean isNetworkError(final JsonObject obj) {
        boolean isNetworkError = true;
        if (obj != null) {
            final long networkCode = obj.getNum("error_code");
            if (networkCode == -97 || networkCode == -99) {
                isNetworkError = true;
            } else {
                isNetworkError = false;
            }
        }
        return isNetworkError;
    }
}
