package com.taldano.sports.testing;

import com.meltavex.mobile.android.network.talk.utils.Config;
import com.taldano.sports.service.ServiceProvider;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.meltavex.mobile.android.network.talk.TalkManager;
import com.meltavex.mobile.android.network.talk.db.orm.ActiveAndroid;
import com.meltavex.mobile.android.network.talk.messagecenter.Connection;
import com.meltavex.mobile.android.network.talk.messagecenter.ConnectionManager;
import com.meltavex.mobile.android.network.talk.messagecenter.ReconnectStrategyImpl;
import com.taldano.sports.fragment.matchday.MatchdayFragment;
import com.taldano.sports.locate.LocationService;
import com.taldano.sports.tencent.TencentThirdManager;
import com.taldano.sports.utils.SettingManager;
import com.taldano.sports.utils.UserInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the stand-in sports server (stubs/server) and talk server (stubs/talkserver) on free ports of
 * this machine for one test, with their seed data, and points the app at them. Each test starts as a
 * new process of the app would.
 */
public class StandInServers extends ExternalResource {
    private static LocationService locationService;
    private Process sports;
    private Process talk;
    private int sportsPort;
    private int talkPort;

    @Override
    protected void before() throws Exception {
        freshProcess();
        sportsPort = freePort();
        sports = start(sportsPort, "stubs/server/sports_server.py", "--port", String.valueOf(sportsPort));
        talkPort = freePort();
        // the talk server shares the sports server's users, who sign in with the app's secret
        talk = start(talkPort, "stubs/talkserver/talk_server.py", "--port", String.valueOf(talkPort), "--hold", "2",
                "--sports", sportsUrl(), "--secret", UserInfo.getInstance().getCurrentConcreteSecretKey());
        ServiceProvider.DEPLOYMENT = sportsUrl();
        System.setProperty(ServiceProvider.SERVER_PROPERTY, sportsUrl());
        System.setProperty(Config.HOST_PROPERTY, "127.0.0.1");
        System.setProperty(Config.PORT_PROPERTY, String.valueOf(talkPort));
        Config.initTalkURL();
    }

    @Override
    protected void after() {
        try {
            freshTalk();
            // Robolectric starts the next test's application before this rule: it then finds no singleton
            // of this test.
            freshStatics();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (Process p : new Process[] {sports, talk}) {
            if (p != null) {
                p.destroy();
                try {
                    p.waitFor(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * As the next start of the app, in a new process: what the app stored stays; its singletons and its
     * talk connection are made again, and the application starts (the saved user, the background services).
     */
    public static void nextStart() throws Exception {
        freshStatics();
        freshTalk();
        RuntimeEnvironment.getApplication().onCreate();
    }

    /**
     * Robolectric keeps the app's classes, and so its singletons, from one test to the next, while each
     * test gets new preferences and databases: the singletons that cache them are made again here, as
     * in a new process.
     */
    private static void freshProcess() throws Exception {
        freshStatics();
        freshTalk();
        Application app = RuntimeEnvironment.getApplication();
        UserInfo.getInstance().loadUserInfo(app);
        // LocationService keeps its round and its provider listeners in statics.
        LocationService.locationClear();
        for (String listener : new String[] {"gpsl", "netl"}) {
            Field f = LocationService.class.getDeclaredField(listener);
            f.setAccessible(true);
            f.set(null, null);
        }
        // Robolectric binds no service by itself: the location service is bound as Android would.
        Intent location = new Intent(app, LocationService.class);
        locationService = Robolectric.setupService(LocationService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(location,
                new ComponentName(app, LocationService.class), locationService.onBind(location));
    }

    /** The location service that the app binds in this process. */
    public static LocationService locationService() {
        return locationService;
    }

    /** The singletons and the statics of the app that a new process starts without. */
    private static void freshStatics() throws Exception {
        for (Class<?> type : new Class<?>[] {SettingManager.class, UserInfo.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // the QQ client and its session, made by the first screen that asks for them
        Field qq = TencentThirdManager.class.getDeclaredField("inst");
        qq.setAccessible(true);
        qq.set(null, null);
        TencentThirdManager.mTencent = null;
        // the day of the schedule screen, cleared only when that screen is destroyed
        MatchdayFragment.currentDay = "";
    }

    /**
     * Robolectric keeps classes and so the talk library's statics from one test to the next: as in
     * a new process, no talk connection runs (not even one still logging in), nothing waits to be
     * sent, no talk database is open and no reconnect is pending.
     */
    private static void freshTalk() throws Exception {
        TalkManager.INSTANCE.destory();
        Field connection = ConnectionManager.class.getDeclaredField("sConnection");
        connection.setAccessible(true);
        synchronized (ConnectionManager.LOCK) {
            Connection left = (Connection) connection.get(null);
            if (left != null) {
                left.disconnect(true);
                connection.set(null, null);
            }
        }
        Field waiting = Connection.class.getDeclaredField("sMessageTasks");
        waiting.setAccessible(true);
        ((List<?>) waiting.get(null)).clear();
        Field db = ActiveAndroid.class.getDeclaredField("sDatabase");
        db.setAccessible(true);
        db.set(null, null);
        ReconnectStrategyImpl strategy = ReconnectStrategyImpl.getInstance();
        Field pending = ReconnectStrategyImpl.class.getDeclaredField("mPending");
        pending.setAccessible(true);
        Future<?> future = (Future<?>) pending.get(strategy);
        if (future != null) {
            future.cancel(false);
        }
        Field delay = ReconnectStrategyImpl.class.getDeclaredField("mDelay");
        delay.setAccessible(true);
        delay.set(strategy, TimeUnit.SECONDS.toMillis(5));
    }

    public String sportsUrl() {
        return "http://127.0.0.1:" + sportsPort;
    }

    public String talkUrl() {
        return "http://127.0.0.1:" + talkPort;
    }

    /** GET (body null) or POST of a path on the talk server's admin side; returns the answer text. */
    public String talkAdmin(String pathAndQuery, String body) throws IOException {
        return call(talkUrl() + pathAndQuery, body);
    }

    /** GET (body null) or POST of a path on the sports server; returns the answer text. */
    public String sports(String pathAndQuery, String body) throws IOException {
        return call(sportsUrl() + pathAndQuery, body);
    }

    private static String call(String url, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.getOutputStream().write(body.getBytes("UTF-8"));
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        byte[] all = in.readAllBytes();
        in.close();
        return new String(all, "UTF-8");
    }

    private static int freePort() throws IOException {
        try (ServerSocket probe = new ServerSocket(0)) {
            return probe.getLocalPort();
        }
    }

    private static Process start(int port, String... script) throws Exception {
        String[] cmd = new String[script.length + 1];
        cmd[0] = "python3";
        System.arraycopy(script, 0, cmd, 1, script.length);
        File log = new File(System.getProperty("java.io.tmpdir"), new File(script[0]).getName() + "-" + port + ".log");
        Process p = new ProcessBuilder(cmd).directory(new File(System.getProperty("user.dir")))
                .redirectErrorStream(true).redirectOutput(log).start();
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            try {
                new Socket("127.0.0.1", port).close();
                return p;
            } catch (IOException e) {
                if (!p.isAlive() || System.currentTimeMillis() > deadline) {
                    throw new IllegalStateException(script[0] + " did not start; see " + log);
                }
                Thread.sleep(50);
            }
        }
    }
}
