package com.taldano.sports.fragment.personalcenter;

import static com.taldano.sports.testing.EventScreens.open;
import static com.taldano.sports.testing.EventScreens.row;
import static com.taldano.sports.testing.EventScreens.rows;
import static com.taldano.sports.testing.EventScreens.shown;
import static com.taldano.sports.testing.EventScreens.text;
import static com.taldano.sports.testing.EventScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.taldano.sports.R;
import com.taldano.sports.fragment.enroll.PayRestultFragment;
import com.taldano.sports.fragment.event.EventOrderDetailFragment;
import com.taldano.sports.testing.EventScreens;
import com.taldano.sports.testing.AccountScreens;
import com.taldano.sports.testing.Screens;
import com.taldano.sports.testing.StandInServers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My orders, their details, and paying again, cancelling or charging back an order. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    @Rule
    public StandInServers servers = new StandInServers();

    private String server(String path, String body) throws Exception {
        return EventScreens.as(servers, "13800000001", path, body);
    }

    private ListView orders() {
        AccountScreens.logIn("13800000001");
        Activity mine = EventScreens.mine(Screens.openHome(), R.string.my_order);
        ListView list = (ListView) mine.findViewById(R.id.lv_my_order);
        Screens.waitUntil("orders", () -> rows(list) > 0);
        return list;
    }

    /** The detail screen of order row i, once it has loaded. */
    private static Activity detail(ListView orders, int i) {
        Activity a = open(row(orders, i).findViewById(R.id.rl_item));
        Screens.waitUntil("the order", () -> text(a, R.id.tv_pay_status).length() > 0);
        return a;
    }

    @Test
    public void ordersPageOnAndOpenTheDetailOfTheirKind() throws Exception {
        for (int i = 0; i < 17; i++) {
            server("/ticket/buy.do", "teamId=1&ticketId=1&num=1");
        }
        ListView orders = orders();
        assertEquals(20, rows(orders));
        assertEquals("[购买参赛劵, 待支付]", Screens.visibleTexts(row(orders, 0)).subList(2, 4).toString());
        row(orders, 19);
        Screens.waitUntil("the second page", () -> rows(orders) == 21);
        Screens.waitUntil("the end", () -> "没有更多了".equals(text((View) orders, R.id.glistview_footer_hint_textview)));

        Activity voucher = detail(orders, 20);
        assertEquals("参赛劵费用", text(voucher, R.id.tv_order_type));
        assertEquals("篮球参赛券", text(voucher, R.id.tv_ticket_name));
        assertEquals("2张 (赠送0张)", text(voucher, R.id.tv_pay_num));
        assertEquals("600.0元", text(voucher, R.id.tv_price));

        Activity enrol = detail(orders, 17);
        assertEquals("支付成功", text(enrol, R.id.tv_pay_status));
        assertEquals("赛事名称：城市篮球联赛", text(enrol, R.id.o_name));
        assertEquals("支付宝支付", text(enrol, R.id.tv_payWay));
        enrol.findViewById(R.id.mpay_btn).performClick();
        assertEquals("比赛当天不可退单", toast());

        Activity activity = detail(orders, 18);
        assertEquals("活动名称：春季羽毛球公开赛", text(activity, R.id.o_name));
        assertEquals("80元", text(activity, R.id.tv_price));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_pay_continue).getVisibility());
    }

    @Test
    public void pendingOrdersArePaidAgainOrCancelledAndAPaidOneIsChargedBackOncePerMonth() throws Exception {
        server("/order/orderApply.do", "itemId=17&teamId=1&payWay=4");
        for (int order = 6; order <= 7; order++) {
            server("/order/orderApply.do", "teamId=1&payWay=4&itemId=" + (12 + order));
            servers.sports("/pay/notify.do", "orderId=" + order);
        }
        server("/order/activityOrderApply.do", "activityId=3&userId=1&payWay=4");
        ListView orders = orders();

        // enrolment 5, pending: paid again (unpaid again), then cancelled
        Activity pending = detail(orders, 3);
        assertEquals("待支付", text(pending, R.id.tv_pay_status));
        pending.findViewById(R.id.rb_pay_continue).performClick();
        EventScreens.pay(pending);
        Activity result = EventScreens.next();
        assertTrue(shown(result) instanceof PayRestultFragment);
        assertEquals(2, shown(result).getArguments().getInt("payStatus"));
        pending.findViewById(R.id.rb_pay_cancle).performClick();
        Screens.waitUntil("cancelled", () -> "支付取消".equals(text(pending, R.id.tv_pay_status)));
        assertTrue(server("/order/state.do", "orderId=5").contains("\"payStatus\": 4"));

        // enrolment 6, paid: charged back after a confirmation; then 7 may not be this month
        Activity paid = detail(orders, 2);
        paid.findViewById(R.id.mpay_btn).performClick();
        EventScreens.tapDialog(paid.getString(R.string.confirm1));
        EventScreens.waitForToast("退单成功");
        assertEquals("已退单", text(paid, R.id.tv_pay_status));
        assertTrue(server("/order/state.do", "orderId=6").contains("\"payStatus\": 5"));
        assertTrue(shown(open(paid.findViewById(R.id.mpay_btn))) instanceof EntranceTicketFragment);
        detail(orders, 1).findViewById(R.id.mpay_btn).performClick();
        assertEquals("当月报名只可退单一次", toast());

        // activity order 8, pending: paid again (unpaid again, the screen closes), then cancelled
        Activity activity = detail(orders, 0);
        assertTrue(shown(activity) instanceof EventOrderDetailFragment);
        activity.findViewById(R.id.rb_pay_continue).performClick();
        EventScreens.pay(activity);
        EventScreens.waitForToast("活动待支付");
        assertTrue((activity).isFinishing());
        Activity again = detail(orders, 0);
        again.findViewById(R.id.rb_pay_cancle).performClick();
        EventScreens.waitForToast("订单取消成功");
        assertEquals(View.GONE, again.findViewById(R.id.ll_pay_continue).getVisibility());
        assertTrue(server("/order/state.do", "orderId=8").contains("\"payStatus\": 4"));
    }
}
