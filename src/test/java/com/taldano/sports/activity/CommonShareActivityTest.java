package com.taldano.sports.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.data.HotEventData;
import com.taldano.sports.fragment.home.MainTabHostActivity;
import com.taldano.sports.testing.AccountScreens;
import com.taldano.sports.testing.Screens;
import com.taldano.sports.testing.StandInServers;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.SystemUtils;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonShareActivityTest {
    @Rule
    public StandInServers servers = new StandInServers();

    @After
    public void noClients() {
        WXAPIFactory.setWXAppInstalled(false);
        SystemUtils.setMobileQQInstalled(false);
        Tencent.setSignedInUser(null, null);
    }

    /** The WeChat app on the phone, as CommonShareActivity looks for it. */
    private static void installWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** On the Events tab of the home: taps the event of this id; the page it opens. */
    private static Activity tapEvent(MainTabHostActivity home, int eventId) {
        Screens.waitUntil("the event list", () -> home.findViewById(R.id.event_picture_list) != null
                && ((ListView) home.findViewById(R.id.event_picture_list)).getAdapter().getCount() > 3);
        ListView list = (ListView) home.findViewById(R.id.event_picture_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof HotEventData.Data.EVentData && ((HotEventData.Data.EVentData) item).id == eventId) {
                list.getAdapter().getView(i, null, list).performClick();
            }
        }
        Activity page = Screens.followNextStarted();
        Screens.settle(300);
        return page;
    }

    private static ViewGroup rightSlots(Activity screen) {
        return (ViewGroup) screen.findViewById(R.id.topactionbar).findViewById(R.id.action_bar_right_layout);
    }

    /** From the launcher: the Events tab, the event of this id, its share button; the panel it opens. */
    private static Activity openShareFromEvent(int eventId) {
        MainTabHostActivity home = Screens.openHome();
        ((ViewGroup) home.findViewById(R.id.tab_bar)).getChildAt(1).performClick();
        rightSlots(tapEvent(home, eventId)).getChildAt(0).performClick();
        return Screens.followNextStarted();
    }

    /** Team leader 1 logged in, from the launcher: basketball, his team, recruit, share; the panel it opens. */
    private static Activity openShareFromRecruit() {
        AccountScreens.logIn("13800000001");
        MainTabHostActivity home = Screens.openHome();
        ((ViewGroup) home.findViewById(R.id.tab_bar)).getChildAt(1).performClick();
        Activity basketball = tapEvent(home, 1);
        basketball.findViewById(R.id.join_team_text).performClick();
        Activity team = Screens.followNextStarted();
        TextView recruit = (TextView) rightSlots(team).getChildAt(3);
        Screens.waitUntil("the recruit button", () -> "招募队员".contentEquals(recruit.getText()));
        recruit.performClick();
        Screens.waitUntil("the recruit screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity create = Screens.followNextStarted();
        create.findViewById(R.id.rb_recruit_team).performClick();
        return Screens.followNextStarted();
    }

    @Test
    public void recruitShareOffersSmsWithTheTeamInvitation() {
        Activity share = openShareFromRecruit();
        assertEquals(View.VISIBLE, share.findViewById(R.id.message_content).getVisibility());
        share.findViewById(R.id.common_share_duanxin_btn).performClick();
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        String body = sms.getStringExtra("sms_body");
        assertTrue(body, body.startsWith("江湖篮球") && body.contains("朝阳飞虎") && body.endsWith("/team/invite.do?teamId=1"));

        // QQ: the share goes to the QQ stand-in, which answers that there is no QQ client
        SystemUtils.setMobileQQInstalled(true);
        share.findViewById(R.id.common_share_qq_btn).performClick();
        Screens.settle(100);
        assertEquals("您未安装QQ客户端", ShadowToast.getTextOfLatestToast());
        // someone signed in to QQ: the share goes through
        Tencent.setSignedInUser("qq-open-1", "QQ队长");
        share.findViewById(R.id.common_share_qq_btn).performClick();
        Screens.settle(100);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        share.findViewById(R.id.common_share_cancel).performClick();
        Screens.waitUntil("the panel to close", share::isFinishing);
    }

    @Test
    public void eventShareSendsTheEventPageToWechatFriendAndTimeline() {
        WXAPIFactory.setWXAppInstalled(true);
        installWechat();
        Activity share = openShareFromEvent(3);
        assertEquals(View.GONE, share.findViewById(R.id.message_content).getVisibility());
        share.findViewById(R.id.common_share_wx_btn).performClick();
        share.findViewById(R.id.common_share_wx_friends_btn).performClick();
        assertEquals(2, WXAPIFactory.sentRequests().size());
        SendMessageToWX.Req friend = (SendMessageToWX.Req) WXAPIFactory.sentRequests().get(0);
        SendMessageToWX.Req timeline = (SendMessageToWX.Req) WXAPIFactory.sentRequests().get(1);
        assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, timeline.scene);
        assertEquals("城市夜跑10公里", friend.message.description);
        assertEquals("城市夜跑10公里", timeline.message.title);
        assertTrue(((WXWebpageObject) friend.message.mediaObject).webpageUrl.endsWith("/activity/3.html"));
        assertTrue(friend.message.thumbData.length > 0);

        share.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Screens.waitUntil("the panel to close", share::isFinishing);
    }

    @Test
    public void withoutWechatQqOrNetworkTheSharePanelSendsNothing() {
        WXAPIFactory.setWXAppInstalled(true);
        Activity share = openShareFromEvent(4);
        // the phone has no WeChat app: nothing is sent
        share.findViewById(R.id.common_share_wx_btn).performClick();
        share.findViewById(R.id.common_share_wx_friends_btn).performClick();
        // no QQ
        share.findViewById(R.id.common_share_qq_btn).performClick();
        assertEquals("没有安装手Q", ShadowToast.getTextOfLatestToast());
        // offline, with both apps on the phone
        installWechat();
        SystemUtils.setMobileQQInstalled(true);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ShadowToast.reset();
        share.findViewById(R.id.common_share_wx_btn).performClick();
        share.findViewById(R.id.common_share_wx_friends_btn).performClick();
        share.findViewById(R.id.common_share_qq_btn).performClick();
        Screens.settle(100);
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertTrue(WXAPIFactory.sentRequests().isEmpty());
        assertFalse(share.isFinishing());
    }
}
