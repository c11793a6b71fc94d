package com.meltavex.mobile.android.img.recycling;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meltavex.mobile.android.img.recycling.drawable.IRecyclingDrawable;
import com.meltavex.mobile.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.meltavex.mobile.android.img.recycling.view.RoundedImageView;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonParser;
import com.taldano.sports.R;
import com.taldano.sports.activity.WelcomeActivity;
import com.taldano.sports.fragment.home.HomeHotFragment;
import com.taldano.sports.fragment.home.MainTabHostActivity;
import com.taldano.sports.testing.AccountScreens;
import com.taldano.sports.testing.Screens;
import com.taldano.sports.testing.StandInServers;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Image views filled from the stand-in server and from drawables, on the screens that show them. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {
    @Rule
    public StandInServers servers = new StandInServers();

    private static String shownUri(ImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof IRecyclingDrawable && ((IRecyclingDrawable) d).isValid() ? ((IRecyclingDrawable) d).getUri() : null;
    }

    private static void showsServerImage(ImageView view, String url) throws Exception {
        Screens.waitUntil("image " + url, () -> url.equals(shownUri(view)));
        byte[] served;
        try (InputStream in = new URL(url).openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(
                ImageLoader.getDiscCache(RuntimeEnvironment.getApplication()).get(url).toPath()));
    }

    @Test
    public void theCarouselAndTheAvatarShowTheServersImages() throws Exception {
        AccountScreens.logIn("13800000001");
        MainTabHostActivity home = Screens.openHome();
        ViewPager carousel = (ViewPager) home.findViewById(R.id.pager);
        AutoAttachRecyclingImageView first = ((HomeHotFragment.ImageAdapter) carousel.getAdapter()).viewList.get(0);
        JsonObject hot = ((JsonObject) JsonParser.parse(servers.sports("/activity/hotList.do", null)))
                .getJsonObject("data");
        showsServerImage(first, ((JsonObject) hot.getJsonArray("data").get(0)).getString("img"));

        AccountScreens.personalTab(home);
        RoundedImageView avatar = (RoundedImageView) home.findViewById(R.id.iv_personal_portrait);
        showsServerImage(avatar, servers.sportsUrl() + "/images/avatar/1.png");
    }

    @Test
    public void theGuidePagesShowTheirDrawables() {
        Screens.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        ViewPager guide = (ViewPager) Screens.followNextStarted().findViewById(R.id.new_feature_gallery);
        int[] pages = {R.drawable.guide_01, R.drawable.guide_02, R.drawable.guide_03, R.drawable.guide_04};
        for (int page = 0; page < pages.length; page++) {
            guide.setCurrentItem(page);
            for (int frame = 0; frame < 15; frame++) {
                guide.computeScroll();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            ImageView image = null;
            for (int i = 0; i < guide.getChildCount(); i++) {
                if (guide.getChildAt(i).getLeft() == guide.getScrollX()) {
                    image = (ImageView) guide.getChildAt(i).findViewById(R.id.new_feature_image);
                }
            }
            assertEquals(RecyclingUtils.Scheme.DRAWABLE.wrap(String.valueOf(pages[page])), shownUri(image));
            assertEquals(pages[page], shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromResId());
        }
    }
}
