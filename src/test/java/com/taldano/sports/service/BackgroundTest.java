package com.taldano.sports.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.TextView;

import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonParser;
import com.meltavex.mobile.android.ui.RenrenConceptDialog;
import com.meltavex.mobile.android.utils.AppInfo;
import com.meltavex.mobile.android.utils.AppMethods;
import com.taldano.sports.R;
import com.taldano.sports.download.DownloadBaseInfo;
import com.taldano.sports.download.DownloadManager;
import com.taldano.sports.download.onProgressDownloadListener;
import com.taldano.sports.testing.AccountScreens;
import com.taldano.sports.testing.Screens;
import com.taldano.sports.testing.StandInServers;
import com.taldano.sports.utils.ContactsUtil;
import com.taldano.sports.utils.ReadContactsService;
import com.taldano.sports.utils.SettingManager;
import com.taldano.sports.utils.UserInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The parts that run in the background: logged-out push, crash logs, update download, contacts. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    @Rule
    public StandInServers servers = new StandInServers();

    private final Application app = RuntimeEnvironment.getApplication();

    /** The next start of this service the app asked for (null when none); earlier other starts are passed over. */
    private Intent started(Class<?> service) {
        return next(shadowOf(app)::getNextStartedService, service);
    }

    private static Intent next(Supplier<Intent> intents, Class<?> service) {
        for (Intent i; (i = intents.get()) != null; ) {
            if (i.getComponent().getClassName().equals(service.getName())) {
                return i;
            }
        }
        return null;
    }

    /** Runs an IntentService for this start, as the system does, and waits until it has stopped itself. */
    private void runIntentService(Class<? extends android.app.IntentService> type, Intent intent) {
        android.app.IntentService s = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        Screens.waitUntil(type.getSimpleName() + " done", () -> shadowOf(s).isStoppedBySelf());
    }

    private void onWifi(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    private NotificationManager notices() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void loggedOutTheAlarmPullsTheHotPushAndShowsItsNotification() throws Exception {
        // the start (SportsApplication.onCreate) asked for the logged-out push service
        Robolectric.buildService(PullUnloginNewsService.class, started(PullUnloginNewsService.class)).create();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertTrue(at.get(Calendar.HOUR_OF_DAY) == 9 || at.get(Calendar.HOUR_OF_DAY) == 21);
        assertEquals(0, at.get(Calendar.MINUTE));
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis()
                && alarm.triggerAtTime <= System.currentTimeMillis() + 12 * 3600 * 1000L);
        assertEquals(12 * 3600 * 1000L, alarm.interval);

        alarm.operation.send();
        int id = Integer.parseInt(app.getString(R.string.appid));
        Screens.waitUntil("the push notification", () -> shadowOf(notices()).getNotification(id) != null);
        JsonObject hot = (JsonObject) JsonParser.parse(servers.sports("/push/hot.do", null));
        Notification shown = shadowOf(notices()).getNotification(id);
        assertEquals(hot.getString("text"), shown.tickerText.toString());

        shown.contentIntent.send();
        Screens.settle(100);
        assertTrue(ShadowLog.getLogsForTag("UnloginNotficateReciver").stream()
                .anyMatch(l -> l.msg.equals("onReceive type = " + hot.getString("type"))));
    }

    @Test
    public void thePushShowsNothingWhenTheServerCannotBeReachedAndStopsOnceLoggedIn() throws Exception {
        Robolectric.buildService(PullUnloginNewsService.class, started(PullUnloginNewsService.class)).create();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        String server = ServiceProvider.DEPLOYMENT;
        ServiceProvider.DEPLOYMENT = "http://127.0.0.1:1";
        alarm.operation.send();
        Screens.waitUntil("the failed pull", () -> ShadowLog.getLogsForTag("PullUnloginNewsReceiver").stream()
                .anyMatch(l -> l.msg.startsWith("Alarm response")));
        Screens.settle(100);
        assertTrue(shadowOf(notices()).getAllNotifications().isEmpty());
        ServiceProvider.DEPLOYMENT = server;

        // logged in, the next alarm cancels the schedule instead of pulling
        SettingManager.getInstance().setLoginState(true);
        alarm.operation.send();
        Screens.settle(100);
        assertNull(shadowOf(am).getNextScheduledAlarm());
        assertTrue(shadowOf(notices()).getAllNotifications().isEmpty());
    }

    @Test
    public void crashLogsAreUploadedOnWifiAndThenRemoved() throws Exception {
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("t12 crash");
        });
        crashing.start();
        crashing.join();
        assertEquals(1, AppInfo.getCrashFiles().size());
        Intent upload = started(UploadCrashLogService.class);

        onWifi(false);
        runIntentService(UploadCrashLogService.class, upload);
        assertEquals(1, AppInfo.getCrashFiles().size());

        onWifi(true);
        runIntentService(UploadCrashLogService.class, upload);
        assertTrue(AppInfo.getCrashFiles().isEmpty());
        Screens.waitUntil("the log on the server", () -> {
            try {
                return servers.sports("/log/crash.do", null).contains("t12 crash");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void theUpdateCheckFindsTheNewVersionAndDownloadsItWithAProgressNotification() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Screens.openHome();
        Screens.waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof RenrenConceptDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        JsonObject check = ((JsonObject) JsonParser.parse(servers.sports("/version/check.do", "versionCode=1")))
                .getJsonObject("data");
        assertEquals(check.getString("verInfo"),
                ((TextView) dialog.findViewById(R.id.renren_dialog_message_view)).getText().toString());
        Button update = (Button) dialog.findViewById(R.id.renren_dialog_cancel_btn);
        assertEquals(app.getString(R.string.update), update.getText().toString());

        update.performClick();
        Screens.waitUntil("the download", () -> ShadowLog.getLogsForTag(onProgressDownloadListener.TAG).stream()
                .anyMatch(l -> l.msg.startsWith("percent=100")) && shadowOf(notices()).getNotification(1) == null);
        byte[] served;
        try (InputStream in = new URL(check.getString("downloadUrl")).openStream()) {
            served = in.readAllBytes();
        }
        File apk = new File(AppMethods.getAppDownloadDirs(), "app.apk");
        assertEquals(new String(served, "UTF-8"), new String(Files.readAllBytes(apk.toPath()), "UTF-8"));

        // the check asks once a day
        Screens.openHome();
        Screens.settle(1000);
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }

    @Test
    public void aDownloadThatFailsShowsSoAndLeavesNoFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File target = new File(AppMethods.getAppDownloadDirs(), "bad.apk");
        String apk = ((JsonObject) JsonParser.parse(servers.sports("/version/check.do", "versionCode=1")))
                .getJsonObject("data").getString("downloadUrl");
        // a missing file, a server that cannot be reached, a file that does not match its md5
        String[][] cases = {{servers.sportsUrl() + "/no/such.apk", ""}, {"http://127.0.0.1:1/app.apk", ""},
                {apk, md5("something else")}};
        for (int i = 0; i < cases.length; i++) {
            DownloadBaseInfo info = new DownloadBaseInfo();
            info.downloadUrl = cases[i][0];
            info.md5 = cases[i][1];
            info.name = "bad.apk";
            int id = 7 + i;
            DownloadManager.getInstance().addDownloadTask(info, target.getAbsolutePath(),
                    new onProgressDownloadListener(app, id), false);
            Screens.waitUntil("the failure", () -> shadowOf(notices()).getNotification(id) != null
                    && app.getString(R.string.download_failed).equals(
                            String.valueOf(shadowOf(notices()).getNotification(id).tickerText)));
            assertFalse(target.exists());
        }
    }

    /** The phone's contacts: numbers in the Phone table that ContactsUtil reads. */
    public static class Contacts extends ContentProvider {
        static String[] numbers = {};

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (String n : numbers) {
                c.addRow(new Object[] {n});
            }
            return c;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void loggedInTheContactsAreReadAtTheStartAndAgainWhenTheyChange() throws Exception {
        Contacts.numbers = new String[] {"+86 138-0000-1111", "12345"};
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        AccountScreens.logIn("13800000001");
        Intent watch = started(ContactObserverService.class);
        assertNotNull(watch);
        Robolectric.buildService(ContactObserverService.class, watch).create();
        Screens.waitUntil("the first read", () -> started(ReadContactsService.class) != null);
        List<Integer> told = Collections.synchronizedList(new ArrayList<Integer>());
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent.getIntExtra(ReadContactsService.KEY_CODE, 0));
            }
        }, new IntentFilter(ReadContactsService.UPLOAD_OVER_RECEIVER));
        runIntentService(ReadContactsService.class, new Intent(app, ReadContactsService.class));
        String key = "last_contacts_" + UserInfo.getInstance().getCurrentUserId();
        assertEquals(md5("13800001111"), app.getSharedPreferences("contact_observer", 0).getString(key, null));
        // the numbers reach the server, whose answer is told
        Screens.waitUntil("the upload told", () -> told.contains(200));
        assertTrue(servers.sports("/user/uploadContacts.do?userId=1", null).contains("[\"" + md5("13800001111") + "\"]"));

        // a change that leaves the numbers as they were starts nothing, a new number a new read
        app.getContentResolver().notifyChange(ContactsUtil.CONTENT_URI, null);
        Screens.settle(1500);
        assertNull(started(ReadContactsService.class));
        Contacts.numbers = new String[] {"+86 138-0000-1111", "139 0000 2222"};
        app.getContentResolver().notifyChange(ContactsUtil.CONTENT_URI, null);
        Screens.waitUntil("the read after the change", () -> {
            Screens.settle(100);
            return started(ReadContactsService.class) != null;
        });

        // no numbers: nothing to send, told at once
        Contacts.numbers = new String[] {};
        runIntentService(ReadContactsService.class, new Intent(app, ReadContactsService.class));
        Screens.waitUntil("told there is nothing", () -> told.get(told.size() - 1) == ReadContactsService.CODE_EMTPY);
        Contacts.numbers = new String[] {"+86 138-0000-1111"};

        // logged out, the watch stops and a read does nothing
        UserInfo.getInstance().logout(app);
        assertNotNull(next(shadowOf(app)::getNextStoppedService, ContactObserverService.class));
        runIntentService(ReadContactsService.class, new Intent(app, ReadContactsService.class));
        assertEquals(1, app.getSharedPreferences("contact_observer", 0).getAll().size());
        assertEquals("", app.getSharedPreferences("contact_observer", 0).getString(key, null));
    }
}
