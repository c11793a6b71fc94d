package com.taldano.sports.fragment.personalcenter;

import static com.taldano.sports.testing.AccountScreens.tap;
import static com.taldano.sports.testing.AccountScreens.toast;
import static com.taldano.sports.testing.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.DatePicker;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.fragment.home.MainTabHostActivity;
import com.taldano.sports.testing.AccountScreens;
import com.taldano.sports.testing.Screens;
import com.taldano.sports.testing.StandInServers;
import com.taldano.sports.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonalInformationTest {
    @Rule
    public StandInServers servers = new StandInServers();

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theProfileOpensFromThePersonalTabAndItsEditsAreSaved() throws Exception {
        AccountScreens.logIn("13800000006");
        MainTabHostActivity home = Screens.openHome();
        AccountScreens.personalTab(home);
        Screens.waitUntil("the stored profile", () -> "1998-07".equals(SPUtils.getUserInfoString("birthday", "")));
        home.findViewById(R.id.login_header_layout).performClick();
        Activity info = Screens.followNextStarted();
        assertEquals("风之子6", text(info, R.id.et_nick_name));
        assertEquals("1998年7月", text(info, R.id.personal_birthday_text));
        assertEquals("173", text(info, R.id.personal_height_text));

        type(info, R.id.et_nick_name, "");
        tap(info, R.id.personal_save_btn);
        assertEquals(info.getString(R.string.personal_nickname_empty), toast());
        assertFalse(info.isFinishing());

        type(info, R.id.et_nick_name, "风之子");
        tap(info, R.id.personal_birthday_layout);
        ((DatePicker) AccountScreens.popup().findViewById(R.id.datePicker)).updateDate(1997, 10, 1);
        AccountScreens.popup().findViewById(R.id.tv_date_ensure).performClick();
        AccountScreens.pick(info, R.id.personal_sex_layout, 1);
        AccountScreens.pick(info, R.id.personal_height_layout, 36);
        AccountScreens.pick(info, R.id.personal_weight_layout, 50);
        tap(info, R.id.personal_save_btn);
        Screens.waitUntil("the profile closes", info::isFinishing);
        assertEquals(info.getString(R.string.personal_saved), toast());

        JSONObject user = new JSONObject(servers.sports("/user/login.do", "mobile=13800000006&password=123456"))
                .getJSONObject("data").getJSONObject("userInfo");
        assertEquals("风之子", user.getString("nickName"));
        assertEquals("199711", user.getString("birthday"));
        assertEquals("2", user.getString("sex"));
        assertEquals("176cm", user.getString("height"));
        assertEquals("80kg", user.getString("weight"));
    }
}
