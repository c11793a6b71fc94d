package com.taldano.sports.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class T12ScratchTest {
    @Test
    public void probe() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("APP " + app.getClass());
        Intent s;
        while ((s = shadowOf(app).getNextStartedService()) != null) System.out.println("STARTED " + s);
        boolean b = app.bindService(new Intent(app, com.taldano.sports.locate.LocationService.class), new ServiceConnection() {
            public void onServiceConnected(ComponentName n, IBinder binder) { System.out.println("CONNECTED " + n + " " + binder); }
            public void onServiceDisconnected(ComponentName n) {}
        }, Context.BIND_AUTO_CREATE);
        System.out.println("BIND " + b);
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(PullUnloginNewsService.class).create();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        android.app.PendingIntent op = shadowOf(am).getNextScheduledAlarm().operation;
        ShadowLog.clear();
        op.send();
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowLog.LogItem li : ShadowLog.getLogs()) System.out.println("LOG " + li.tag + " " + li.msg);
        System.out.println("RECEIVERS " + shadowOf(app).getReceiversForIntent(new Intent(app, PullUnloginNewsReceiver.class)));
    }
}
