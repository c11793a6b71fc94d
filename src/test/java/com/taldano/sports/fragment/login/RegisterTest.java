package com.taldano.sports.fragment.login;

import static com.taldano.sports.testing.AccountScreens.tap;
import static com.taldano.sports.testing.AccountScreens.toast;
import static com.taldano.sports.testing.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.fragment.personalcenter.HobbyFragment;
import com.taldano.sports.testing.AccountScreens;
import com.taldano.sports.testing.Screens;
import com.taldano.sports.testing.StandInServers;
import com.taldano.sports.utils.UserInfo;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Rule
    public StandInServers servers = new StandInServers();

    /** The registration screen, from the login screen that the personal tab opens. */
    private static Activity[] openRegister() {
        Activity login = AccountScreens.openLogin(Screens.openHome());
        tap(login, R.id.register_btn);
        return new Activity[] {login, Screens.followNextStarted()};
    }

    /** Asks for a code for mobile and waits until the screen has it; returns the code. */
    private String askCode(Activity register, String mobile) {
        type(register, R.id.register_phone_edit, mobile);
        tap(register, R.id.register_get_verifycode);
        TextView button = (TextView) register.findViewById(R.id.register_get_verifycode);
        Screens.waitUntil("the code is sent", () -> button.getText().toString().endsWith("秒后重新获取"));
        return AccountScreens.smsCode(servers, mobile);
    }

    /** Registers mobile with password; returns the profile screen that then opens. */
    private Activity register(String mobile, String password) {
        Activity[] screens = openRegister();
        Activity register = screens[1];
        type(register, R.id.register_verifycode_edit, askCode(register, mobile));
        type(register, R.id.register_password_edit, password);
        tap(register, R.id.register_submit_btn);
        Screens.waitUntil("the registration closes", register::isFinishing);
        AccountScreens.returnResult(register, screens[0], 80);
        assertTrue(screens[0].isFinishing());
        Activity profile = Screens.followNextStarted();
        assertNotNull(profile.findViewById(R.id.next_step_btn));
        return profile;
    }

    @Test
    public void aNewUserRegistersThenLogsInWithTheNewAccount() throws Exception {
        Activity profile = register("13912345678", "abc123");
        assertTrue(UserInfo.getInstance().isLogin());
        // the profile goes on with no birthday picked: none is sent
        tap(profile, R.id.next_step_btn);
        Screens.waitUntil("the hobbies open", () -> shadowOf(profile).peekNextStartedActivity() != null);
        JSONObject user = new JSONObject(servers.sports("/user/login.do", "mobile=13912345678&password=abc123"))
                .getJSONObject("data").getJSONObject("userInfo");
        assertEquals("", user.getString("birthday"));
        UserInfo.getInstance().logout(RuntimeEnvironment.getApplication());

        Activity login = AccountScreens.openLogin(Screens.openHome());
        type(login, R.id.phone_edit, "13912345678");
        type(login, R.id.password_edit, "abc123");
        tap(login, R.id.login_btn);
        Screens.waitUntil("the login screen closes", login::isFinishing);
        assertTrue(UserInfo.getInstance().isLogin());
        assertEquals("13912345678", UserInfo.getInstance().getCurrentAccount());
    }

    @Test
    public void theNewUserCompletesTheProfileWithAPhotoFromTheGallery() throws Exception {
        Activity profile = register("13912345679", "abc123");
        tap(profile, R.id.head_imageview);
        AccountScreens.popup().findViewById(R.id.albums).performClick();
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = File.createTempFile("gallery", ".png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Activity clip = Screens.followNextStarted();
        tap(clip, R.id.id_action_clip);
        Screens.waitUntil("the clipped photo is uploaded", clip::isFinishing);
        shadowOf(profile).receiveResult(clip.getIntent(), shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());

        type(profile, R.id.nickname_edit, "新球员");
        tap(profile, R.id.birthplace_edit);
        DatePicker birth = (DatePicker) AccountScreens.popup().findViewById(R.id.datePicker);
        // year and month are asked, not the day
        Resources system = Resources.getSystem();
        assertEquals(View.VISIBLE, birth.findViewById(system.getIdentifier("year", "id", "android")).getVisibility());
        assertEquals(View.GONE, birth.findViewById(system.getIdentifier("day", "id", "android")).getVisibility());
        birth.updateDate(1995, 5, 1);
        AccountScreens.popup().findViewById(R.id.tv_date_ensure).performClick();
        AccountScreens.pick(profile, R.id.sex_edit, 1);
        AccountScreens.pick(profile, R.id.height_edit, 45);
        AccountScreens.pick(profile, R.id.weight_eidt, 35);
        tap(profile, R.id.next_step_btn);
        Screens.waitUntil("the hobbies open", () -> shadowOf(profile).peekNextStartedActivity() != null);
        assertEquals(HobbyFragment.class.getName(),
                shadowOf(profile).getNextStartedActivity().getStringExtra("terminal_fragment_class"));

        JSONObject user = new JSONObject(servers.sports("/user/login.do", "mobile=13912345679&password=abc123"))
                .getJSONObject("data").getJSONObject("userInfo");
        assertEquals("新球员", user.getString("nickName"));
        assertEquals("19956", user.getString("birthday"));
        assertEquals("2", user.getString("sex"));
        assertEquals("185cm", user.getString("height"));
        assertEquals("65kg", user.getString("weight"));
        assertTrue(user.getString("headUrl"), user.getString("headUrl").contains("/upload/"));
    }

    @Test
    public void registrationWantsACodeForANewMobileAndTheRightCode() {
        Activity register = openRegister()[1];
        tap(register, R.id.register_submit_btn);
        assertEquals("手机号码不能为空", toast());
        type(register, R.id.register_phone_edit, "13912345670");
        tap(register, R.id.register_submit_btn);
        assertEquals(register.getString(R.string.register_get_code_first), toast());
        type(register, R.id.register_phone_edit, "13800000001");
        tap(register, R.id.register_get_verifycode);
        AccountScreens.waitForToast("该手机号已绑定其他账号");

        String code = askCode(register, "13912345670");
        type(register, R.id.register_verifycode_edit, code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        type(register, R.id.register_password_edit, "abc123");
        tap(register, R.id.register_submit_btn);
        AccountScreens.waitForToast("验证码错误");
        assertFalse(register.isFinishing());
        assertFalse(UserInfo.getInstance().isLogin());
    }
}
