package com.taldano.sports.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;

import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonParser;
import com.taldano.sports.R;
import com.taldano.sports.fragment.home.MainTabHostActivity;
import com.taldano.sports.testing.AccountScreens;
import com.taldano.sports.testing.Screens;
import com.taldano.sports.testing.StandInServers;
import com.taldano.sports.thirdpart.ShareUrlEncoder;
import com.taldano.sports.view.CustomSelectionBar;
import com.taldano.sports.view.CustomSelectionBar.POSITION;
import com.taldano.sports.view.TopActionBarWithCsb;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The helpers that no screen reaches yet, called as their callers would, in the running app. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Rule
    public StandInServers servers = new StandInServers();

    private static String cached(String type, String key) {
        JsonObject value = (JsonObject) JasonFileUtil.getJasonValueFromCache(type, key);
        return value == null ? null : value.getString("v");
    }

    @Test
    public void aJsonValueIsCachedAndReadBackForItsUserOnly() {
        String funds = JasonFileUtil.JASONCACHETYPE.MY_OWN_FUND;
        String history = JasonFileUtil.JASONCACHETYPE.MY_SEARCH_HISTORY;
        AccountScreens.logIn("13800000011");
        JasonFileUtil.saveJasonIntoCache(funds, JsonParser.parse("{\"v\":\"eleven\"}"));
        JasonFileUtil.saveJasonIntoCache(history, "q", JsonParser.parse("{\"v\":\"search\"}"));
        assertEquals("eleven", cached(funds, ""));
        assertEquals("search", cached(history, "q"));

        AccountScreens.logIn("13800000001");
        assertNull(cached(funds, ""));
        JasonFileUtil.saveJasonIntoCache(funds, JsonParser.parse("{\"v\":\"one\"}"));
        assertEquals("one", cached(funds, ""));
        JasonFileUtil.deleteCache(funds, "");
        assertNull(cached(funds, ""));

        AccountScreens.logIn("13800000011");
        assertEquals("eleven", cached(funds, ""));
        assertEquals("search", cached(history, "q"));
    }

    @Test
    public void thePasswordDialogReportsOnlyAFullEntryAndCancels() {
        MainTabHostActivity home = Screens.openHome();
        List<String> told = new ArrayList<>();
        DialogUtills.DialogLisenter listener = new DialogUtills.DialogLisenter() {
            public void prepare() {
            }

            public void confirm() {
                told.add(DialogUtills.mPassword);
            }

            public void cancel() {
                told.add("cancel");
            }
        };
        DialogUtills.showDialog(home, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        EditText input = (EditText) dialog.findViewById(R.id.grid_password_input);
        assertTrue("the grid takes the typing", input.hasFocus());
        input.setText("12345");
        dialog.findViewById(R.id.withdraw_confirm).performClick();
        Screens.settle(100);
        assertEquals("请输入六位交易密码", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        input.append("6");
        assertEquals(6, Collections.frequency(Screens.visibleTexts(dialog.findViewById(R.id.withdraw_cash_password)), "\u25CF"));
        dialog.findViewById(R.id.withdraw_confirm).performClick();
        assertFalse(dialog.isShowing());

        DialogUtills.showDialog(home, listener);
        Dialog second = ShadowDialog.getLatestDialog();
        ((EditText) second.findViewById(R.id.grid_password_input)).setText("12");
        second.findViewById(R.id.withdraw_cancel).performClick();
        assertFalse(second.isShowing());
        assertEquals(Arrays.asList("123456", "cancel"), told);
        assertEquals("", DialogUtills.mPassword);
    }

    @Test
    public void theSelectionBarTakesTheTitlesPlaceAndSwitchesSides() {
        TopActionBarWithCsb bar = new TopActionBarWithCsb(Screens.openHome());
        bar.setTitle("排行");
        List<POSITION> told = new ArrayList<>();
        bar.setCustomSelectionBarListener(told::add);
        bar.showCustomSelectionBar(true);
        CustomSelectionBar csb = (CustomSelectionBar) bar.findViewById(R.id.csb_topbar_title);
        assertEquals(View.GONE, bar.getTitleView().getVisibility());
        assertEquals(View.VISIBLE, csb.getVisibility());
        Button left = (Button) csb.getChildAt(0);
        Button right = (Button) csb.getChildAt(1);
        right.performClick();
        int orange = bar.getResources().getColor(R.color.testing_orange);
        assertEquals(orange, left.getCurrentTextColor());
        assertEquals(bar.getResources().getColor(R.color.common_white), right.getCurrentTextColor());
        right.performClick();
        left.performClick();
        assertEquals(Arrays.asList(POSITION.RIGHT, POSITION.LEFT), told);
        assertEquals(orange, right.getCurrentTextColor());
        bar.showCustomSelectionBar(false);
        assertEquals(View.VISIBLE, bar.getTitleView().getVisibility());
        assertEquals(View.GONE, csb.getVisibility());
    }

    @Test
    public void anAnimationStartsOnItsViewAndScreenChangesSlideAsNamed() {
        MainTabHostActivity home = Screens.openHome();
        View tabs = home.findViewById(R.id.tab_bar);
        AnimationManager.startAnimation(tabs, R.anim.fade_in);
        Animation fade = tabs.getAnimation();
        assertEquals(android.view.animation.AnimationUtils.loadAnimation(home, R.anim.fade_in).getDuration(), fade.getDuration());
        AnimationManager.startAnimation(tabs, 0);
        assertSame("a missing animation starts nothing", fade, tabs.getAnimation());

        AnimationManager.overridePendingTransition(home, AnimationManager.ActivityAction.EXIT,
                AnimationManager.ActivityAnimationType.TRANSLATE_EXIT_TO_LEFT);
        assertEquals(R.anim.activity_left_exit, shadowOf(home).getPendingTransitionExitAnimationResourceId());
        AnimationManager.overridePendingTransition(home, AnimationManager.ActivityAction.EXIT,
                AnimationManager.ActivityAnimationType.TRANSLATE_EXIT_TO_RIGHT);
        assertEquals(R.anim.activity_right_exit, shadowOf(home).getPendingTransitionExitAnimationResourceId());
        AnimationManager.overridePendingTransition(home, AnimationManager.ActivityAction.ENTER,
                AnimationManager.ActivityAnimationType.TRANSLATE_ENTER_FROM_RIGHT);
        assertEquals(R.anim.activity_right_enter, shadowOf(home).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void aFeedShareLinkReadsBackToItsIdAndTag() {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < 62; i++) {
            digits.append(ShareUrlEncoder.encode(i));
        }
        String link = ShareUrlEncoder.getFeedShareUri(5, ShareUrlEncoder.RENREN_SHARE);
        String code = link.substring((ShareUrlEncoder.SHARE_THIRD_URL + "/f/").length());
        long n = 0;
        for (char c : code.substring(0, code.length() / 2).toCharArray()) {
            n = n * 62 + digits.indexOf(String.valueOf(c));
        }
        assertEquals(5 * 100 + 1 + 100000, n);
        assertEquals(ShareUrlEncoder.getCheckCode(n), code.substring(code.length() / 2));
        // a tag without an index adds nothing
        assertEquals(ShareUrlEncoder.getFeedShareUri(5, null), ShareUrlEncoder.getFeedShareUri(5, ShareUrlEncoder.QZONE_SHARE));
    }
}
