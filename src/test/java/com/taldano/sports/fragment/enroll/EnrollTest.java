package com.taldano.sports.fragment.enroll;

import static com.taldano.sports.testing.EventScreens.follow;
import static com.taldano.sports.testing.EventScreens.link;
import static com.taldano.sports.testing.EventScreens.shown;
import static com.taldano.sports.testing.EventScreens.text;
import static com.taldano.sports.testing.EventScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.pingplusplus.android.PaymentActivity;
import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.data.EnrollOrderData;
import com.taldano.sports.testing.EventScreens;
import com.taldano.sports.fragment.personalcenter.OrderDetailFragment;
import com.taldano.sports.testing.AccountScreens;
import com.taldano.sports.testing.Screens;
import com.taldano.sports.testing.StandInServers;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Enrolling the basketball team for a match and paying for it. */
@RunWith(RobolectricTestRunner.class)
public class EnrollTest {
    @Rule
    public StandInServers servers = new StandInServers();

    @After
    public void payAsTheStandInDoes() {
        PaymentActivity.setPayResult(null);
    }

    /** The venue and match page of the basketball league, from the launcher, for this user. */
    private WebView matches(String mobile) {
        AccountScreens.logIn(mobile);
        Activity basketball = EventScreens.event(Screens.openHome(), 0);
        return (WebView) EventScreens.open(basketball.findViewById(R.id.enroll_text)).findViewById(R.id.cweb_id);
    }

    private static List<String> texts(Activity a) {
        return Screens.visibleTexts(a.getWindow().getDecorView());
    }

    private String state(int order) throws Exception {
        return EventScreens.as(servers, "13800000001", "/order/state.do", "orderId=" + order);
    }

    @Test
    public void anEnrolmentPaidOnlineButNotPaidShowsTheFailurePageAndStaysPending() throws Exception {
        WebView matches = matches("13800000001");
        assertEquals(servers.sportsUrl() + "/schedule/toSelectVenue.do?eventId=1&teamId=1", shadowOf(matches).getLastLoadedUrl());
        String apply = link(matches, "报名");
        assertTrue(apply, apply.matches("applyitem:\\d+/6"));
        assertTrue(follow(matches, apply));
        Activity confirm = EventScreens.next();
        assertTrue(texts(confirm).containsAll(Arrays.asList("赛事名称：城市篮球联赛", "比赛性质：周擂赛", "参赛球队：朝阳飞虎",
                "比赛场地：朝阳体育中心A馆", "参赛券支付 (可用2张)")));

        confirm.findViewById(R.id.mrb1).performClick();
        assertEquals("报名费：300元", text(confirm, R.id.p_cost));
        confirm.findViewById(R.id.aliPay_btn).performClick();
        EventScreens.pay(confirm);
        Activity result = EventScreens.next();
        assertTrue(shown(result) instanceof PayRestultFragment);
        assertEquals(result.getString(R.string.payRestult_fail), text(result, R.id.resultFace));
        assertTrue(state(5).contains("\"payStatus\": 2"));

        Fragment detail = shown(EventScreens.open(result.findViewById(R.id.particulars_btn)));
        assertTrue(detail instanceof OrderDetailFragment);
        Screens.waitUntil("the order", () -> "待支付".equals(text(detail.getView(), R.id.tv_pay_status)));
        assertEquals("5", text(detail.getView(), R.id.tv_order_id));
        assertTrue(result.isFinishing());
    }

    @Test
    public void aVoucherPaysAtOnceWhileSmallTeamsOtherPlayersAndCancelledPaymentsGetNoOrder() throws Exception {
        WebView matches = matches("13800000001");
        String apply = link(matches, "报名");
        follow(matches, apply.replace("/6", "/3"));
        assertEquals("该球队人数未达到要求", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // a voucher is offered first and pays after a confirmation
        follow(matches, apply);
        Activity confirm = EventScreens.next();
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.mpay_btn).getVisibility());
        confirm.findViewById(R.id.mpay_btn).performClick();
        EventScreens.tapDialog(confirm.getString(R.string.confirm));
        Activity paid = EventScreens.next();
        assertEquals(paid.getString(R.string.payRestult_success), text(paid, R.id.resultFace));
        assertTrue(state(5).contains("\"payStatus\": 1"));

        // online, the payment cancelled in the payment screen: no order state is asked, nothing opens
        follow(matches, link(matches, "报名"));
        confirm = EventScreens.next();
        assertTrue(texts(confirm).contains("参赛券支付 (可用1张)"));
        PaymentActivity.setPayResult("cancel");
        confirm.findViewById(R.id.mrb1).performClick();
        confirm.findViewById(R.id.aliPay_btn).performClick();
        EventScreens.pay(confirm);
        Screens.settle(300);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertTrue(state(6).contains("\"payStatus\": 2"));
        // the page now links the pending order
        assertTrue(follow(matches, link(matches, "待支付")));
        assertEquals("6", shown(EventScreens.next()).getArguments().getString("orderId"));
    }

    @Test
    public void applyDataWithoutAVoucherListHasNoVoucherToPayWith() {
        AccountScreens.logIn("13800000001");
        Bundle args = new Bundle();
        args.putSerializable(Enroll_selectFragment.Bundle_key, new EnrollOrderData());
        TerminalActivity.showFragment(RuntimeEnvironment.getApplication(), OrderConfirmationFragment.class, args);
        Activity confirm = EventScreens.next();
        confirm.findViewById(R.id.mrb0).performClick();
        confirm.findViewById(R.id.mpay_btn).performClick();
        assertEquals("暂无参赛券", toast());
    }

    @Test
    public void onlyTheTeamLeaderEnrols() throws Exception {
        WebView matches = matches("13800000002");
        follow(matches, link(matches, "报名"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.only_team_leader_can_buy), toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
