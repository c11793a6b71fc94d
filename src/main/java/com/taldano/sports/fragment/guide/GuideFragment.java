/*
 * Decides whether to show the new-feature guide and hosts it. showGuideFragment either opens the
 * home screen directly or launches this fragment inside TerminalActivity, which lays out a
 * ViewPager of guide pages with a circle indicator. After launching, the guide is marked as shown,
 * so later non-forced calls go straight to the home screen.
 */
package com.taldano.sports.fragment.guide;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.fragment.home.MainTabHostActivity;
import com.taldano.sports.utils.SettingManager;
import com.taldano.sports.view.viewpagerindicator.CirclePageIndicator;
import com.meltavex.mobile.android.utils.ActivityStack;
import com.meltavex.mobile.android.utils.AppMethods;

public class GuideFragment extends Fragment {

    public static void showGuideFragment(Context context) {
        showGuideFragment(context, false);
    }

    public static void showGuideFragment(Context context, boolean forceShow) {

        // Unless forced, the guide is skipped when SettingManager says it is no longer needed.
        if (!forceShow
                && !SettingManager.getInstance().needShowNewfeatureGuide()) {
            MainTabHostActivity.openHomeActivity(context);
            return;
        }

        Bundle bundle = new Bundle();
        // Only the automatic path passes the back-to-main flag; forced showings leave it out.
        if (!forceShow) {
            bundle.putBoolean("arg_bool_backtomain", true);
        }
        TerminalActivity.WrapIntent wrapIntent = TerminalActivity.newWrapIntent(context,
                GuideFragment.class, bundle);
        wrapIntent.show();
        // When fitApiLevel does not confirm Honeycomb, every activity tracked by ActivityStack is
        // finished after the guide is launched.
        if (!AppMethods.fitApiLevel(Build.VERSION_CODES.HONEYCOMB)) {
            ActivityStack.getInstance().finishAllActivity();
        }

        SettingManager.getInstance().setShowNewfeatureGuide();
    }

    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private NewfeatureGuideAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_guide, null);

        viewPager = (ViewPager) rootView
                .findViewById(R.id.new_feature_gallery);
        pageIndicator = (CirclePageIndicator) rootView
                .findViewById(R.id.indicator);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // The adapter needs the pager created in onCreateView, and the indicator is attached only
        // after the pager has an adapter.
        pagerAdapter = new NewfeatureGuideAdapter(getActivity(), viewPager);
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);
    }

}
