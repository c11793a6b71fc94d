package com.taldano.sports.fragment.createteam;

import static com.taldano.sports.testing.EventScreens.open;
import static com.taldano.sports.testing.EventScreens.shown;
import static com.taldano.sports.testing.EventScreens.text;
import static com.taldano.sports.testing.EventScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.GridView;

import com.taldano.sports.R;
import com.taldano.sports.activity.CommonShareActivity;
import com.taldano.sports.fragment.clip.ClipImageActivity;
import com.taldano.sports.testing.EventScreens;
import com.taldano.sports.fragment.teaminformation.TeamInformation;
import com.taldano.sports.testing.AccountScreens;
import com.taldano.sports.testing.Screens;
import com.taldano.sports.testing.StandInServers;
import com.taldano.sports.utils.SettingManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Creating a football team with its own logo, and joining one by its code. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {
    @Rule
    public StandInServers servers = new StandInServers();

    /** The create-or-join screen, from the football page of user 1, who plays no football yet. */
    private static Activity createOrJoin() {
        AccountScreens.logIn("13800000001");
        Activity football = EventScreens.event(Screens.openHome(), 1);
        return open(football.findViewById(R.id.join_team_text));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Hands the result of a finished screen back to the screen that started it. */
    private static void back(Activity finished, Activity caller) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        Screens.settle(100);
    }

    @Test
    public void aTeamIsCreatedWithACroppedLogoAndItsRecruitLinkShared() throws Exception {
        Activity create = createOrJoin();
        Activity logos = open(create.findViewById(R.id.tv_modify));
        GridView grid = (GridView) logos.findViewById(R.id.gv_team_logo);
        Screens.waitUntil("the logos", () -> grid.getAdapter() != null && grid.getChildCount() > 1);
        assertEquals(14, grid.getAdapter().getCount());

        // the first cell takes a photo of the user's own from the gallery, cropped
        grid.getChildAt(0).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.albums).performClick();
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = File.createTempFile("logo", ".png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(logos).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Activity clip = EventScreens.next();
        assertTrue(clip instanceof ClipImageActivity);
        clip.findViewById(R.id.id_action_clip).performClick();
        Screens.waitUntil("the crop", clip::isFinishing);
        back(clip, logos);
        logos.findViewById(R.id.bt_comfirm).performClick();
        assertTrue(logos.isFinishing());
        back(logos, create);

        type(create, R.id.et_team_name, "海淀飞鹰");
        create.findViewById(R.id.bt_create_team).performClick();
        Activity created = EventScreens.next();
        assertTrue(Screens.visibleTexts(created.getWindow().getDecorView()).contains("创建完成"));
        assertEquals("[海淀飞鹰, 王测试, 1/16, 至少5名队员]", Arrays.asList(
                text(created, R.id.tv_team_nm), text(created, R.id.tv_team_ln),
                text(created, R.id.tv_member_nm), text(created, R.id.tv_min_member)).toString());
        assertTrue(text(created, R.id.tv_aut).matches("T9K\\d{4}"));
        assertTrue(servers.sports("/team/invite.do?teamId=9", null).contains(servers.sportsUrl() + "/upload/"));
        assertEquals("[9, 1, 1]", Arrays.toString(SettingManager.getInstance().getTeamInfoString("1", 2)));

        Activity share = open(created.findViewById(R.id.rb_recruit_team));
        assertTrue(share instanceof CommonShareActivity);
        assertEquals(servers.sportsUrl() + "/team/invite.do?teamId=9", share.getIntent().getStringExtra("url_share"));
        Fragment team = shown(open(created.findViewById(R.id.rb_my_team)));
        assertTrue(team instanceof TeamInformation);
        assertEquals("9", team.getArguments().getString("teamId"));
    }

    @Test
    public void aTeamIsJoinedByItsCode() throws Exception {
        Activity join = createOrJoin();
        join.findViewById(R.id.rb_add_team).performClick();
        Screens.settle(100);
        type(join, R.id.et_request_code, "t5k1185");
        join.findViewById(R.id.bt_ensure).performClick();
        Screens.waitUntil("the team", () -> join.findViewById(R.id.bt_add_team) != null);
        assertEquals("[城市足球联赛, 朝阳联, 王测试]", Arrays.asList(text(join, R.id.tv_event_name),
                text(join, R.id.tv_team_name), text(join, R.id.et_player_name)).toString());
        join.findViewById(R.id.bt_add_team).performClick();
        Fragment team = shown(EventScreens.next());
        assertTrue(team instanceof TeamInformation);
        assertEquals("5", team.getArguments().getString("teamId"));
        assertEquals("已加入球队", toast());
        assertTrue(join.isFinishing());
        assertEquals("[5, 2, 7]", Arrays.toString(SettingManager.getInstance().getTeamInfoString("1", 2)));
    }

    @Test
    public void aNameALogoAndAValidCodeAreWanted() throws Exception {
        Activity create = createOrJoin();
        create.findViewById(R.id.bt_create_team).performClick();
        assertEquals("队名未填", toast());
        type(create, R.id.et_team_name, "朝阳联");
        create.findViewById(R.id.bt_create_team).performClick();
        EventScreens.waitForToast("队名已被使用");
        Activity logos = open(create.findViewById(R.id.tv_modify));
        logos.findViewById(R.id.bt_comfirm).performClick();
        assertEquals("请选择队标", toast());
        assertFalse(logos.isFinishing());

        create.findViewById(R.id.rb_add_team).performClick();
        Screens.settle(100);
        type(create, R.id.et_request_code, "T5K0000");
        create.findViewById(R.id.bt_ensure).performClick();
        EventScreens.waitForToast("邀请码无效");
        assertTrue(create.findViewById(R.id.bt_add_team) == null);
    }
}
