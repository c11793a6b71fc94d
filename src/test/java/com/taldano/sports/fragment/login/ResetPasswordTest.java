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
import com.taldano.sports.fragment.home.MainTabHostActivity;
import com.taldano.sports.testing.AccountScreens;
import com.taldano.sports.testing.Screens;
import com.taldano.sports.testing.StandInServers;
import com.taldano.sports.utils.UserInfo;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {
    @Rule
    public StandInServers servers = new StandInServers();

    /** The code check screen, from the login screen's forgotten-password link. */
    private static Activity openVerifyFromLogin() {
        Activity login = AccountScreens.openLogin(Screens.openHome());
        tap(login, R.id.forget_text);
        return Screens.followNextStarted();
    }

    /** Asks for a code for mobile and waits until the screen counts down; returns the code. */
    private String askCode(Activity verify, String mobile) {
        type(verify, R.id.telephone, mobile);
        tap(verify, R.id.getVerifyCode_button);
        TextView button = (TextView) verify.findViewById(R.id.getVerifyCode_button);
        Screens.waitUntil("the code is sent", () -> button.getText().toString().endsWith("秒后重新获取"));
        return AccountScreens.smsCode(servers, mobile);
    }

    /** Checks the code; returns the screen for the new password that then opens. */
    private static Activity verify(Activity verify, String code) {
        type(verify, R.id.verifycode, code);
        tap(verify, R.id.complete_btn);
        Screens.waitUntil("the new password screen",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Screens.followNextStarted();
    }

    /** Sets the new password twice; returns the login screen that opens then. */
    private static Activity setPassword(Activity reset, String password) {
        type(reset, R.id.newpassword, password);
        type(reset, R.id.newpassword2, password);
        tap(reset, R.id.complete_btn);
        Screens.waitUntil("the reset screen closes", reset::isFinishing);
        assertEquals(reset.getString(R.string.reset_password_success), toast());
        return Screens.followNextStarted();
    }

    private String serverLogin(String mobile, String password) throws Exception {
        return new JSONObject(servers.sports("/user/login.do", "mobile=" + mobile + "&password=" + password))
                .getString("codeMessage");
    }

    @Test
    public void aForgottenPasswordIsResetWithAnSmsCodeAndThenLogsIn() throws Exception {
        Activity verify = openVerifyFromLogin();
        Activity reset = verify(verify, askCode(verify, "13800000002"));
        assertEquals("小钢炮2", ((TextView) reset.findViewById(R.id.nickname)).getText().toString());
        Activity login = setPassword(reset, "newpw88");
        type(login, R.id.phone_edit, "13800000002");
        type(login, R.id.password_edit, "newpw88");
        tap(login, R.id.login_btn);
        Screens.waitUntil("the login screen closes", login::isFinishing);
        assertTrue(UserInfo.getInstance().isLogin());
        assertEquals("13800000002", UserInfo.getInstance().getCurrentAccount());
    }

    @Test
    public void theSettingsChangeTheOwnPasswordOnlyAndEndTheSession() throws Exception {
        AccountScreens.logIn("13800000003");
        MainTabHostActivity home = Screens.openHome();
        Activity settings = AccountScreens.openRow(home, R.string.personal_setting);
        tap(settings, R.id.change_login_password);
        Activity verify = Screens.followNextStarted();
        type(verify, R.id.telephone, "13800000004");
        tap(verify, R.id.getVerifyCode_button);
        assertEquals(verify.getString(R.string.changeAccount_not_match), toast());

        Activity login = setPassword(verify(verify, askCode(verify, "13800000003")), "changed7");
        assertFalse(UserInfo.getInstance().isLogin());
        assertTrue(login.findViewById(R.id.login_btn) != null);
        assertEquals("ok", serverLogin("13800000003", "changed7"));
        assertEquals("密码错误", serverLogin("13800000003", "123456"));
    }

    @Test
    public void aResetWantsARegisteredMobileTheRightCodeAndTwoEqualPasswords() throws Exception {
        Activity verify = openVerifyFromLogin();
        tap(verify, R.id.getVerifyCode_button);
        assertEquals(verify.getString(R.string.register_phone_no_null), toast());
        type(verify, R.id.telephone, "13700000000");
        tap(verify, R.id.getVerifyCode_button);
        AccountScreens.waitForToast("该手机号尚未注册");

        String code = askCode(verify, "13800000005");
        tap(verify, R.id.complete_btn);
        assertEquals(verify.getString(R.string.verifycode_no_null), toast());
        type(verify, R.id.verifycode, code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        tap(verify, R.id.complete_btn);
        AccountScreens.waitForToast("验证码错误");

        Activity reset = verify(verify, code);
        type(reset, R.id.newpassword, "newpw88");
        type(reset, R.id.newpassword2, "newpw89");
        tap(reset, R.id.complete_btn);
        assertEquals(reset.getString(R.string.changePassword_not_match), toast());
        type(reset, R.id.newpassword, "abc");
        tap(reset, R.id.complete_btn);
        assertEquals(reset.getString(R.string.passwrod_length_error_1), toast());
        assertFalse(reset.isFinishing());
        assertEquals("ok", serverLogin("13800000005", "123456"));
    }
}
