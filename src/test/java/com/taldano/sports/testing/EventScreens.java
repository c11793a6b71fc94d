package com.taldano.sports.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.pingplusplus.android.PaymentActivity;
import com.taldano.sports.R;
import com.taldano.sports.fragment.home.MainTabHostActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the event, enrolment, order and team tests (test support, not a test). */
public final class EventScreens {
    private EventScreens() {
    }

    public static Fragment shown(Activity a) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /** Chooses the home's tab i and returns its fragment. */
    public static Fragment tab(MainTabHostActivity home, int i) {
        ((ViewGroup) home.findViewById(R.id.tab_bar)).getChildAt(i).performClick();
        Screens.settle(200);
        return shown(home);
    }

    public static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Data row i of the list, scrolled into view. */
    public static View row(ListView list, int i) {
        int position = list.getHeaderViewsCount() + i;
        list.setSelection(position);
        Screens.settle(100);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** A finger pull down the list from its top. */
    public static void pull(ListView list) {
        list.setSelection(0);
        Screens.settle(100);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        for (int y = 40; y <= 500; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 500, 0));
    }

    /** Taps the view and starts the screen it opens. */
    public static Activity open(View tap) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap.performClick();
        Screens.settle(100);
        Activity a = Screens.followNextStarted();
        Screens.settle(100);
        return a;
    }

    /** The page of row i of the home's events tab (0 basketball, 1 football, 2.. the other events). */
    public static Activity event(MainTabHostActivity home, int i) {
        ListView list = (ListView) tab(home, 1).getView().findViewById(R.id.event_picture_list);
        Screens.waitUntil("events", () -> rows(list) == 6);
        return open(row(list, i));
    }

    /** Taps the personal tab's row with this label and returns the screen that it opens. */
    public static Activity mine(MainTabHostActivity home, int label) {
        ListView list = (ListView) tab(home, 3).getView().findViewById(R.id.lv_personal_center);
        for (int pos = 0; pos < list.getCount(); pos++) {
            if (Integer.valueOf(label).equals(list.getItemAtPosition(pos))) {
                shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
                list.performItemClick(row(list, pos - list.getHeaderViewsCount()), pos, pos);
                return next();
            }
        }
        throw new AssertionError("no row " + home.getString(label));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void waitForToast(String text) {
        Screens.waitUntil("the message " + text + " (last: " + toast() + ")", () -> text.equals(toast()));
    }

    /** The address of the link with this text on the page that the web view shows, read as the web view reads it. */
    public static String link(WebView web, String text) throws Exception {
        String page = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8");
        Matcher m = Pattern.compile("href='([^']*)'>" + text + "<").matcher(page);
        assertTrue(text + " in " + page, m.find());
        return m.group(1).replace("&amp;", "&");
    }

    /** A tap on a link of the web view's page: the app's client decides what happens. */
    public static boolean follow(WebView web, String url) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        boolean handled = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        Screens.settle(100);
        return handled;
    }

    /** Waits for the screen that the app starts next and starts it. */
    public static Activity next() {
        Screens.waitUntil("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity a = Screens.followNextStarted();
        Screens.settle(100);
        return a;
    }

    /**
     * Lets the payment stand-in answer the payment that this screen started, as the SDK would, and
     * hands its answer back to the screen.
     */
    public static void pay(Activity screen) {
        Screens.waitUntil("the payment screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent charge = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), charge.getComponent().getClassName());
        PaymentActivity sdk = Robolectric.buildActivity(PaymentActivity.class, charge).setup().get();
        assertTrue(sdk.isFinishing());
        shadowOf(screen).receiveResult(charge, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        Screens.settle(100);
    }

    /** Taps the button with this text on the dialog shown last. */
    public static void tapDialog(String text) {
        Screens.settle(50);
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertTrue("a button " + text, button != null);
        button.performClick();
        Screens.settle(100);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isClickable()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A POST to the stand-in sports server as the seeded user with this mobile (password 123456). */
    public static String as(StandInServers servers, String mobile, String path, String body) throws Exception {
        String login = servers.sports("/user/login.do", "password=123456&mobile=" + mobile);
        Matcher token = Pattern.compile("\"token\": \"([^\"]+)\"").matcher(login);
        assertTrue(login, token.find());
        HttpURLConnection c = (HttpURLConnection) new URL(servers.sportsUrl() + path).openConnection();
        c.setRequestProperty("tj_gg", token.group(1));
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }
}
