package com.taldano.sports.fragment.matchday;

import static com.taldano.sports.testing.EventScreens.open;
import static com.taldano.sports.testing.EventScreens.row;
import static com.taldano.sports.testing.EventScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.testing.AccountScreens;
import com.taldano.sports.testing.EventScreens;
import com.taldano.sports.testing.Screens;
import com.taldano.sports.testing.StandInServers;

import java.nio.ByteBuffer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Drawn as on a phone, a result's time and a team game's time show whole. Native graphics
 * measure text for real; they run in a JVM of their own (pom.xml: *DrawnTest).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RowTimesDrawnTest {
    @Rule
    public StandInServers servers = new StandInServers();

    /**
     * The native graphics look their buffer classes up once, at the first call that needs them; done
     * here on the test's thread, not first on an image loader's thread, which can't always look them up.
     */
    @Before
    public void graphicsReady() {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }

    @Test
    public void theResultAndTeamScheduleRowsShowTheirTimesWhole() {
        Activity md = open(EventScreens.event(Screens.openHome(), 0).findViewById(R.id.matchday_text));
        Screens.settle(150);
        Screens.waitUntil("the results", () -> Screens.visibleTexts(md.findViewById(R.id.match_result_list)).contains("63 : 71"));
        TextView time = md.findViewById(R.id.match_time);
        assertEquals(time.getText().toString(), 2, time.getLineCount());

        AccountScreens.logIn("13800000001");
        Activity team = open(EventScreens.event(Screens.openHome(), 0).findViewById(R.id.join_team_text));
        Screens.settle(100);
        team.findViewById(R.id.rb_competition_agenda).performClick();
        Screens.settle(100);
        ListView games = team.findViewById(R.id.lv_competition);
        Screens.waitUntil("the games", () -> rows(games) == 8);
        View game = row(games, 0);
        TextView hour = game.findViewById(R.id.tv_time);
        assertTrue(hour.getHeight() + " for " + hour.getLayout().getHeight(), hour.getHeight() >= hour.getLayout().getHeight());
    }
}
