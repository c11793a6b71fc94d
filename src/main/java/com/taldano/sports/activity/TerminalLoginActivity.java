package com.taldano.sports.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Hosts the login screen the same way TerminalActivity hosts any screen. Its own static methods
 * start this activity, not TerminalActivity.
 */
public class TerminalLoginActivity extends TerminalActivity {

    public static void showFragment(Context context, Class<? extends Fragment> fragmentClass,
            Bundle args) {
        start(context, newIntent(context, TerminalLoginActivity.class, fragmentClass, args, false),
                -1);
    }

    /**
     * Starts the screen for a result when context is an activity; the result (RESULT_OK after a
     * login) comes back to that activity's onActivityResult.
     */
    public static void showFragmentForResult(Context context,
            Class<? extends Fragment> fragmentClass, Bundle args, int requestCode) {
        start(context, newIntent(context, TerminalLoginActivity.class, fragmentClass, args, false),
                requestCode);
    }
}
