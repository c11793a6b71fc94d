package com.taldano.sports.fragment.event;

import static com.taldano.sports.testing.EventScreens.open;
import static com.taldano.sports.testing.EventScreens.row;
import static com.taldano.sports.testing.EventScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.letv.skin.v4.V4PlaySkin;
import com.taldano.sports.R;
import com.taldano.sports.activity.PlayActivity;
import com.taldano.sports.letv.utils.PlayerAssistant;
import com.taldano.sports.testing.EventScreens;
import com.taldano.sports.testing.Screens;
import com.taldano.sports.testing.StandInServers;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Event and match videos play in their row, and full screen from there. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    @Rule
    public StandInServers servers = new StandInServers();

    /**
     * Plays the video of this row in the row, then full screen from the row's player, and closes the
     * full-screen player again.
     */
    private static void play(Activity screen, View row, String uuid, String vuid) {
        row.findViewById(R.id.image_play).performClick();
        ViewGroup box = (ViewGroup) row.findViewById(R.id.video_layout);
        View skin = box.getChildAt(box.getChildCount() - 1);
        assertTrue(skin instanceof V4PlaySkin);
        assertEquals(View.GONE, row.findViewById(R.id.image_play).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.activity_img).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        skin.performClick();
        Intent full = shadowOf(screen).getNextStartedActivity();
        int reached = PlayerAssistant.getLastPosition(screen, uuid, vuid);
        assertTrue("played for " + reached + " ms", reached >= 1000);
        assertEquals(uuid, full.getBundleExtra("data").getString("uuid"));
        ActivityController<PlayActivity> player = Robolectric.buildActivity(PlayActivity.class, full).setup();
        assertTrue(PlayActivity.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((ViewGroup) player.get().findViewById(R.id.videobody)).getChildAt(0).performClick();
        assertTrue(player.get().isFinishing());
        player.pause().stop().destroy();
        assertFalse(PlayActivity.isShowing());
        assertTrue(PlayerAssistant.getLastPosition(screen, uuid, vuid) >= reached + 1000);
    }

    @Test
    public void eventAndMatchVideosPlayInTheirRowAndFullScreen() {
        Activity event = EventScreens.event(Screens.openHome(), 5);
        event.findViewById(R.id.discover_tab_five).performClick();
        EventVideoFragment videos = EventPageTest.page(event, EventVideoFragment.class);
        ListView list = (ListView) videos.getView().findViewById(R.id.event_picture_list);
        Screens.waitUntil("videos", () -> rows(list) == 2);
        play(event, row(list, 0), "u000393", "v002931");
        assertFalse(videos.playBoard.getPlayer().isPlaying());

        Activity basketball = EventScreens.event(Screens.openHome(), 0);
        Activity day = open(basketball.findViewById(R.id.matchday_text));
        day.findViewById(R.id.tab3).performClick();
        ListView matches = (ListView) day.findViewById(R.id.match_video_list);
        Screens.settle(300);
        Screens.waitUntil("match videos", () -> rows(matches) == 2);
        play(day, row(matches, 1), "mu00048", "mv00048");
    }
}
