package com.taldano.sports.fragment.personalcenter;

import static com.taldano.sports.testing.EventScreens.mine;
import static com.taldano.sports.testing.EventScreens.open;
import static com.taldano.sports.testing.EventScreens.shown;
import static com.taldano.sports.testing.EventScreens.text;
import static com.taldano.sports.testing.EventScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.taldano.sports.R;
import com.taldano.sports.testing.EventScreens;
import com.taldano.sports.fragment.home.MainTabHostActivity;
import com.taldano.sports.fragment.home.MyAttentionFragment;
import com.taldano.sports.fragment.message.MessageCenterFragment;
import com.taldano.sports.fragment.setting.SettingMainFragment;
import com.taldano.sports.fragment.teaminformation.PlayerCardFragment;
import com.taldano.sports.fragment.teaminformation.TeamInformation;
import com.taldano.sports.testing.AccountScreens;
import com.taldano.sports.testing.Screens;
import com.taldano.sports.testing.StandInServers;
import com.taldano.sports.utils.SPUtils;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The personal centre, the profile and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {
    @Rule
    public StandInServers servers = new StandInServers();

    private String user() throws Exception {
        return EventScreens.as(servers, "13800000001", "/user/getUserById.do", "userId=1");
    }

    private static Activity profile(MainTabHostActivity home) {
        EventScreens.tab(home, 3);
        return open(home.findViewById(R.id.login_header_layout));
    }

    private static Fragment tapRow(Activity list, int id) {
        ListView rows = (ListView) list.findViewById(id);
        Screens.waitUntil("rows", () -> rows.getChildCount() > 0);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        return shown(EventScreens.next());
    }

    @Test
    public void theCentreShowsTheUserAndOpensItsScreens() throws Exception {
        AccountScreens.logIn("13800000001");
        MainTabHostActivity home = Screens.openHome();
        EventScreens.tab(home, 3);
        Screens.waitUntil("the user", () -> "测试队长".equals(text(home, R.id.tv_personal_name)));
        assertEquals((LocalDate.now().getYear() - 1983) + "岁", text(home, R.id.tv_personal_age));
        assertEquals("178", text(home, R.id.tv_personal_height));
        assertEquals("66", text(home, R.id.tv_personal_weight));
        assertEquals(6, ((ViewGroup) home.findViewById(R.id.ll_happys)).getChildCount());

        Activity teams = mine(home, R.string.my_team);
        Screens.waitUntil("my team", () -> Screens.visibleTexts(teams.findViewById(R.id.lv_my_team)).contains("朝阳飞虎"));
        assertTrue(Screens.visibleTexts(teams.findViewById(R.id.lv_my_team)).contains("城市篮球联赛"));
        Fragment team = tapRow(teams, R.id.lv_my_team);
        assertSame(TeamInformation.class, team.getClass());
        assertEquals("1", team.getArguments().getString("teamId"));
        assertSame(MessageCenterFragment.class, shown(mine(home, R.string.my_messager)).getClass());
        assertSame(SettingMainFragment.class, shown(mine(home, R.string.personal_setting)).getClass());
        assertSame(MyAttentionFragment.class, shown(mine(home, R.string.personal_follow)).getClass());

        // the profile (its edits: PersonalInformationTest) opens the member cards
        Activity me = profile(home);
        assertEquals("王测试", text(me, R.id.personal_realname_text));
        Activity cards = open(me.findViewById(R.id.personal_member_card_layout));
        Screens.waitUntil("my card", () -> Screens.visibleTexts(cards.findViewById(R.id.lv_member_card)).contains("NO.4"));
        assertTrue(Screens.visibleTexts(cards.findViewById(R.id.lv_member_card)).containsAll(Arrays.asList("朝阳飞虎", "王测试")));
        assertSame(PlayerCardFragment.class, tapRow(cards, R.id.lv_member_card).getClass());
    }

    @Test
    public void hobbiesAreSavedAndTheRealNameWantsAValidIdNumber() throws Exception {
        AccountScreens.logIn("13800000001");
        Activity me = profile(Screens.openHome());
        Activity hobbies = open(me.findViewById(R.id.personal_hobby_layout));
        GridView grid = (GridView) hobbies.findViewById(R.id.gv_hobby);
        Screens.waitUntil("hobbies", () -> grid.getChildCount() > 7);
        View basketball = grid.getChildAt(1).findViewById(R.id.ib_hobby);
        assertEquals(View.VISIBLE, basketball.getVisibility());
        for (int cell : new int[] {1, 2}) {
            grid.getChildAt(cell).findViewById(R.id.cb_hobby).performClick();
        }
        assertEquals(View.GONE, basketball.getVisibility());
        hobbies.findViewById(R.id.bt_save).performClick();
        assertEquals("至少选择一项", toast());
        for (int cell : new int[] {1, 7}) {
            grid.getChildAt(cell).findViewById(R.id.cb_hobby).performClick();
        }
        hobbies.findViewById(R.id.bt_save).performClick();
        Screens.waitUntil("saved", hobbies::isFinishing);
        assertEquals("1,7", SPUtils.getUserInfoString("hobbys", ""));
        assertTrue(servers.sports("/user/login.do", "mobile=13800000001&password=123456")
                .contains("\"hobbys\": [{\"hobbyId\": 1}, {\"hobbyId\": 7}]"));

        // as for a user who has not given an ID number yet (every seeded user has one)
        SPUtils.saveUserInfoString("idCardNum", "");
        Activity realName = open(me.findViewById(R.id.personal_realname_layout));
        assertFalse(realName.findViewById(R.id.et_real_name).isEnabled());
        assertEquals("王测试", text(realName, R.id.et_real_name));
        EditText id = (EditText) realName.findViewById(R.id.et_id_card);
        String[] refused = {"", "12345", "11010119830202100Y"};
        String[] says = {"身份证号码不能为空", "请输入正确的身份证号码", "请输入正确的身份证号码"};
        for (int i = 0; i < refused.length; i++) {
            id.setText(refused[i]);
            realName.findViewById(R.id.bt_save).performClick();
            assertEquals(says[i], toast());
            assertFalse(realName.isFinishing());
        }
        id.setText("11010119830202100X");
        realName.findViewById(R.id.bt_save).performClick();
        Screens.waitUntil("saved", realName::isFinishing);
        assertTrue(user().contains("\"idCardNum\": \"11010119830202100X\""));
        assertEquals("11010119830202100X", SPUtils.getUserInfoString("idCardNum", ""));
    }
}
