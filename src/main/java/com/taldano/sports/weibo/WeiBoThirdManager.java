/*
 * Wraps the Weibo SDK for login, token upkeep, logout and handing off shares, behind one lazily
 * built instance. getInstance saves the latest Context in a static field, and the constructor
 * reads that field to build the share API. Later calls such as sendToWeiBo, getWeiboAuth and
 * logoutWeibo overwrite the static context or activity, so toasts and token storage use whichever
 * one was passed last. The OAuth token is kept in mAccessToken. AuthListener fills it after
 * authorize, getTokenInfo and refreshToken reload it from AccessTokenKeeper, and logout or
 * clearWeiboData empty it.
 */
package com.taldano.sports.weibo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.taldano.sports.R;
import com.taldano.sports.share.sina.openapi.LogoutAPI;
import com.taldano.sports.utils.Methods;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.openapi.RefreshTokenApi;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiBoThirdManager {

    /**
     * Shared by every instance. getInstance, getTokenInfo and sendToWeiBo replace it; AuthListener
     * uses it for toasts and for writing the token, and sendToWeiBo uses it for its offline toast.
     */
    static Context mContext;
    static WeiBoThirdManager inst;


    private IWeiboShareAPI mWeiboShareAPI = null;

    private SsoHandler mSsoHandler;

    /**
     * Reads the static mContext that getInstance sets just before calling it, so construction has
     * to go through getInstance.
     */
    private WeiBoThirdManager() {
        if (mWeiboShareAPI == null) {
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, "YOUR_WEIBO_APP_KEY");
        }
    }

    /**
     * Nulls both static fields, so the next getInstance builds a new manager. A reference to the
     * old instance still works, but its API, token and handler fields are all null.
     */
    public void clearWeiboData() {
        mContext = null;
        inst = null;
        mWeiboShareAPI = null;
        mAccessToken = null;
        mAuthInfo = null;
        mSsoHandler = null;
    }

    /**
     * Replaces the saved context on every call, even when the instance already exists, so the most
     * recent caller's context wins.
     */
    public synchronized static WeiBoThirdManager getInstance(Context context) {
        mContext = context;
        if (inst == null) {
            inst = new WeiBoThirdManager();
        }
        return inst;
    }

    /**
     * Hands the activity's current intent to the share API so the SDK can deliver the share result
     * to the given response handler. Does nothing once clearWeiboData has run.
     */
    public void APIhandleWeiboResponse(Activity activity, IWeiboHandler.Response response) {
        if (mWeiboShareAPI != null) {
            mWeiboShareAPI.handleWeiboResponse(activity.getIntent(), response);
        }
    }

    /**
     * Both getters return null until a token has been loaded by authorization, getTokenInfo or
     * refreshToken.
     */
    public String getWeiboUid() {
        return mAccessToken != null ? mAccessToken.getUid() : null;
    }
    public String getWeiboToken(){
        return mAccessToken != null ? mAccessToken.getToken() : null;
    }
    private AuthInfo mAuthInfo;


    private Oauth2AccessToken mAccessToken;


    /**
     * Reloads the stored token first and then asks the SDK to trade its refresh token for a new
     * one. The parsed reply replaces mAccessToken in memory only; nothing here writes it back to
     * AccessTokenKeeper. Errors are printed and the old token stays as it is.
     */
    public void refreshToken(final Activity activity) {
        mAccessToken = AccessTokenKeeper.readAccessToken(activity);
        if (mAccessToken != null) {
            RefreshTokenApi mRefreshToken = RefreshTokenApi.create(activity);
            mRefreshToken.refreshToken("YOUR_WEIBO_APP_KEY", mAccessToken.getRefreshToken(), new RequestListener() {

                @Override
                public void onComplete(String result) {
                    mAccessToken = Oauth2AccessToken.parseAccessToken(result);
                    if (mAccessToken != null
                            && mAccessToken.isSessionValid()) {
                    }
                }

                @Override
                public void onWeiboException(WeiboException e) {
                    e.printStackTrace();
                }
            });
        }

    }

    /**
     * Only runs when a stored token exists with a non-empty token string; otherwise no request is
     * made.
     */
    public void getTokenInfo(final Activity activity) {
        mContext = activity;
        mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
        if (mAccessToken != null && !TextUtils.isEmpty(mAccessToken.getToken())) {
            GetTokenInfoAPI getTokenInfoAPI = new GetTokenInfoAPI(activity, "YOUR_WEIBO_APP_KEY",
                    mAccessToken);
            getTokenInfoAPI.getTokenInfo(new RequestListener() {

                @Override
                public void onComplete(String result) {
                    try {
                        JSONObject jb = new JSONObject(result);
                        // If the remaining lifetime is one day or less (3600 * 24 = 86400
                        // seconds), a refresh starts. For example, 7200 triggers refreshToken and
                        // 172800 does not. A reply that is not JSON ends in the catch below and
                        // changes nothing.
                        if (result.contains("expire_in")) {
                            long expire_in = jb.getLong("expire_in");
                            if (expire_in <= 3600 * 24) {
                                refreshToken(activity);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onWeiboException(WeiboException e) {
                    e.printStackTrace();

                    try {
                        // The SDK error message is parsed as JSON. If it is not JSON, the catch
                        // below swallows the error and the token is kept.
                        JSONObject jb = new JSONObject(e.getMessage());
                        if (jb != null) {
                            long errorCode = jb.getLong("error_code");
                            // Codes 21316, 21317 and 21332 clear the token both in memory and in
                            // storage. Codes 21315 and 21327 start a refresh. Any other code
                            // leaves the token untouched.
                            if (errorCode == 21316)
                            {
                                mAccessToken = null;
                                AccessTokenKeeper.writeAccessToken(activity, null);
                            } else if (errorCode == 21317)
                            {
                                mAccessToken = null;
                                AccessTokenKeeper.writeAccessToken(activity, null);
                            } else if (errorCode == 21332)
                            {
                                mAccessToken = null;
                                AccessTokenKeeper.writeAccessToken(activity, null);
                            } else if (errorCode == 21315)
                            {
                                refreshToken(activity);
                            } else if (errorCode == 21327)
                            {
                                refreshToken(activity);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    public void bindWeiboToken() {
        if (mAccessToken != null && !TextUtils.isEmpty(mAccessToken.getToken())) {
        }

    }


    /**
     * Checks only the in-memory token; it never reads AccessTokenKeeper, so it returns false until
     * something has loaded a token.
     */
    public boolean isHaveWeiboUid() {
        return mAccessToken != null && mAccessToken.isSessionValid();
    }

    /**
     * Builds the handler only on the first call and reuses it after that, so later calls ignore
     * their activity argument. getWeiboAuth replaces the cached handler, and this method then
     * returns that new one.
     */
    public SsoHandler getSsoHandler(Activity activity) {
        if (mSsoHandler == null) {
            mActivity = activity;
            mAuthInfo = new AuthInfo(mActivity, "YOUR_WEIBO_APP_KEY",
                    "https://api.weibo.com/oauth2/default.html", mScope);
            mSsoHandler = new SsoHandler(activity, mAuthInfo);
        }
        return mSsoHandler;
    }

    public void getWeiboAuth(final Activity activity) {
        getWeiboAuth(activity, null);
    }

    /**
     * Always creates a new AuthInfo and SsoHandler, replacing any cached handler, and then starts
     * authorization. The outcome arrives in AuthListener. The one-argument overload passes a null
     * listener, so only the toasts and token state respond.
     */
    public void getWeiboAuth(final Activity activity, ExtendsAuthListener extendsAuthListener) {
        mActivity = activity;
        mAuthInfo = new AuthInfo(mActivity, "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html", mScope);
        mSsoHandler = new SsoHandler(activity, mAuthInfo);
        mSsoHandler.authorize(new AuthListener(extendsAuthListener));
    }

    /**
     * When offline, shows a toast through the previously saved mContext and returns before c is
     * stored. Otherwise c becomes mContext and a new share API replaces the old one. The share
     * fields are only passed on to ShareResponseActivity.show, and only if the Weibo app is
     * installed.
     */
    public void sendToWeiBo(String thumbUrl, String description, String feedid, String username, String photoOralbum, String title, Context c) {
        if (!Methods.isNetworkAvaiable()) {
            Methods.showToast(mContext.getString(R.string.error_network));
            return;
        } else {
            mContext = c;
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, "YOUR_WEIBO_APP_KEY");
            if (!mWeiboShareAPI.isWeiboAppInstalled()) {
                Methods.showToast("您未安装微博客户端");
            } else {
                ShareResponseActivity.show(c, thumbUrl, description, feedid, username, photoOralbum, title);
            }
        }
    }

    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        textObject.text = "哈哈哈";
        return textObject;
    }


    /**
     * Replaces the share API with one built on this activity, which APIhandleWeiboResponse will
     * use from then on.
     */
    public boolean isInstallWeibo(Activity activity) {
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");
        return mWeiboShareAPI.isWeiboAppInstalled();
    }

    /**
     * An inner class so the authorization callbacks can write the outer mAccessToken and use the
     * static mContext.
     */
    class AuthListener implements WeiboAuthListener {
        ExtendsAuthListener mlistener;

        public AuthListener(ExtendsAuthListener listener) {
            mlistener = listener;
        }

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // A valid session is saved to storage before the listener hears about it. An invalid
            // one only shows a toast, and the listener is not notified.
            if (mAccessToken.isSessionValid()) {
                AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
                if (mlistener != null) {
                    mlistener.onComplete(values);
                }
            } else {
                String code = values.getString("code");
                Methods.showToast(mContext.getString(R.string.error_alias_empty),true);
            }
        }

        @Override
        public void onCancel() {
            // A cancel shows a toast and is then forwarded. Exceptions below are only forwarded,
            // with no toast.
            Methods.showToast(mContext.getString(R.string.cancel),true);
            if (mlistener != null) {
                mlistener.onCancel();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            if (mlistener != null) {
                mlistener.onWeiboException(e);
            }
        }
    }


    private final int DESCRIPTION_LENTH = 50;
    /**
     * A comma-separated permission list passed to every AuthInfo built in this class.
     */
    private static final String mScope = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,"
            + "invitation_write";
    /**
     * Set by authorization, getSsoHandler and logout; LogOutRequestListener uses it to clear
     * stored credentials.
     */
    static Activity mActivity;


    /**
     * 退出登录
     */
    public void logoutWeibo(Activity activity) {
        mActivity = activity;
        LogoutAPI logout = new LogoutAPI(activity, "YOUR_WEIBO_APP_KEY",
                AccessTokenKeeper.readAccessToken(activity));
        logout.logout(new LogOutRequestListener(null));

    }

    /**
     * Logs out with the token read from storage, not the in-memory one. The single-argument
     * overload does the same with no listener.
     */
    public void logoutWeibo(Activity activity, LogoutListener logoutListener) {
        mActivity = activity;
        LogoutAPI logout = new LogoutAPI(activity, "YOUR_WEIBO_APP_KEY",
                AccessTokenKeeper.readAccessToken(activity));
        logout.logout(new LogOutRequestListener(logoutListener));
    }

    private class LogOutRequestListener implements RequestListener {
        private LogoutListener mLogoutListener;

        public LogOutRequestListener(LogoutListener listener) {
            mLogoutListener = listener;
        }

        /**
         * An empty response is ignored and the listener is never called. A result of "true" (in
         * any letter case) clears the stored and in-memory token, then reports true. "false"
         * reports false. Any other value does nothing. A missing key or bad JSON goes to
         * onWeiboException.
         */
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String value = obj.getString("result");

                    if ("true".equalsIgnoreCase(value)) {
                        AccessTokenKeeper.clear(mActivity);
                        mAccessToken = null;
                        if (mLogoutListener != null) {
                            mLogoutListener.onComplete(response, true);
                        }
                    } else if ("false".equalsIgnoreCase(value)) {
                        if (mLogoutListener != null) {
                            mLogoutListener.onComplete(response, false);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mLogoutListener != null) {
                        mLogoutListener.onWeiboException(e);
                    }
                }
            }
        }

        /**
         * SDK or network errors are reported through onComplete with the message and false,
         * because the listener's exception callback only accepts a JSONException.
         */
        @Override
        public void onWeiboException(WeiboException e) {
            e.printStackTrace();
            if (mLogoutListener != null) {
                mLogoutListener.onComplete(e.getMessage(), false);
            }
        }

    }

    /**
     * ret is true only when the server answered with a result of "true".
     */
    public interface LogoutListener {
        public void onComplete(String response, boolean ret);

        public void onWeiboException(JSONException e);
    }

    public interface ExtendsAuthListener {
        public void onComplete(Bundle values);

        public void onWeiboException(WeiboException e);

        public void onCancel();
    }
}
