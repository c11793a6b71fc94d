/*
 * Invisible activity that hides its window, reads the url extra from the launching intent, and
 * finishes within onCreate.
 */
package com.taldano.sports.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

public class CommonPushNotificationRedirectActivity extends Activity {
    private static final String TAG = "CommonPushNotification";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setVisible(false);
        Intent intent = getIntent();

        if (intent != null) {
            Log.d(TAG, "onCreate intent != null");
            intent.getStringExtra("url");

        }
        // finish runs whether or not an intent came in, so the activity never stays open on
        // screen.
        finish();
    }
}
