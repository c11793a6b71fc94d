package com.taldano.sports.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.taldano.sports.R;
import com.taldano.sports.testing.AccountScreens;
import com.taldano.sports.testing.Screens;
import com.taldano.sports.testing.StandInServers;
import com.taldano.sports.utils.UserInfo;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Rule
    public StandInServers servers = new StandInServers();

    @After
    public void noWechat() {
        WXAPIFactory.setWXAppInstalled(false);
    }

    private static Activity openLogin() {
        return AccountScreens.openLogin(Screens.openHome());
    }

    /** WeChat's answer, as WeChat delivers it: to a new WXEntryActivity, which then closes. */
    private static void answer(BaseResp resp) {
        WXEntryActivity entry = Screens.start(WXEntryActivity.class, new Intent());
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
    }

    private static SendAuth.Resp auth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return resp;
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void wechatLoginOfANewAccountGoesToTheBindScreen() {
        WXAPIFactory.setWXAppInstalled(true);
        Activity login = openLogin();
        login.findViewById(R.id.login_weixin).performClick();
        SendAuth.Req req = (SendAuth.Req) WXAPIFactory.sentRequests().get(0);
        assertEquals("snsapi_userinfo", req.scope);
        answer(auth(BaseResp.ErrCode.ERR_OK, "code-new-user"));
        Screens.waitUntil("the bind screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity bind = Screens.followNextStarted();
        assertTrue(Screens.visibleTexts(bind.getWindow().getDecorView()).contains(bind.getString(R.string.bind_mobile)));
        assertFalse(UserInfo.getInstance().isLogin());
    }

    /** Makes the account that WeChat's answer with this code stands for, bound to a mobile, on the server. */
    private String boundWechatAccount(String code, String mobile) throws Exception {
        String unionid = "u" + String.format("%040x", new BigInteger(1,
                MessageDigest.getInstance("SHA-1").digest(code.getBytes("UTF-8")))).substring(0, 16);
        String userId = new JSONObject(servers.sports("/user/thirdLogin.do", "unionid=" + unionid))
                .getJSONObject("data").getJSONObject("userInfo").getString("id");
        String ident = new JSONObject(servers.sports("/user/getAuthCode.do", "type=AUTHCODE_BINDMOBILE&mobile=" + mobile))
                .getJSONObject("data").getString("identifyCode");
        servers.sports("/user/bindMobile.do", "mobile=" + mobile + "&userId=" + userId + "&authCode="
                + AccountScreens.smsCode(servers, mobile) + "&identifyCode=" + ident);
        return userId;
    }

    @Test
    public void aRefusedCodeLogsNobodyInAndABoundAccountIsLoggedIn() throws Exception {
        // a code the WeChat server refuses: the denial, nobody logged in, no screen opens
        WXAPIFactory.setWXAppInstalled(true);
        Activity login = openLogin();
        login.findViewById(R.id.login_weixin).performClick();
        answer(auth(BaseResp.ErrCode.ERR_OK, ""));
        Screens.waitUntil("the refusal", () -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());

        // an account bound to a mobile is logged in, and the login screen closes
        String userId = boundWechatAccount("code-bound", "13912345678");
        answer(auth(BaseResp.ErrCode.ERR_OK, "code-bound"));
        Screens.waitUntil("the login", login::isFinishing);
        assertTrue(UserInfo.getInstance().isLogin());
        assertEquals(userId, UserInfo.getInstance().getCurrentUserId());
    }

    @Test
    public void authAndShareAnswersShowTheirResultAndClose() {
        WXAPIFactory.setWXAppInstalled(true);
        openLogin().findViewById(R.id.login_weixin).performClick();
        answer(auth(BaseResp.ErrCode.ERR_AUTH_DENIED, null));
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        answer(auth(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        assertEquals("授权已取消", ShadowToast.getTextOfLatestToast());
        BaseResp share = new BaseResp() {
        };
        answer(share);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        // leaving WeChat's page with back is a cancel
        ShadowToast.reset();
        Screens.start(WXEntryActivity.class, new Intent()).onBackPressed();
        assertEquals("授权已取消", ShadowToast.getTextOfLatestToast());
    }
}
