package com.taldano.sports.fragment.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.taldano.sports.R;
import com.taldano.sports.testing.AccountScreens;
import com.taldano.sports.testing.Screens;
import com.taldano.sports.testing.StandInServers;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SettingPushSwitchTest {
    @Rule
    public StandInServers servers = new StandInServers();

    private static void tap(View v) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 2, 2, 0));
    }

    private static List<String> analytics() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            events.add(item.msg);
        }
        return events;
    }

    @Test
    public void thePushSwitchStopsAndResumesPushAndRecordsEachWay() {
        AccountScreens.logIn("13800000001");
        Activity settings = AccountScreens.openRow(Screens.openHome(), R.string.personal_setting);
        View push = settings.findViewById(R.id.push_button);

        tap(push);
        assertTrue(JPushInterface.isPushStopped(settings));
        assertEquals("event um_mine_setting_pushOff", analytics().get(analytics().size() - 1));
        tap(push);
        assertFalse(JPushInterface.isPushStopped(settings));
        assertEquals("event um_mine_setting_pushOn", analytics().get(analytics().size() - 1));

        // a touch that the scrolling page takes over changes nothing
        int recorded = analytics().size();
        long now = SystemClock.uptimeMillis();
        push.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
        push.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_CANCEL, 2, 2, 0));
        assertFalse(JPushInterface.isPushStopped(settings));
        assertEquals(recorded, analytics().size());
    }
}
