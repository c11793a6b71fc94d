package com.taldano.sports.fragment.event;

import static com.taldano.sports.testing.EventScreens.follow;
import static com.taldano.sports.testing.EventScreens.link;
import static com.taldano.sports.testing.EventScreens.open;
import static com.taldano.sports.testing.EventScreens.row;
import static com.taldano.sports.testing.EventScreens.rows;
import static com.taldano.sports.testing.EventScreens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.taldano.sports.R;
import com.taldano.sports.activity.CommonShareActivity;
import com.taldano.sports.activity.TerminalLoginActivity;
import com.taldano.sports.activity.WebVeiwActivity;
import com.taldano.sports.fragment.matchday.img.ImagePagerActivity;
import com.taldano.sports.testing.AccountScreens;
import com.taldano.sports.testing.EventScreens;
import com.taldano.sports.testing.Screens;
import com.taldano.sports.testing.StandInServers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page of an event (here the night run, event 3) with its five tabs. */
@RunWith(RobolectricTestRunner.class)
public class EventPageTest {
    @Rule
    public StandInServers servers = new StandInServers();

    static <T extends Fragment> T page(Activity a, Class<T> type) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static ListView list(Activity event, int tab, Class<? extends Fragment> type, int rows) {
        event.findViewById(tab).performClick();
        Screens.settle(200);
        ListView list = (ListView) page(event, type).getView().findViewById(R.id.event_picture_list);
        Screens.waitUntil(type.getSimpleName() + " rows", () -> rows(list) == rows);
        return list;
    }

    private static int icon(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private boolean followed() throws Exception {
        return servers.sports("/activity/attentList.do?userId=1", null).contains("城市夜跑10公里");
    }

    /** User 1 logged in: the sign-up tab of the event in this row of the events tab. */
    private static WebView signUpTab(int row) {
        AccountScreens.logIn("13800000001");
        Activity event = EventScreens.event(Screens.openHome(), row);
        event.findViewById(R.id.discover_tab_two).performClick();
        Screens.settle(200);
        return (WebView) page(event, EventEnrollFragment.class).getView().findViewById(R.id.cweb_id);
    }

    @Test
    public void theFiveTabsShowTheEventAndItCanBeFollowedAndShared() throws Exception {
        AccountScreens.logIn("13800000001");
        Activity event = EventScreens.event(Screens.openHome(), 2);
        assertEquals(Screens.visibleTexts(event.findViewById(R.id.pager_indicator)).toString(), "[介绍, 报名, 新闻, 图片, 视频]");
        WebView intro = (WebView) page(event, EventIntroduceFragment.class).getView().findViewById(R.id.cweb_id);
        assertTrue(shadowOf(intro).getLastLoadedUrl().endsWith("/static/activity/3.html"));

        ListView news = list(event, R.id.discover_tab_three, EventNewsFragment.class, 5);
        assertEquals("第2期训练营开营，海淀猛龙教练亲自指导", text(row(news, 0), R.id.tv_information_describe));
        assertEquals(servers.sportsUrl() + "/news/detail.do?id=2",
                open(row(news, 0)).getIntent().getStringExtra(WebVeiwActivity.URL));
        ListView photos = list(event, R.id.discover_tab_four, EventPictureFragment.class, 3);
        Activity viewer = open(row(photos, 1).findViewById(R.id.event_pictiure));
        assertTrue(viewer instanceof ImagePagerActivity);
        assertEquals(1, viewer.getIntent().getIntExtra("image_index", -1));
        assertArrayEquals(new String[] {servers.sportsUrl() + "/images/photo/2.png", servers.sportsUrl() + "/images/photo/10.png",
                servers.sportsUrl() + "/images/photo/14.png"}, viewer.getIntent().getStringArrayExtra("image_urls"));
        list(event, R.id.discover_tab_five, EventVideoFragment.class, 2);

        // follow (the last top-bar button) and share (the one before it)
        ViewGroup buttons = (ViewGroup) page(event, EventFragment.class).getView().findViewById(R.id.action_bar_right_layout);
        View follow = buttons.getChildAt(2);
        assertEquals(R.drawable.icon_attention_select, icon(follow));
        follow.performClick();
        Screens.waitUntil("unfollowed", () -> icon(follow) == R.drawable.icon_attention_normal);
        assertFalse(followed());
        follow.performClick();
        Screens.waitUntil("followed", () -> icon(follow) == R.drawable.icon_attention_select);
        assertTrue(followed());

        event.findViewById(R.id.discover_tab_one).performClick();
        Activity share = open(buttons.getChildAt(0));
        assertTrue(share instanceof CommonShareActivity);
        assertEquals(shadowOf(intro).getLastLoadedUrl(), share.getIntent().getStringExtra("url_share"));
        assertEquals("城市夜跑10公里", share.getIntent().getStringExtra("shareDes"));
        event.findViewById(R.id.discover_tab_two).performClick();
        Screens.settle(200);
        assertEquals(servers.sportsUrl() + "/activity/toSignup.do?activity_id=3&user_id=",
                open(buttons.getChildAt(0)).getIntent().getStringExtra("url_share"));
    }

    @Test
    public void signingUpSendsTheFormAndConfirmsTheOrderItCreates() throws Exception {
        WebView signUp = signUpTab(2);
        assertEquals(servers.sportsUrl() + "/activity/toSignup.do?activity_id=3&user_id=1", shadowOf(signUp).getLastLoadedUrl());

        String formUrl = link(signUp, "填写报名表");
        assertTrue(follow(signUp, formUrl));
        Activity form = EventScreens.next();
        WebView formPage = (WebView) form.findViewById(R.id.cweb_id);
        assertEquals(formUrl, shadowOf(formPage).getLastLoadedUrl());
        // the page's script posts the form, then goes to its result address
        servers.sports("/activity/signupForm.do", "activity_id=3&user_id=1&name=王测试&mobile=13800000001");
        follow(formPage, servers.sportsUrl() + "/activity/signupForm.do?activity_id=3&result=1");
        assertEquals("报名表提交成功", EventScreens.toast());
        assertTrue(form.isFinishing());

        assertTrue(follow(signUp, link(signUp, "立即报名")));
        Activity confirm = EventScreens.next();
        assertTrue(Screens.visibleTexts(confirm.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "活动名称：城市夜跑10公里", "活动地点：奥林匹克森林公园南门", "报名费：50元")));
        confirm.findViewById(R.id.aliPay_btn).performClick();
        EventScreens.pay(confirm);
        EventScreens.waitForToast("待支付");
        assertTrue(confirm.isFinishing());
        assertTrue(EventScreens.as(servers, "13800000001", "/order/state.do", "orderId=5").contains("\"payStatus\": 2"));

        assertTrue(follow(signUp, link(signUp, "继续支付")));
        Fragment detail = EventScreens.shown(EventScreens.next());
        assertTrue(detail instanceof EventOrderDetailFragment);
        assertEquals("5", detail.getArguments().getString("orderId"));
    }

