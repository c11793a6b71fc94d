package com.taldano.sports.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.taldano.sports.service.BackgroundServices;
import com.taldano.sports.testing.AccountScreens;
import com.taldano.sports.testing.Screens;
import com.taldano.sports.testing.StandInServers;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The location update that a login starts (BackgroundServices, LBSDataUpdateUtil, BaseLocationImpl, LocationService). */
@RunWith(RobolectricTestRunner.class)
public class LocateTest {
    @Rule
    public StandInServers servers = new StandInServers();

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager providers = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    /** What LBSDataUpdateUtil sent on: the locateObj of each success, waited for while the clock runs. */
    private List<String> sentOn() {
        Screens.waitUntil("a located position", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return ShadowLog.getLogsForTag("LBSDataUpdateUtil").stream().anyMatch(l -> l.msg.startsWith("onLocateSuccess"));
        });
        return ShadowLog.getLogsForTag("LBSDataUpdateUtil").stream().filter(l -> l.msg.startsWith("onLocateSuccess"))
                .map(l -> l.msg.substring("onLocateSuccess locateObj = ".length())).collect(Collectors.toList());
    }

    @Test
    public void aGpsFixAfterLoginReachesTheListenerAndIsSentOn() {
        shadowOf(providers).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AccountScreens.logIn("13800000001");
        Screens.waitUntil("the GPS request",
                () -> !shadowOf(providers).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9042);
        fix.setLongitude(116.4074);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(providers).simulateLocation(fix);

        List<String> sent = sentOn();
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("\"gps_lat\":\"39904200\"") && sent.get(0).contains("\"gps_lon\":\"116407400\""));
        // kept as the last position, and the locator has let the providers go
        assertTrue(app.getSharedPreferences("MY_PREF", 0).getString("old_position", "").contains("39904200"));
        assertTrue(shadowOf(providers).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void withoutAFixTheTwoSecondMarkSendsTheCellAndWifiDataAndOnlyOnceAnHour() {
        shadowOf(providers).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AccountScreens.logIn("13800000001");
        List<String> sent = sentOn();
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("wifi_tower_connected_info"));
        assertFalse(sent.get(0).contains("gps_location"));
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());

        // within the hour the login state asks for no new position
        BackgroundServices.startForLoginState(app);
        Screens.settle(200);
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void aCancelBeforeTheTwoSecondMarkEndsTheRoundAtOnce() {
        shadowOf(providers).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AccountScreens.logIn("13800000001");
        Screens.waitUntil("the GPS request",
                () -> !shadowOf(providers).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        StandInServers.locationService().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(providers).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
