package com.taldano.sports.fragment.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.testing.Screens;
import com.taldano.sports.testing.StandInServers;
import com.taldano.sports.utils.ServiceError;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerAddressTest {
    @Rule
    public StandInServers servers = new StandInServers();

    @Test
    public void theAddressScreenMovesLaterRequestsAndIsKeptForTheNextStart() {
        ServiceProvider.DEPLOYMENT = "http://127.0.0.1:9"; // nothing listens there
        TerminalActivity.showFragment(RuntimeEnvironment.getApplication(), SettingSercviceIpFragment.class, null);
        Activity screen = Screens.followNextStarted();
        ((EditText) screen.findViewById(R.id.edittext1)).setText(servers.sportsUrl());
        screen.findViewById(R.id.service_test1).performClick();
        assertEquals(servers.sportsUrl(), ((TextView) screen.findViewById(R.id.now_ip)).getText().toString());

        final AtomicReference<JsonValue> reply = new AtomicReference<>();
        ServiceProvider.getHotNewsList(new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue value) {
                reply.set(value);
            }
        });
        Screens.waitUntil("the hot news", () -> reply.get() != null);
        assertTrue(ServiceError.noError((JsonObject) reply.get(), false));
        // a new start of the app reads the saved address
        assertEquals(servers.sportsUrl(), ServiceProvider.savedOrDefaultServer());
    }
}
