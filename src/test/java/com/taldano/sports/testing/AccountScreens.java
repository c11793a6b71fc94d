package com.taldano.sports.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.fragment.home.MainTabHostActivity;
import com.taldano.sports.fragment.login.LoginStatusListener;
import com.taldano.sports.service.ServiceProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Steps of the account screens, and the login of a seeded user, shared by the tests (test support, not a test). */
public final class AccountScreens {
    private AccountScreens() {
    }

    /** Chooses the personal tab (index 3) of the home and returns its list. */
    public static ListView personalTab(MainTabHostActivity home) {
        ((ViewGroup) home.findViewById(R.id.tab_bar)).getChildAt(3).performClick();
        Screens.settle(100);
        return (ListView) home.findViewById(R.id.lv_personal_center);
    }

    /** The login screen, from the personal tab's header as a user who is not logged in. */
    public static Activity openLogin(MainTabHostActivity home) {
        personalTab(home);
        home.findViewById(R.id.login_header_layout).performClick();
        return Screens.followNextStarted();
    }

    /** Taps the personal tab's row with this label and returns the screen that it opens. */
    public static Activity openRow(MainTabHostActivity home, int label) {
        ListView list = personalTab(home);
        for (int pos = 0; pos < list.getAdapter().getCount(); pos++) {
            if (Integer.valueOf(label).equals(list.getAdapter().getItem(pos))) {
                list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
                return Screens.followNextStarted();
            }
        }
        throw new AssertionError("no row " + home.getString(label));
    }

    /**
     * Logs a seeded user (password 123456) in through the app's service, when logging in is not the job
     * under test; returns once the app has taken the login in.
     */
    public static void logIn(String mobile) {
        AtomicBoolean done = new AtomicBoolean();
        ServiceProvider.login(mobile, "123456", new LoginStatusListener() {
            public void onLoginResponse() {
            }

            public void onLoginSuccess() {
                done.set(true);
            }

            public void onLoginFailed(long code, String msg, String ticket) {
            }
        });
        Screens.waitUntil("login of " + mobile, done::get);
    }

    /** What the stand-in sports server has written to its log so far (requests, SMS codes). */
    public static String serverLog(StandInServers servers) {
        String port = servers.sportsUrl().substring(servers.sportsUrl().lastIndexOf(':') + 1);
        try {
            return new String(Files.readAllBytes(new File(System.getProperty("java.io.tmpdir"),
                    "sports_server.py-" + port + ".log").toPath()), "UTF-8");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The last SMS code that the stand-in server printed for this mobile. */
    public static String smsCode(StandInServers servers, String mobile) {
        Pattern line = Pattern.compile("\\[sms\\] " + mobile + " \\w+ code (\\d+)");
        String[] code = new String[1];
        Screens.waitUntil("an SMS code for " + mobile, () -> {
            Matcher m = line.matcher(serverLog(servers));
            while (m.find()) {
                code[0] = m.group(1);
            }
            return code[0] != null;
        });
        return code[0];
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void waitForToast(String text) {
        Screens.waitUntil("the message " + text + " (last: " + toast() + ")", () -> text.equals(toast()));
    }

    /** The content of the popup that was shown last (a picker or a menu). */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Turns the picker that the row opens to index, as a user's swipe does, and confirms. */
    public static void pick(Activity screen, int row, int index) {
        tap(screen, row);
        NumberPicker picker = (NumberPicker) popup().findViewById(R.id.np_height);
        picker.setValue(index);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 0, index);
        popup().findViewById(R.id.tv_date_ensure).performClick();
    }

    /** Taps the button of the shown dialog that carries this text. */
    public static void tapDialogButton(String text) {
        Screens.settle(50);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = find(dialog.getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no button " + text + " in " + Screens.visibleTexts(dialog.getWindow().getDecorView()));
        }
        button.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isClickable()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Hands the result of a finished screen to the activity that started it with requestCode, as the
     * system does (Robolectric's receiveResult finds the code by intent, and all TerminalActivity
     * intents look alike to it).
     */
    public static void returnResult(Activity finished, Activity caller, int requestCode) {
        ReflectionHelpers.callInstanceMethod(Activity.class, caller, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                ReflectionHelpers.ClassParameter.from(int.class, shadowOf(finished).getResultCode()),
                ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(finished).getResultIntent()));
    }
}
