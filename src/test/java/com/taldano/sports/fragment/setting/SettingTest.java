package com.taldano.sports.fragment.setting;

import static com.taldano.sports.testing.AccountScreens.tap;
import static com.taldano.sports.testing.AccountScreens.toast;
import static com.taldano.sports.testing.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.fragment.home.MainTabHostActivity;
import com.taldano.sports.testing.AccountScreens;
import com.taldano.sports.testing.Screens;
import com.taldano.sports.testing.StandInServers;
import com.taldano.sports.utils.SettingManager;
import com.taldano.sports.utils.UserInfo;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    @Rule
    public StandInServers servers = new StandInServers();

    /** The settings, from the personal tab of a logged-in user. */
    private static Activity openSettings() {
        AccountScreens.logIn("13800000001");
        return AccountScreens.openRow(Screens.openHome(), R.string.personal_setting);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theVersionIsShownAnUpdateFoundAndTheAboutPageOpened() {
        Activity settings = openSettings();
        assertEquals("版本 1.0", text(settings, R.id.setting_version_check));
        assertEquals(View.GONE, settings.findViewById(R.id.setting_service_ip).getVisibility());
        Screens.waitUntil("the home's own update check", () -> !"time".equals(SettingManager.getInstance().getLastVersiondateTime()));
        SettingManager.getInstance().setIsHasNewVersion(false);
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(settings, R.id.setting_version_check);
        Screens.waitUntil("the update dialog", () -> ShadowDialog.getShownDialogs().size() > dialogs);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(String.join("|", Screens.visibleTexts(update.getWindow().getDecorView())).contains("新增赛程视频"));
        assertTrue(SettingManager.getInstance().getIsHasNewVersion());

        tap(settings, R.id.setting_about);
        Activity about = Screens.followNextStarted();
        assertTrue(Screens.visibleTexts(about.getWindow().getDecorView()).contains(about.getString(R.string.setting_about_us)));
    }

    @Test
    public void theCacheIsMeasuredAndCleared() throws Exception {
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[8192]);
        }
        Activity settings = openSettings();
        String before = text(settings, R.id.setting_cache);
        assertTrue(before, before.matches("缓存 +\\( [0-9.]+[KMG]B +\\)"));
        tap(settings, R.id.setting_cache_clear);
        assertEquals("清除缓存成功", toast());
        assertFalse(junk.exists());
        assertNotEquals(before, text(settings, R.id.setting_cache));
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() {
        Activity settings = openSettings();
        tap(settings, R.id.setting_feedback);
        Activity feedback = Screens.followNextStarted();
        type(feedback, R.id.advices, "   ");
        tap(feedback, R.id.submit_advice);
        assertEquals("你的意见还未填写哦！", toast());
        assertFalse(feedback.isFinishing());
        type(feedback, R.id.advices, "希望增加排球赛事");
        tap(feedback, R.id.submit_advice);
        Screens.waitUntil("the feedback screen closes", feedback::isFinishing);
        assertEquals("您的意见已收到，谢谢！", toast());
    }

    @Test
    public void logoutEndsTheSessionForgetsTheUserAndOpensThePersonalTab() throws Exception {
        Activity settings = openSettings();
        tap(settings, R.id.logout);
        AccountScreens.tapDialogButton(settings.getString(R.string.confirm));
        Screens.waitUntil("the settings close", settings::isFinishing);
        assertTrue(AccountScreens.serverLog(servers).contains("/user/logout.do"));
        assertFalse(UserInfo.getInstance().isLogin());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainTabHostActivity home = Screens.start(MainTabHostActivity.class, next);
        assertEquals(View.VISIBLE, home.findViewById(R.id.login_btn).getVisibility());
        assertTrue(home.findViewById(R.id.lv_personal_center).isShown());

        StandInServers.nextStart();
        assertFalse(UserInfo.getInstance().isLogin());
    }
}
