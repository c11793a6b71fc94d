package com.taldano.sports.view;

import static com.taldano.sports.testing.EventScreens.open;
import static com.taldano.sports.testing.EventScreens.pull;
import static com.taldano.sports.testing.EventScreens.rows;
import static com.taldano.sports.testing.EventScreens.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavex.mobile.android.network.talk.TalkManager;
import com.meltavex.mobile.android.ui.RenrenConceptDialog;
import com.meltavex.mobile.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;
import com.taldano.sports.R;
import com.taldano.sports.fragment.home.MainTabHostActivity;
import com.taldano.sports.testing.AccountScreens;
import com.taldano.sports.testing.Screens;
import com.taldano.sports.testing.StandInServers;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.view.viewpagerindicator.CirclePageIndicator;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

/** The shared list, error view, indicators and confirm dialog, on the screens that use them. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    @Rule
    public StandInServers servers = new StandInServers();

    private NetworkInfo online;

    private void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (online == null) {
            online = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(on ? online : null);
    }

    /** Each library's own R table names its own texts. */
    @Test
    public void theLibrariesShowTheirOwnTexts() {
        MainTabHostActivity home = Screens.openHome();
        assertEquals("群聊801", TalkManager.getString(
                com.meltavex.mobile.android.network.talk.R.string.unknown_room, "801"));
        RenrenPullToRefreshListView list = new RenrenPullToRefreshListView(home);
        list.hideAutoLoadMore();
        list.showNoMoreResult(null);
        ListView rows = list.getRefreshableView();
        rows.setAdapter(new ArrayAdapter<String>(home, 0));
        TextView footer = (TextView) rows.getAdapter().getView(0, null, rows)
                .findViewById(com.meltavex.mobile.renren_framework.R.id.pulldown_footer_text);
        assertEquals("没有更多了", footer.getText().toString());
    }

    @Test
    public void aListLoadsItsNextPageAndOfflineShowsTheErrorViewWhoseReloadBringsTheListBack() {
        // events tab → basketball league → its ranking, players (22 of them: pages of 20 and 2)
        ListView events = (ListView) tab(Screens.openHome(), 1).getView().findViewById(R.id.event_picture_list);
        Screens.waitUntil("events", () -> rows(events) > 0);
        events.setSelection(events.getHeaderViewsCount());
        Screens.settle(100);
        Activity league = open(events.getChildAt(events.getHeaderViewsCount() - events.getFirstVisiblePosition()));
        Activity rank = open(league.findViewById(R.id.rank_text));
        GreatListView list = (GreatListView) rank.findViewById(R.id.lv_team_info);
        rank.findViewById(R.id.rb_player_rank).performClick();
        Screens.waitUntil("first page", () -> rows(list) == 20 && !list.isPullRefreshing());

        TextView footer = (TextView) list.findViewById(R.id.glistview_footer_hint_textview);
        list.setSelection(list.getHeaderViewsCount() + 19);
        Screens.waitUntil("next page at the end of the list", () -> rows(list) == 22);
        assertEquals(rank.getString(R.string.no_more), footer.getText().toString());

        View error = rank.findViewById(R.id.default_view);
        assertEquals(View.GONE, error.getVisibility());
        network(false);
        pull(list);
        Screens.waitUntil("error view", () -> error.getVisibility() == View.VISIBLE && !list.isPullRefreshing());
        network(true);
        error.findViewById(R.id.list_network_error_reload_tv).performClick();
        Screens.waitUntil("reload", () -> error.getVisibility() == View.GONE && rows(list) == 20 && !list.isPullRefreshing());

        // the reload starts paging again: a tap on the footer loads the next page
        assertEquals(rank.getString(R.string.xlistview_footer_hint_normal), footer.getText().toString());
        list.findViewById(R.id.glistview_footer_content).performClick();
        Screens.waitUntil("next page by the footer", () -> rows(list) == 22);
    }

    /** Centre of the filled dot, relative to the ring of the first page, in ring spacings. */
    private static float dot(CirclePageIndicator dots) {
        Canvas canvas = new Canvas();
        dots.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        int n = drawn.getCirclePaintHistoryCount();
        float first = drawn.getDrawnCircle(0).centerX;
        return (drawn.getDrawnCircle(n - 1).centerX - first) / (drawn.getDrawnCircle(1).centerX - first);
    }

    /** Turns the pager to the page and lets it settle frame by frame, as a drawn screen does. */
    private static void turn(ViewPager pager, int page) {
        pager.setCurrentItem(page);
        for (int frame = 0; frame < 15; frame++) {
            pager.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void theIndicatorsFollowTheirPagers() {
        MainTabHostActivity home = Screens.openHome();
        View hot = tab(home, 0).getView();
        ViewPager carousel = (ViewPager) hot.findViewById(R.id.pager);
        CirclePageIndicator dots = (CirclePageIndicator) hot.findViewById(R.id.indicator);
        assertEquals(0f, dot(dots), 0.01f);
        turn(carousel, 2);
        assertEquals(2f, dot(dots), 0.01f);

        // the news tabs: a swipe of the pager moves the selection and the line, a tab tap the pager
        View news = tab(home, 2).getView();
        ViewPager pager = (ViewPager) news.findViewById(R.id.pager);
        int[] tabs = {R.id.tab_one, R.id.tab_two, R.id.tab_three, R.id.tab_four};
        turn(pager, 2);
        for (int i = 0; i < 4; i++) {
            assertEquals("tab " + i, i == 2, news.findViewById(tabs[i]).isSelected());
        }
        int third = news.findViewById(R.id.tab_three).getLeft();
        assertTrue(third > 0);
        assertEquals(third, news.findViewById(R.id.tab_line_layout).getTranslationX(), 0.5f);
        news.findViewById(R.id.tab_two).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(news.findViewById(R.id.tab_two).isSelected());
        assertFalse(news.findViewById(R.id.tab_three).isSelected());
    }

    @Test
    public void theLogoutConfirmKeepsTheUserOnCancelAndLogsOutOnConfirm() {
        AccountScreens.logIn("13800000001");
        Activity settings = AccountScreens.openRow(Screens.openHome(), R.string.personal_setting);
        settings.findViewById(R.id.logout).performClick();
        RenrenConceptDialog confirm = (RenrenConceptDialog) ShadowDialog.getLatestDialog();
        assertTrue(Screens.visibleTexts(confirm.getWindow().getDecorView()).contains(settings.getString(R.string.logout_confirm_tip)));
        confirm.findViewById(R.id.renren_dialog_cancel_btn).performClick();
        Screens.settle(300);
        assertFalse(confirm.isShowing());
        assertTrue(UserInfo.getInstance().isLogin());
        assertFalse(settings.isFinishing());

        settings.findViewById(R.id.logout).performClick();
        RenrenConceptDialog again = (RenrenConceptDialog) ShadowDialog.getLatestDialog();
        again.findViewById(R.id.renren_dialog_ok_btn).performClick();
        Screens.waitUntil("logout", () -> !UserInfo.getInstance().isLogin() && settings.isFinishing());
        assertFalse(again.isShowing());
        assertSame(MainTabHostActivity.class, Screens.followNextStarted().getClass());
    }
}
