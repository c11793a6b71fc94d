package com.taldano.sports.fragment.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.testing.AccountScreens;
import com.taldano.sports.testing.Screens;
import com.taldano.sports.testing.StandInServers;
import com.taldano.sports.view.GreatListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
    @Rule
    public StandInServers servers = new StandInServers();

    private static int rows(GreatListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static List<String> footerTexts(GreatListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = list.getCount() - list.getFooterViewsCount(); i < list.getCount(); i++) {
            texts.addAll(Screens.visibleTexts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    private int requests(String query) {
        return AccountScreens.serverLog(servers).split(java.util.regex.Pattern.quote("/message/list.do?" + query), -1).length - 1;
    }

    /** A finger pulls the list down from its top and lets go. */
    private static void pull(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 610; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 610, 0));
    }

    @Test
    public void theMessagesLoadRefreshPageAndOpenTheirDetail() {
        AccountScreens.logIn("13800000001");
        Activity center = AccountScreens.openRow(Screens.openHome(), R.string.my_messager);
        GreatListView list = (GreatListView) center.findViewById(R.id.message_mywealth_list_view);
        Screens.waitUntil("the messages", () -> rows(list) == 6);
        assertEquals(1, requests("eventId=0&pageNum=1&pageSize=15"));

        pull(list);
        Screens.waitUntil("the refresh", () -> requests("eventId=0&pageNum=1&pageSize=15") == 2 && !list.isPullRefreshing());
        assertEquals(6, rows(list));

        list.startLoadMore(); // as its scroll listener does when the user nears the end
        Screens.waitUntil("the end of the list", () -> footerTexts(list).contains(center.getString(R.string.no_more)));
        assertEquals(1, requests("eventId=0&pageNum=2&pageSize=15"));
        assertEquals(6, rows(list));

        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("足球联赛积分榜更新", ((TextView) first.findViewById(R.id.message_type_text)).getText().toString());
        first.performClick();
        Activity detail = Screens.followNextStarted();
        TextView content = (TextView) detail.findViewById(R.id.message_content);
        Screens.waitUntil("the message", () -> content.getText().length() > 0);
        assertEquals("最新积分榜已更新，快去排行榜查看。", content.getText().toString());
        assertEquals("足球联赛积分榜更新", ((TextView) detail.findViewById(R.id.message_title)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.message_time)).getText().toString().endsWith(" 18:00"));
        assertEquals(View.GONE, detail.findViewById(R.id.message_flag).getVisibility());
    }
}
