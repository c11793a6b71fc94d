package com.taldano.sports.fragment.login;

import static com.taldano.sports.testing.AccountScreens.tap;
import static com.taldano.sports.testing.AccountScreens.toast;
import static com.taldano.sports.testing.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalLoginActivity;
import com.taldano.sports.fragment.home.MainTabHostActivity;
import com.taldano.sports.testing.AccountScreens;
import com.taldano.sports.testing.Screens;
import com.taldano.sports.testing.StandInServers;
import com.taldano.sports.utils.SPUtils;
import com.taldano.sports.utils.UserInfo;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.SystemUtils;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public StandInServers servers = new StandInServers();

    @After
    public void noQq() {
        SystemUtils.setMobileQQInstalled(false);
        Tencent.setSignedInUser(null, null);
    }

    @Test
    public void loginRefreshesTheHomeAndIsRememberedOnTheNextStart() throws Exception {
        MainTabHostActivity home = Screens.openHome();
        Activity login = AccountScreens.openLogin(home);
        assertTrue(login instanceof TerminalLoginActivity);
        type(login, R.id.phone_edit, "13800000001");
        type(login, R.id.password_edit, "123456");
        tap(login, R.id.login_btn);
        Screens.waitUntil("the login screen closes", login::isFinishing);
        AccountScreens.returnResult(login, home, 900);
        TextView name = (TextView) home.findViewById(R.id.tv_personal_name);
        Screens.waitUntil("the home shows the user", () -> "测试队长".equals(name.getText().toString()));

        StandInServers.nextStart();
        assertTrue(UserInfo.getInstance().isLogin());
        assertEquals("13800000001", UserInfo.getInstance().getCurrentAccount());
        MainTabHostActivity later = Screens.openHome();
        assertTrue(Screens.visibleTexts(AccountScreens.personalTab(later)).contains("测试队长"));
        assertEquals(android.view.View.GONE, later.findViewById(R.id.login_btn).getVisibility());
    }

    @Test
    public void aShortPhoneAnEmptyFieldAndAWrongPasswordAreRefused() {
        Activity login = AccountScreens.openLogin(Screens.openHome());
        type(login, R.id.phone_edit, "1380000");
        tap(login, R.id.login_btn);
        assertEquals("请输入正确的手机号", toast());
        type(login, R.id.phone_edit, "");
        tap(login, R.id.login_btn);
        assertEquals("手机号码不能为空", toast());
        type(login, R.id.phone_edit, "13800000001");
        type(login, R.id.password_edit, "");
        tap(login, R.id.login_btn);
        assertEquals(login.getString(R.string.password_null), toast());
        type(login, R.id.password_edit, "wrong99");
        tap(login, R.id.login_btn);
        AccountScreens.waitForToast("密码错误");
        assertFalse(UserInfo.getInstance().isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void weChatAndQqLoginSayTheAppsAreNotInstalled() {
        WXAPIFactory.setWXAppInstalled(false);
        SystemUtils.setMobileQQInstalled(false);
        Activity login = AccountScreens.openLogin(Screens.openHome());
        tap(login, R.id.login_weixin);
        assertEquals("您未安装微信", toast());
        assertTrue(WXAPIFactory.sentRequests().isEmpty());
        tap(login, R.id.common_share_qq_btn);
        assertEquals("没有安装手Q", toast());
        Screens.settle(200);
        assertFalse(UserInfo.getInstance().isLogin());
        assertFalse(login.isFinishing());
    }

    /** QQ's answer signs a new account in to the sports server, which then binds a mobile. */
    @Test
    public void qqSignInOfANewUserBindsAMobileAndLogsIn() {
        SystemUtils.setMobileQQInstalled(true);
        Tencent.setSignedInUser("qq-open-7", "QQ球友");
        Activity login = AccountScreens.openLogin(Screens.openHome());
        tap(login, R.id.common_share_qq_btn);
        Screens.waitUntil("the bind screen",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity bind = Screens.followNextStarted();
        assertTrue(Screens.visibleTexts(bind.getWindow().getDecorView()).contains(bind.getString(R.string.bind_mobile)));
        type(bind, R.id.telephone, "13912340007");
        tap(bind, R.id.getVerifyCode_button);
        TextView button = (TextView) bind.findViewById(R.id.getVerifyCode_button);
        Screens.waitUntil("the code is sent", () -> button.getText().toString().endsWith("秒后重新获取"));
        type(bind, R.id.verifycode, AccountScreens.smsCode(servers, "13912340007"));
        tap(bind, R.id.complete_btn);
        // logged in, the profile screen opens next
        Screens.waitUntil("the profile screen",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(UserInfo.getInstance().isLogin());
        assertEquals("QQ球友", SPUtils.getUserInfoString("nickName", ""));
        assertEquals("13912340007", UserInfo.getInstance().getCurrentAccount());
    }
}
