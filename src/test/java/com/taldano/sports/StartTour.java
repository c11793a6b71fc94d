package com.taldano.sports;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.meltavex.mobile.android.network.talk.TalkManager;
import com.meltavex.mobile.android.network.talk.messagecenter.ConnectionManager;
import com.taldano.sports.activity.WelcomeActivity;
import com.taldano.sports.fragment.home.MainTabHostActivity;
import com.taldano.sports.testing.AccountScreens;
import com.taldano.sports.testing.Screens;
import com.taldano.sports.testing.StandInServers;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: the stand-in servers from stubs/ and the app from its launcher under
 * Robolectric, following it from its start and printing what each screen shows. Not part of the test
 * run (pom.xml leaves it out); run it with -Dtest=StartTour.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTour {
    @Rule
    public StandInServers servers = new StandInServers();

    private static void print(String screen, Activity activity) {
        Screens.settle(800);
        System.out.println("\n== " + screen + " (" + activity.getClass().getSimpleName() + ")");
        for (String text : Screens.visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println("   " + text.replace('\n', ' '));
        }
    }

    @Test
    public void tour() {
        System.out.println("Stand-in sports server at " + servers.sportsUrl() + ", talk server at " + servers.talkUrl());
        Screens.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity guide = Screens.followNextStarted();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.new_feature_gallery);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page);
            print("Guide page " + (page + 1), guide);
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
            View go = pager.getChildAt(i).findViewById(R.id.new_feature_go);
            if (go.getVisibility() == View.VISIBLE) {
                go.performClick();
            }
        }
        Screens.settle(300);
        MainTabHostActivity home = (MainTabHostActivity) Screens.followNextStarted();
        ViewGroup bar = (ViewGroup) home.findViewById(R.id.tab_bar);
        String[] tabs = {"Hot", "Events", "News", "Mine"};
        for (int i = 0; i < tabs.length; i++) {
            bar.getChildAt(i).performClick();
            print("Home, tab " + tabs[i], home);
        }

        home.findViewById(R.id.login_header_layout).performClick();
        Activity login = Screens.followNextStarted();
        print("Login", login);
        ((EditText) login.findViewById(R.id.phone_edit)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password_edit)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        Screens.waitUntil("the login", login::isFinishing);
        // back on the home, as the system brings it back
        AccountScreens.returnResult(login, home, shadowOf(home).getNextStartedActivityForResult().requestCode);
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(home);
        system.callActivityOnStop(home);
        system.callActivityOnRestart(home);
        system.callActivityOnStart(home);
        system.callActivityOnResume(home);
        print("Home, tab Mine, logged in", home);
        // the talk client started with the login; the app in front polls at once
        Screens.waitUntil("the talk connection", () -> {
            TalkManager.INSTANCE.onAppFore();
            return ConnectionManager.isConnected();
        });
        System.out.println("\n== Talk: user " + TalkManager.INSTANCE.getUserId() + " connected to " + servers.talkUrl());
    }
}