    /** A free activity's order is paid when it is made; the usual pay flow ends on that. */
    @Test
    public void aFreeActivitySignsUpWithoutAPaymentError() throws Exception {
        WebView signUp = signUpTab(4);
        assertTrue(follow(signUp, link(signUp, "立即报名")));
        Activity confirm = EventScreens.next();
        assertTrue(Screens.visibleTexts(confirm.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "活动名称：亲子足球嘉年华", "报名费：0元")));
        confirm.findViewById(R.id.aliPay_btn).performClick();
        EventScreens.pay(confirm);
        EventScreens.waitForToast("支付成功");
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void loggedOutFollowAndSignUpAskForALoginAndRefusalsAreShown() throws Exception {
        Activity event = EventScreens.event(Screens.openHome(), 2);
        ViewGroup buttons = (ViewGroup) page(event, EventFragment.class).getView().findViewById(R.id.action_bar_right_layout);
        assertTrue(open(buttons.getChildAt(2)) instanceof TerminalLoginActivity);
        WebView signUp = (WebView) page(event, EventEnrollFragment.class).getView().findViewById(R.id.cweb_id);
        String now = link(signUp, "立即报名");
        assertTrue(follow(signUp, now));
        assertTrue(EventScreens.next() instanceof TerminalLoginActivity);

        AccountScreens.logIn("13800000001");
        event = EventScreens.event(Screens.openHome(), 2);
        signUp = (WebView) page(event, EventEnrollFragment.class).getView().findViewById(R.id.cweb_id);
        EventScreens.as(servers, "13800000001", "/order/activityOrderApply.do", "activityId=3&userId=1&payWay=4");
        servers.sports("/pay/notify.do", "orderId=5");
        // the link of the page as it was before the order was paid
        follow(signUp, now);
        EventScreens.waitForToast("已报名");

        follow(signUp, link(signUp, "填写报名表"));
        Activity form = EventScreens.next();
        follow((WebView) form.findViewById(R.id.cweb_id), servers.sportsUrl() + "/activity/signupForm.do?activity_id=3&result=0");
        assertEquals("报名失败", EventScreens.toast());
        assertFalse(form.isFinishing());
    }
}
