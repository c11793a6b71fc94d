package com.taldano.sports.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.taldano.sports.R;
import com.taldano.sports.fragment.guide.GuideFragment;
import com.taldano.sports.fragment.home.HomeEventFragment;
import com.taldano.sports.fragment.home.HomeHotFragment;
import com.taldano.sports.fragment.home.HomeNewsFramgnet;
import com.taldano.sports.fragment.home.MainTabHostActivity;
import com.taldano.sports.fragment.personalcenter.PersonalCenterFragment;
import com.taldano.sports.testing.Screens;
import com.taldano.sports.testing.StandInServers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public StandInServers servers = new StandInServers();

    private static Fragment shownTab(MainTabHostActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void firstStartShowsTheFourPageGuideOnceThenTheHome() {
        Screens.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity guide = Screens.followNextStarted();
        assertTrue(guide instanceof TerminalActivity);
        Screens.waitUntil("guide pages", () -> guide.findViewById(R.id.new_feature_gallery) != null);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.new_feature_gallery);
        assertEquals(4, pager.getAdapter().getCount());
        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page);
            Screens.settle(100);
        }
        View go = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.new_feature_go);
            if (button.getVisibility() == View.VISIBLE) {
                go = button;
            }
        }
        go.performClick();
        Screens.settle(300);
        assertTrue(Screens.followNextStarted() instanceof MainTabHostActivity);

        // the next start goes straight to the home
        Screens.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainTabHostActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void homeOpensAtTheFirstTabAndEachTabCanBeChosen() {
        MainTabHostActivity home = Screens.openHome();
        assertTrue(shownTab(home) instanceof HomeHotFragment);
        ViewGroup bar = (ViewGroup) home.findViewById(R.id.tab_bar);
        Class<?>[] tabs = {HomeHotFragment.class, HomeEventFragment.class, HomeNewsFramgnet.class,
                PersonalCenterFragment.class};
        for (int i = tabs.length - 1; i >= 0; i--) {
            bar.getChildAt(i).performClick();
            Screens.settle(100);
            assertSame(tabs[i], shownTab(home).getClass());
        }

        // a notification opens the home on the tab it names
        MainTabHostActivity.openHomeActivity(RuntimeEnvironment.getApplication(), 2, null);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainTabHostActivity fromNotice = Screens.start(MainTabHostActivity.class, open);
        assertTrue(shownTab(fromNotice) instanceof HomeNewsFramgnet);
    }
}
