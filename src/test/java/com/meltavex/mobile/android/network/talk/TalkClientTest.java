package com.meltavex.mobile.android.network.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltavex.mobile.android.network.talk.db.orm.ActiveAndroid;
import com.meltavex.mobile.android.network.talk.eventhandler.EventHandlerThread;
import com.meltavex.mobile.android.network.talk.eventhandler.actions.ConnectionEvent;
import com.meltavex.mobile.android.network.talk.messagecenter.ConnectionManager;
import com.meltavex.mobile.android.network.talk.messagecenter.ReconnectStrategyImpl;
import com.taldano.sports.R;
import com.taldano.sports.activity.CommonPushNotificationRedirectActivity;
import com.taldano.sports.activity.FeedNewsNotificationRedirectActivity;
import com.taldano.sports.fragment.home.MainTabHostActivity;
import com.taldano.sports.fragment.news.NewsNotificationManager;
import com.taldano.sports.service.NewsPushService;
import com.taldano.sports.testing.AccountScreens;
import com.taldano.sports.testing.Screens;
import com.taldano.sports.testing.StandInServers;
import com.taldano.sports.utils.UserInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The talk connection of a logged-in user against the stand-in talk server: login, pushes,
 * reconnect and what starts it. Chat and rooms: {@link TalkChatTest}.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkClientTest {
    @Rule
    public StandInServers servers = new StandInServers();

    static final String ME = "1";

    final List<String> broadcasts = Collections.synchronizedList(new ArrayList<String>());

    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter(ConnectionEvent.CONNECTION_SUCCESS);
        filter.addAction(ConnectionEvent.CONNECTION_FAILURE);
        filter.addAction(NewsNotificationManager.NEW_FEED_TIP_ACTION);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction() + (intent.hasExtra("type") ? intent.getIntExtra("type", 0) : ""));
            }
        }, filter);
    }

    // ---- shared with TalkChatTest ----

    /** Adds or changes a user of the talk server. */
    static void talkUser(StandInServers servers, String uid, String secret) throws Exception {
        servers.talkAdmin("/admin/user?uid=" + uid + "&secret=" + secret + "&name=U" + uid, null);
    }

    /** Logs in through the login screen: the talk server knows the sports server's users, and the login connects. */
    static void connect(StandInServers servers) throws Exception {
        AccountScreens.logIn("13800000001");
        waitTalk("connected", ConnectionManager::isConnected);
    }

    /**
     * Waits with the app brought to the front again and again: the client then polls at once
     * (Robolectric's app never counts as in the foreground by itself).
     */
    static void waitTalk(String what, BooleanSupplier condition) {
        Screens.waitUntil(what, () -> {
            TalkManager.INSTANCE.onAppFore();
            return condition.getAsBoolean();
        });
    }

    /** Runs on the talk event thread, which owns the talk database. */
    static <T> T onDb(Callable<T> work) {
        FutureTask<T> task = new FutureTask<T>(work);
        EventHandlerThread.INSTANCE.mHandler.post(task);
        try {
            return task.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static JsonObject talkState(StandInServers servers) throws Exception {
        return JsonParser.parseString(servers.talkAdmin("/admin/state", null)).getAsJsonObject();
    }

    // ---- tests ----

    @Test
    public void loggedInUserConnectsAndLogoutDisconnects() throws Exception {
        // logged in through the login screen: the talk server knows the user from the sports server
        Activity login = AccountScreens.openLogin(Screens.openHome());
        AccountScreens.type(login, R.id.phone_edit, "13800000001");
        AccountScreens.type(login, R.id.password_edit, "123456");
        AccountScreens.tap(login, R.id.login_btn);
        waitTalk("connected", ConnectionManager::isConnected);
        Screens.waitUntil("told", () -> broadcasts.contains(ConnectionEvent.CONNECTION_SUCCESS));
        assertTrue(talkState(servers).getAsJsonObject("active").has(ME));
        assertTrue(talkServiceStarted());

        UserInfo.getInstance().logout(app);
        assertFalse(ConnectionManager.isConnected());
        assertTrue(TalkManager.INSTANCE.isLogout());
        boolean serviceStopped = false;
        for (Intent stopped; (stopped = shadowOf(app).getNextStoppedService()) != null; ) {
            serviceStopped |= NewsPushService.ACTION.equals(stopped.getAction());
        }
        assertTrue(serviceStopped);
    }

    @Test
    public void refusedTalkLoginsDoNotConnect() throws Exception {
        // nobody logged in: nothing starts
        NewsPushService.start(app);
        assertFalse(talkServiceStarted());
        assertTrue(TalkManager.INSTANCE.isLogout());

        // a wrong secret
        talkUser(servers, ME, "another-secret");
        AccountScreens.logIn("13800000001");
        waitTalk("wrong secret refused", () -> broadcasts.contains(ConnectionEvent.CONNECTION_FAILURE));
        assertFalse(ConnectionManager.isConnected());
        JsonObject state = talkState(servers);
        assertTrue(state.getAsJsonObject("sessions").size() > 0);
        assertFalse(state.getAsJsonObject("active").has(ME));
    }

    @Test
    public void pushesShowNotificationsThatOpenWhatTheyTellOf() throws Exception {
        connect(servers);
        servers.talkAdmin("/admin/push?uid=1&type=pushnotify",
                "[{\"feed_id\":\"5\",\"notify_id\":\"8\",\"notify_type\":\"7002\",\"notify_content\":\"New comment [photo]\"}]");
        servers.talkAdmin("/admin/push?uid=1&type=pushcommon",
                "[{\"type\":\"1\",\"content\":\"Big match [live]\",\"url\":\"http://127.0.0.1/match\"}]");
        servers.talkAdmin("/admin/push?uid=1&type=pushspecialfocus",
                "[{\"type\":\"7000\",\"notify_content\":\"Friend posted\",\"feed_id\":\"9\"}]");
        ShadowNotificationManager notices = notices();
        waitTalk("three notifications", () -> notices.size() == 3);

        Intent feed = tap(notices, "New comment [photo]");
        assertEquals(MainTabHostActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals(0, feed.getIntExtra("more_tab_init_index", -1));
        Intent common = tap(notices, "Big match [live]");
        assertEquals(CommonPushNotificationRedirectActivity.class.getName(), common.getComponent().getClassName());
        assertEquals("http://127.0.0.1/match", common.getStringExtra("url"));
        Intent friend = tap(notices, "Friend posted");
        assertEquals(FeedNewsNotificationRedirectActivity.class.getName(), friend.getComponent().getClassName());
        assertEquals(9L, friend.getLongExtra("feed_id", 0));
    }

    @Test
    public void pushesWithNothingToOpenShowNoNotification() throws Exception {
        connect(servers);
        servers.talkAdmin("/admin/push?uid=1&type=pushcommon", "[{\"type\":\"2\",\"content\":\"List\"}]");
        servers.talkAdmin("/admin/push?uid=1&type=pushspecialfocus",
                "[{\"type\":\"7000\",\"notify_content\":\"No feed\"}]");
        servers.talkAdmin("/admin/push?uid=1&type=pushspecialfocus", "[{\"type\":\"7102\",\"notify_content\":\"Tip\"}]");
        servers.talkAdmin("/admin/push?uid=1&type=pushcommon", "[{\"type\":\"1\",\"content\":\"Last\",\"url\":\"u\"}]");
        ShadowNotificationManager notices = notices();
        waitTalk("the last push", () -> notices.size() > 0);
        assertEquals(1, notices.size());
        tap(notices, "Last");
        assertTrue(broadcasts.contains(NewsNotificationManager.NEW_FEED_TIP_ACTION + 7102));
    }

    @Test
    public void aPushWithItsOwnTitleShowsThatTitle() throws Exception {
        connect(servers);
        servers.talkAdmin("/admin/push?uid=1&type=pushcommon",
                "[{\"type\":\"7104\",\"title\":\"Club news\",\"content\":\"Tickets on sale\"}]");
        ShadowNotificationManager notices = notices();
        waitTalk("the push", () -> notices.size() > 0);
        assertEquals("Club news", shadowOf(notices.getAllNotifications().get(0)).getContentTitle().toString());
        assertEquals(CommonPushNotificationRedirectActivity.class.getName(),
                tap(notices, "Tickets on sale").getComponent().getClassName());
    }

    @Test
    public void lostConnectionReconnects() throws Exception {
        connect(servers);
        String session = talkState(servers).getAsJsonObject("active").get(ME).getAsString();
        broadcasts.clear();
        servers.talkAdmin("/admin/terminate?uid=1", null);
        waitTalk("lost", () -> broadcasts.contains(ConnectionEvent.CONNECTION_FAILURE));
        waitTalk("back", () -> ConnectionManager.isConnected());
        assertFalse(session.equals(talkState(servers).getAsJsonObject("active").get(ME).getAsString()));
    }

    @Test
    public void savedLoginConnectsWhenTheAppStarts() throws Exception {
        AccountScreens.logIn("13800000001");
        // a later run: the process starts with the saved login
        StandInServers.nextStart();
        waitTalk("connected", ConnectionManager::isConnected);
        assertEquals(ME, TalkManager.INSTANCE.getUserId());
    }

    private boolean talkServiceStarted() {
        return shadowOf(app).getAllStartedServices().stream()
                .anyMatch(i -> NewsPushService.ACTION.equals(i.getAction()));
    }

    private ShadowNotificationManager notices() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Taps the notification with this text; returns the intent of what it opens. */
    private Intent tap(ShadowNotificationManager notices, String text) throws Exception {
        for (Notification n : notices.getAllNotifications()) {
            if (text.equals(shadowOf(n).getContentText().toString())) {
                n.contentIntent.send();
                return shadowOf(app).getNextStartedActivity();
            }
        }
        throw new AssertionError("no notification " + text);
    }
}
