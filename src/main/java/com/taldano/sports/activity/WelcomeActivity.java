package com.taldano.sports.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.taldano.sports.R;
import com.taldano.sports.fragment.guide.GuideFragment;

/**
 * The launcher. On the first run of a version it opens the new-feature guide, which leads to the
 * home; after that it opens the home straight away.
 */
public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welcome_screen);

        GuideFragment.showGuideFragment(this);
        finish();
    }
}
