package com.taldano.sports.fragment.personalcenter;

import static com.taldano.sports.testing.EventScreens.follow;
import static com.taldano.sports.testing.EventScreens.link;
import static com.taldano.sports.testing.EventScreens.open;
import static com.taldano.sports.testing.EventScreens.shown;
import static com.taldano.sports.testing.EventScreens.text;
import static com.taldano.sports.testing.EventScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.taldano.sports.R;
import com.taldano.sports.fragment.enroll.PayRestultFragment;
import com.taldano.sports.testing.EventScreens;
import com.taldano.sports.testing.AccountScreens;
import com.taldano.sports.testing.Screens;
import com.taldano.sports.testing.StandInServers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My vouchers and buying them. */
@RunWith(RobolectricTestRunner.class)
public class VoucherTest {
    @Rule
    public StandInServers servers = new StandInServers();

    /** My vouchers, a row for each league, once loaded. */
    private static ListView vouchers() {
        Activity mine = EventScreens.mine(Screens.openHome(), R.string.participating_security);
        ListView list = (ListView) mine.findViewById(R.id.lv_entrance_ticket);
        Screens.waitUntil("vouchers", () -> list.getAdapter() != null && list.getChildCount() == 2);
        return list;
    }

    private static void tap(Activity a, int id, int times) {
        for (int i = 0; i < times; i++) {
            a.findViewById(id).performClick();
        }
    }

    @Test
    public void vouchersAreListedAndBoughtWithTheirBonus() throws Exception {
        AccountScreens.logIn("13800000001");
        ListView list = vouchers();
        assertEquals("我有2张", text(list.getChildAt(0), R.id.tv_ticket_num));
        assertEquals("每购买5张赠送1张", text(list.getChildAt(0), R.id.tv_privilege_activity));
        assertEquals("我有0张", text(list.getChildAt(1), R.id.tv_ticket_num));

        Activity buy = open(list.getChildAt(0).findViewById(R.id.bt_purchase));
        Screens.waitUntil("the price", () -> "合计：300.00元".equals(text(buy, R.id.tv_total)));
        tap(buy, R.id.ib_add, 4);
        assertEquals("可得参赛券：6张", text(buy, R.id.tv_available_ticket));
        assertEquals("合计：1500.00元", text(buy, R.id.tv_total));
        buy.findViewById(R.id.bt_alopay).performClick();
        EventScreens.pay(buy);
        Activity result = EventScreens.next();
        assertTrue(shown(result) instanceof PayRestultFragment);
        assertEquals(result.getString(R.string.payRestult_fail), text(result, R.id.resultFace));
        String order = EventScreens.as(servers, "13800000001", "/order/orderInfo.do", "orderId=5");
        assertTrue(order, order.contains("\"payStatus\": 2") && order.contains("\"totalNum\": 5, \"discount\": 1"));

        servers.sports("/pay/notify.do", "orderId=5");
        assertEquals("我有8张", text(vouchers().getChildAt(0), R.id.tv_ticket_num));
    }

    @Test
    public void onlyLeadersBuyAtLeastOneAndABuyFromTheEnrolmentCountsThere() throws Exception {
        AccountScreens.logIn("13800000001");
        ListView list = vouchers();
        list.getChildAt(1).findViewById(R.id.bt_purchase).performClick();
        assertEquals("只有队长才能购买参赛劵", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        Activity buy = open(list.getChildAt(0).findViewById(R.id.bt_purchase));
        tap(buy, R.id.ib_minus, 2);
        assertEquals("0", text(buy, R.id.et_ticket_num));
        buy.findViewById(R.id.bt_alopay).performClick();
        assertEquals("购买的参赛劵数量不能为0", toast());
        ((EditText) buy.findViewById(R.id.et_ticket_num)).setText("250");
        assertEquals("100", text(buy, R.id.et_ticket_num));
        assertEquals("可得参赛券：120张", text(buy, R.id.tv_available_ticket));

        // bought from the order confirmation of an enrolment, which then offers the new vouchers
        Activity basketball = EventScreens.event(Screens.openHome(), 0);
        WebView matches = (WebView) open(basketball.findViewById(R.id.enroll_text)).findViewById(R.id.cweb_id);
        follow(matches, link(matches, "报名"));
        Activity confirm = EventScreens.next();
        // bought twice: the second time the voucher payment is chosen already, and its fee stays nothing
        int order = 5;
        for (String vouchers : new String[] {"参赛券支付 (可用3张)", "参赛券支付 (可用4张)"}) {
            Activity more = open(confirm.findViewById(R.id.purchase_btn));
            Screens.waitUntil("the price", () -> "合计：300.00元".equals(text(more, R.id.tv_total)));
            more.findViewById(R.id.bt_alopay).performClick();
            EventScreens.pay(more);
            Screens.waitUntil("back to the confirmation", more::isFinishing);
            servers.sports("/pay/notify.do", "orderId=" + order++);
            shadowOf(confirm).receiveResult(more.getIntent(), shadowOf(more).getResultCode(), null);
            Screens.waitUntil(vouchers, () -> vouchers.equals(text(confirm, R.id.mrb0)));
            assertEquals("报名费：0元", text(confirm, R.id.p_cost));
        }
    }
}
