package com.taldano.sports.fragment.matchday;

import static com.taldano.sports.testing.EventScreens.open;
import static com.taldano.sports.testing.EventScreens.row;
import static com.taldano.sports.testing.EventScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.data.MatchTimeData;
import com.taldano.sports.testing.EventScreens;
import com.taldano.sports.fragment.matchday.img.ImagePagerActivity;
import com.taldano.sports.testing.Screens;
import com.taldano.sports.testing.StandInServers;

import java.io.File;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The schedule of the basketball league (match days, results, reports, photos, videos). */
@RunWith(RobolectricTestRunner.class)
public class MatchdayTest {
    @Rule
    public StandInServers servers = new StandInServers();

    /** The schedule, opened from the basketball page of the events tab. */
    private static Activity schedule() {
        return open(EventScreens.event(Screens.openHome(), 0).findViewById(R.id.matchday_text));
    }

    private static String shows(Activity a, int id) {
        return Screens.visibleTexts(a.findViewById(id)).toString();
    }

    /** Waits for the shown results (the pages ask the server 100 ms after a change). */
    private static void results(Activity md, String text) {
        Screens.settle(150);
        Screens.waitUntil("results with " + text, () -> shows(md, R.id.match_result_list).contains(text));
    }

    private static ListView page(Activity md, int tab, int list, int rows) {
        md.findViewById(tab).performClick();
        Screens.settle(150);
        ListView l = md.findViewById(list);
        Screens.waitUntil(rows + " rows", () -> rows(l) == rows);
        return l;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The venue list of the dialog shown last, if it is the venue dialog. */
    private static ListView venues() {
        Dialog shown = ShadowDialog.getLatestDialog();
        return shown == null ? null : shown.findViewById(R.id.renren_dialog_list_view);
    }

    private static void touch(View v, int action, long down) {
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 50, 50, 0));
    }

    @Test
    public void theMatchDaysLoadAndADayOrAnArrowReloadsTheFourPages() {
        Activity md = schedule();
        results(md, "63 : 71");
        TextView day = md.findViewById(R.id.matchday_text);
        md.findViewById(R.id.iv_down_layout).performClick();
        ListView days = popup().getContentView().findViewById(R.id.lv_integal);
        assertEquals(11, days.getCount());
        String[] dates = new String[11];
        for (int i = 0; i < 11; i++) {
            dates[i] = ((MatchTimeData.Item) days.getItemAtPosition(i)).matchTime;
        }
        popup().dismiss();
        assertEquals(dates[0] + " 周擂台赛", day.getText().toString());
        assertTrue(shows(md, R.id.match_result_list).contains("场地 : 朝阳体育中心A馆 (北京市朝阳区体育中心1号), " + dates[0]
                + "\n14:00, 朝阳飞虎, 63 : 71, 东城雷霆, 场地 : 朝阳体育中心B馆 (北京市朝阳区体育中心2号)"));

        // the venue filter keeps the games of one venue
        md.findViewById(R.id.ground_select).performClick();
        Screens.waitUntil("the two venues", () -> venues() != null && venues().getCount() == 2);
        ListView venues = venues();
        venues.performItemClick(venues.getChildAt(1), 1, 1);
        Screens.waitUntil("venue B", () -> !shows(md, R.id.match_result_list).contains("朝阳飞虎"));
        String venueB = shows(md, R.id.match_result_list);
        assertTrue(venueB.contains("海淀猛龙, 67 : 60, 西城火箭"));
        assertEquals(venueB, venueB.indexOf("67 : 60"), venueB.lastIndexOf("67 : 60"));
        assertEquals("北京市朝阳区体育中心2号\n朝阳体育中心B馆", EventScreens.text(md, R.id.ground_select_content));

        ListView reports = page(md, R.id.tab1, R.id.match_report_list, 2);
        assertTrue(Screens.visibleTexts(row(reports, 0)).contains("朝阳体育中心A馆 比赛报道"));
        page(md, R.id.tab2, R.id.match_picture_list, 2);
        page(md, R.id.tab3, R.id.match_video_list, 2);

        // the next schedule has no games played yet: the shown page reloads empty, and so do the others
        md.findViewById(R.id.matchday_rightarrow).performClick();
        assertEquals(dates[8] + " 周擂台赛", day.getText().toString());
        page(md, R.id.tab3, R.id.match_video_list, 0);
        page(md, R.id.tab2, R.id.match_picture_list, 0);
        page(md, R.id.tab1, R.id.match_report_list, 0);
        md.findViewById(R.id.tab0).performClick();
        results(md, "待定");

        // a day chosen from the list, then the one before it
        md.findViewById(R.id.iv_down_layout).performClick();
        Screens.settle(100);
        PopupWindow picker = popup();
        ((ListView) picker.getContentView().findViewById(R.id.lv_integal)).getChildAt(1).performClick();
        assertFalse(picker.isShowing());
        Screens.settle(300);
        assertEquals(dates[1] + " 周擂台赛", day.getText().toString());
        results(md, "朝阳飞虎, 85 : 63, 海淀猛龙");
        md.findViewById(R.id.matchday_lefttarrow).performClick();
        assertEquals(dates[2] + " 周擂台赛", day.getText().toString());
        Screens.settle(150);
        Screens.waitUntil("the day before", () -> !shows(md, R.id.match_result_list).contains("85 : 63"));
        results(md, "朝阳飞虎");
        page(md, R.id.tab2, R.id.match_picture_list, 2);
    }

    @Test
    public void aPhotoOpensInThePagerThatPagesAndSavesThePicture() {
        Activity md = schedule();
        results(md, "63 : 71");
        ViewGroup wall = row(page(md, R.id.tab2, R.id.match_picture_list, 2), 1).findViewById(R.id.activity_img);
        assertEquals(4, wall.getChildCount());
        Activity viewer = open(wall.getChildAt(2));
        assertTrue(viewer instanceof ImagePagerActivity);
        String[] urls = viewer.getIntent().getStringArrayExtra("image_urls");
        assertEquals(servers.sportsUrl() + "/images/match/44-3.png", urls[3]);
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(4, pager.getAdapter().getCount());

        pager.setCurrentItem(3);
        Screens.settle(200);
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 3)).getView();
        assertEquals(urls[3], ((Fragment) pager.getAdapter().instantiateItem(pager, 3)).getArguments().getString("url"));
        Screens.waitUntil("the picture", () -> page.findViewById(R.id.loading).getVisibility() == View.GONE);
        View image = page.findViewById(R.id.image);

        // a long press offers to save the picture
        long down = SystemClock.uptimeMillis();
        touch(image, MotionEvent.ACTION_DOWN, down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(image, MotionEvent.ACTION_UP, down);
        PopupWindow menu = popup();
        assertTrue(menu.isShowing());
        try {
            menu.getContentView().findViewById(R.id.save).performClick();
        } catch (NullPointerException e) {
            // Robolectric's legacy graphics cannot decode an image file (ImageDecoder.nCreate for a
            // file descriptor is not shadowed), so MediaStore.insertImage fails after the file is written.
            assertEquals("android.graphics.ImageDecoder", e.getStackTrace()[0].getClassName());
        }
        assertFalse(menu.isShowing());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Taldano").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
        assertEquals(viewer.getString(R.string.save_image_success), EventScreens.toast());

        // a tap closes the pager
        down = SystemClock.uptimeMillis();
        touch(image, MotionEvent.ACTION_DOWN, down);
        touch(image, MotionEvent.ACTION_UP, down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void offlineTheScheduleOffersAReloadThatLoadsItOnceOnline() {
        Activity ball = EventScreens.event(Screens.openHome(), 0);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity md = open(ball.findViewById(R.id.matchday_text));
        Screens.waitUntil("the error view", () -> md.findViewById(R.id.default_view).getVisibility() == View.VISIBLE);
        assertEquals("", ((TextView) md.findViewById(R.id.matchday_text)).getText().toString());

        shadowOf(cm).setActiveNetworkInfo(online);
        md.findViewById(R.id.list_network_error_reload_tv).performClick();
        results(md, "63 : 71");
        Screens.waitUntil("the day", () -> ((TextView) md.findViewById(R.id.matchday_text)).getText().toString().endsWith(" 周擂台赛"));
        assertEquals(View.GONE, md.findViewById(R.id.default_view).getVisibility());
    }
}
