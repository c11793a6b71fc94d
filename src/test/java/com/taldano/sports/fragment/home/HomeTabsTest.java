package com.taldano.sports.fragment.home;

import static com.taldano.sports.testing.EventScreens.open;
import static com.taldano.sports.testing.EventScreens.pull;
import static com.taldano.sports.testing.EventScreens.row;
import static com.taldano.sports.testing.EventScreens.rows;
import static com.taldano.sports.testing.EventScreens.shown;
import static com.taldano.sports.testing.EventScreens.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalLoginActivity;
import com.taldano.sports.activity.WebVeiwActivity;
import com.taldano.sports.fragment.enroll.Enroll_selectFragment;
import com.taldano.sports.fragment.enroll.HomeEnrollOrderFragment;
import com.taldano.sports.fragment.event.EventFragment;
import com.taldano.sports.fragment.login.LoginFragment;
import com.taldano.sports.fragment.matchday.MatchdayFragment;
import com.taldano.sports.fragment.message.MessageDetailFragment;
import com.taldano.sports.fragment.rank.BasketBallRankFragment;
import com.taldano.sports.fragment.rank.FootRankFragment;
import com.taldano.sports.fragment.rank.RankHelpEnroll;
import com.taldano.sports.fragment.teaminformation.TeamInformation;
import com.taldano.sports.testing.AccountScreens;
import com.taldano.sports.testing.Screens;
import com.taldano.sports.testing.StandInServers;
import com.taldano.sports.utils.SettingManager;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.view.GreatListView;
import com.meltavex.mobile.android.ui.RenrenConceptDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tabs, the event pages, the news pages and the web page, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    @Rule
    public StandInServers servers = new StandInServers();

    /** The events tab of a home opened from the launcher, with the six events of the stand-in. */
    private static GreatListView eventsTab() {
        Fragment events = tab(Screens.openHome(), 1);
        GreatListView list = (GreatListView) events.getView().findViewById(R.id.event_picture_list);
        Screens.waitUntil("events", () -> rows(list) == 6);
        return list;
    }

    /** The screen the view opens, as the fragment it shows. */
    private static Fragment openScreen(View tap) {
        return shown(open(tap));
    }

    private static void refreshes(GreatListView list, int rows) {
        pull(list);
        assertTrue("pull starts a refresh", list.isPullRefreshing());
        Screens.waitUntil("refresh", () -> !list.isPullRefreshing() && rows(list) == rows);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private NetworkInfo online;

    private void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (online == null) {
            online = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(on ? online : null);
    }

    private static int updateDialogs() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += d instanceof RenrenConceptDialog ? 1 : 0;
        }
        return n;
    }

    @Test
    public void hotTabLoadsRefreshesAndOpensNewsAndTheTwoLeagues() {
        MainTabHostActivity home = Screens.openHome();
        HomeHotFragment hot = (HomeHotFragment) shown(home);
        GreatListView list = (GreatListView) hot.getView().findViewById(R.id.home_list);
        ViewPager pager = (ViewPager) list.findViewById(R.id.pager);
        List<? extends View> pages = ((HomeHotFragment.ImageAdapter) pager.getAdapter()).viewList;
        Screens.waitUntil("hot news and events", () -> rows(list) == 8 && pages.get(3).hasOnClickListeners());
        assertEquals("赛事快讯3：西城火箭晋级月度决赛", ((TextView) row(list, 0).findViewById(R.id.textview)).getText());
        refreshes(list, 8);

        WebVeiwActivity web = (WebVeiwActivity) open(row(list, 0));
        assertEquals(servers.sportsUrl() + "/news/detail.do?id=3",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(Screens.visibleTexts(web.getWindow().getDecorView()).contains("赛事快讯3：西城火箭晋级月度决赛"));

        // carousel pages 3 and 4 are the basketball and football leagues (only the current page opens)
        list.setSelection(0);
        Screens.settle(100);
        pages.get(3).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        pager.setCurrentItem(3);
        Screens.settle(300);
        assertSame(BasketBallFragement.class, openScreen(pages.get(3)).getClass());
        assertEquals(1, UserInfo.getInstance().getEventId());
        list.setSelection(0);
        pager.setCurrentItem(4);
        Screens.waitUntil("last carousel page", () -> pages.get(4).hasOnClickListeners());
        Screens.settle(300);
        assertSame(FootBallFragment.class, openScreen(pages.get(4)).getClass());
        assertEquals(2, UserInfo.getInstance().getEventId());
    }

    @Test
    public void updateCheckShowsItsDialogOnlyOnceADay() {
        Screens.openHome();
        Screens.waitUntil("update dialog", () -> updateDialogs() == 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Screens.visibleTexts(dialog.getWindow().getDecorView()).contains("发现新版本"));
        dialog.dismiss();

        String earlierToday = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 12:00:01";
        SettingManager.getInstance().setLastVersiondateTime(earlierToday);
        Screens.openHome();
        Screens.waitUntil("second check", () -> !earlierToday.equals(SettingManager.getInstance().getLastVersiondateTime()));
        Screens.settle(200);
        assertEquals(1, updateDialogs());
    }

    @Test
    public void eventsTabLoadsRefreshesAndOpensAnEvent() {
        GreatListView list = eventsTab();
        refreshes(list, 6);

        assertSame(FootBallFragment.class, openScreen(row(list, 1)).getClass());
        assertEquals(2, UserInfo.getInstance().getEventId());
        Fragment run = openScreen(row(list, 2));
        assertSame(EventFragment.class, run.getClass());
        assertEquals("城市夜跑10公里", run.getArguments().getString("title"));
        assertEquals(3, UserInfo.getInstance().getEventId());
    }

    @Test
    public void newsTabLoadsItsFourPagesPagesOnAndRefreshes() throws Exception {
        MainTabHostActivity home = Screens.openHome();
        HomeNewsFramgnet news = (HomeNewsFramgnet) tab(home, 2);
        Screens.settle(600);
        int[] tabs = {R.id.tab_one, R.id.tab_two, R.id.tab_three, R.id.tab_four};
        String[] newest = {"联赛第4轮战报：朝阳联主场力克对手", "1月最佳球员评选揭晓，东城雷霆当选",
                "第2期训练营开营，海淀猛龙教练亲自指导", "赛事快讯3：西城火箭晋级月度决赛"};
        GreatListView[] lists = new GreatListView[4];
        for (int i = 0; i < 4; i++) {
            news.getView().findViewById(tabs[i]).performClick();
            Screens.settle(300);
            Fragment page = news.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
            GreatListView list = lists[i] = (GreatListView) page.getView().findViewById(R.id.home_list);
            Screens.waitUntil("news page " + i, () -> rows(list) == 6);
            assertEquals(newest[i], ((TextView) row(list, 0).findViewById(R.id.tv_information_describe)).getText());
        }

        // the end of the list asks for page 2, which is empty
        GreatListView last = lists[3];
        TextView footer = (TextView) last.findViewById(R.id.glistview_footer_hint_textview);
        row(last, 5);
        Screens.waitUntil("end of the news", () -> "没有更多了".equals(footer.getText().toString()));
        assertEquals(6, rows(last));
        refreshes(last, 6);

        WebVeiwActivity web = (WebVeiwActivity) open(row(last, 1));
        assertEquals(servers.sportsUrl() + "/news/detail.do?id=7",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(servers.sports("/news/detail.do?id=7", null).contains("赛事快讯7"));
    }

    @Test
    public void leaguePagesShowTheJoinLabelAndTheNoticeAndOpenTheirScreens() {
        GreatListView events = eventsTab();

        Activity basket = open(row(events, 0));
        Screens.waitUntil("notice", () -> basket.findViewById(R.id.notice_home).getVisibility() == View.VISIBLE);
        assertEquals("篮球周擂赛报名开始", text(basket, R.id.notice_home));
        assertEquals(basket.getString(R.string.home_creat_team), text(basket, R.id.join_team_text));
        Fragment notice = openScreen(basket.findViewById(R.id.improtant_notice));
        assertSame(MessageDetailFragment.class, notice.getClass());
        assertEquals("1", notice.getArguments().getString(MessageDetailFragment.MESSAGE_ID));
        assertSame(MatchdayFragment.class, openScreen(basket.findViewById(R.id.matchday_text)).getClass());
        assertSame(BasketBallRankFragment.class, openScreen(basket.findViewById(R.id.rank_text)).getClass());
        assertSame(HomeEnrollOrderFragment.class, openScreen(basket.findViewById(R.id.order_text)).getClass());
        assertSame(Enroll_selectFragment.class, openScreen(basket.findViewById(R.id.enroll_text)).getClass());
        Activity signIn = open(basket.findViewById(R.id.join_team_text));
        assertTrue(signIn instanceof TerminalLoginActivity);
        assertTrue(shown((FragmentActivity) signIn) instanceof LoginFragment);

        Activity foot = open(row(events, 1));
        Screens.waitUntil("notice", () -> foot.findViewById(R.id.notice_home).getVisibility() == View.VISIBLE);
        assertEquals("足球联赛积分榜更新", text(foot, R.id.notice_home));
        assertEquals("6", openScreen(foot.findViewById(R.id.notice_home)).getArguments()
                .getString(MessageDetailFragment.MESSAGE_ID));
        assertSame(FootRankFragment.class, openScreen(foot.findViewById(R.id.rank_text)).getClass());

        // signed in with a basketball team (user 1 plays in team 1 only)
        AccountScreens.logIn("13800000001");
        Activity mine = open(row(events, 0));
        assertEquals(mine.getString(R.string.home_my_team), text(mine, R.id.join_team_text));
        Fragment team = openScreen(mine.findViewById(R.id.join_team_text));
        assertSame(TeamInformation.class, team.getClass());
        assertEquals("1", team.getArguments().getString("teamId"));
        assertEquals("1", team.getArguments().getString("eventId"));
        Activity foot2 = open(row(events, 1));
        assertEquals(foot2.getString(R.string.home_creat_team), text(foot2, R.id.join_team_text));
    }

    @Test
    public void myAttentionListsTheFollowedEventsOrAnEmptyPage() throws Exception {
        AccountScreens.logIn("13800000001");
        MainTabHostActivity home = Screens.openHome();
        ListView centre = (ListView) tab(home, 3).getView().findViewById(R.id.lv_personal_center);
        Activity attention = openFollowed(centre);
        GreatListView list = (GreatListView) attention.findViewById(R.id.event_picture_list);
        Screens.waitUntil("followed events", () -> rows(list) == 3);
        assertEquals(new HashSet<>(Arrays.asList("1", "2", "3")), SettingManager.getInstance().getAttentInfo("1"));
        assertSame(EventFragment.class, openScreen(row(list, 2)).getClass());
        assertEquals(3, UserInfo.getInstance().getEventId());

        for (int id = 1; id <= 3; id++) {
            servers.sports("/activity/attent.do", "userId=1&follow=0&activityId=" + id);
        }
        GreatListView none = (GreatListView) openFollowed(centre).findViewById(R.id.event_picture_list);
        Screens.waitUntil("empty page", () -> Screens.visibleTexts(none).contains("暂无数据"));
        assertEquals(0, rows(none));
    }

    private static Activity openFollowed(ListView centre) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        int position = centre.getHeaderViewsCount();
        View item = row(centre, 0);
        assertTrue(Screens.visibleTexts(item).contains(item.getContext().getString(R.string.personal_follow)));
        centre.performItemClick(item, position, position);
        Screens.settle(100);
        return Screens.followNextStarted();
    }

    @Test
    public void rankingRulePageLoadsTheServersRulesForTheLeague() throws Exception {
        GreatListView events = eventsTab();
        Activity basket = open(row(events, 0));
        Activity rank = open(basket.findViewById(R.id.rank_text));
        Activity rule = open(rank.findViewById(R.id.iv_help));
        assertTrue(shown((FragmentActivity) rule) instanceof RankHelpEnroll);
        String url = shadowOf((WebView) rule.findViewById(R.id.cweb_id)).getLastLoadedUrl();
        String path = "/schedule/rankingRule.do?eventId=1";
        assertTrue(url, url.endsWith(path));
        assertTrue(servers.sports(path, null).contains("篮球排名规则"));
    }

    @Test
    public void offlineTheListsKeepTheirRowsOrShowAnEmptyPageAndThePagesOfferAReload() {
        MainTabHostActivity home = Screens.openHome();
        HomeHotFragment hot = (HomeHotFragment) shown(home);
        GreatListView list = (GreatListView) hot.getView().findViewById(R.id.home_list);
        ViewPager pager = (ViewPager) list.findViewById(R.id.pager);
        View first = ((HomeHotFragment.ImageAdapter) pager.getAdapter()).viewList.get(0);
        Screens.waitUntil("hot news and events", () -> rows(list) == 8 && first.hasOnClickListeners());
        String failed = home.getString(R.string.error_network);
        network(false);

        first.performClick();
        assertTrue(ShadowToast.showedToast(failed));
        ShadowToast.reset();
        pull(list);
        assertFalse(list.isPullRefreshing());
        assertEquals(8, rows(list));
        assertTrue(ShadowToast.showedToast(failed));
        Screens.settle(100);
        assertFalse("a page without its event opens none", first.hasOnClickListeners());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        WebVeiwActivity web = (WebVeiwActivity) open(row(list, 0));
        WebView page = (WebView) web.findViewById(R.id.webview);
        assertEquals(View.GONE, page.getVisibility());
        assertNull(shadowOf(page).getLastLoadedUrl());
        network(true);
        web.findViewById(R.id.list_network_error_reload_tv).performClick();
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(servers.sportsUrl() + "/news/detail.do?id=3", shadowOf(page).getLastLoadedUrl());
        network(false);

        ShadowToast.reset();
        GreatListView events = (GreatListView) tab(home, 1).getView().findViewById(R.id.event_picture_list);
        Screens.waitUntil("events empty page", () -> Screens.visibleTexts(events).contains("暂无数据"));
        assertTrue(ShadowToast.showedToast(failed));
        HomeNewsFramgnet news = (HomeNewsFramgnet) tab(home, 2);
        Screens.settle(700);
        Fragment newsPage = news.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        assertTrue(Screens.visibleTexts(newsPage.getView()).contains("暂无资讯"));
        assertFalse(((GreatListView) newsPage.getView().findViewById(R.id.home_list)).isPullRefreshing());
    }
}
