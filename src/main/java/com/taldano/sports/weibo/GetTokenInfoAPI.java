/*
 * Requests details of the held OAuth2 token from the Weibo open API. getTokenInfo sends an
 * asynchronous POST to the token-info endpoint through the inherited requestAsync, with only the
 * app key as parameters, and delivers the outcome to the listener.
 */
package com.taldano.sports.weibo;

import android.content.Context;

import com.taldano.sports.share.sina.openapi.AbsOpenAPI;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 获取授权的token的信息
 */
public class GetTokenInfoAPI extends AbsOpenAPI {

    /**
     * 获取授权的token的信息API地址
     */
    private static final String GET_TOKEN_URL = "https://api.weibo.com/oauth2/get_token_info";

    public GetTokenInfoAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }

    public void getTokenInfo(RequestListener listener) {
        WeiboParameters params = new WeiboParameters(mAppKey);
        requestAsync(GET_TOKEN_URL, params, "POST", listener);
    }
}
