package com.taldano.sports.fragment.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.activity.base.SportsApplication;
import com.taldano.sports.fragment.personalcenter.PersonalCenterFragment;


/**
 * The home: four tabs (hot, events, news, mine) over a bottom bar. A tab's screen is made when the
 * tab is first shown and then kept; showing it again, or tapping the shown tab, calls its
 * onTabSelected so it reloads.
 * <p>
 * Extras: more_tab_init_index (int) selects a tab; arg_bool_backtomain (boolean) makes the back
 * key return to the first tab before it leaves the home. Both are read in onCreate and
 * onNewIntent. The broadcast refresh_all_tab (sent after a login) reloads every tab made so far.
 */
public class MainTabHostActivity extends FragmentActivity implements View.OnClickListener {

    private static final String EXTRA_TAB_INDEX = "more_tab_init_index";
    private static final String EXTRA_BACK_TO_MAIN = "arg_bool_backtomain";
    private static final String ACTION_REFRESH_ALL_TAB = "refresh_all_tab";

    private static final int TAB_HOT = 0;

    private static final String STATE_CURRENT_TAB = "current_tab";
    /** Key under which FragmentActivity saves its fragments. */
    private static final String SAVED_FRAGMENTS = "android:support:fragments";

    private static final Class<?>[] TAB_CLASSES = {HomeHotFragment.class,
            HomeEventFragment.class, HomeNewsFramgnet.class, PersonalCenterFragment.class};
    private static final int[] TAB_TITLES = {R.string.tab_hot, R.string.tab_event,
            R.string.tab_news, R.string.tab_mine};
    private static final int[] TAB_ICONS = {R.drawable.home_tab_hot, R.drawable.home_tab_event,
            R.drawable.home_tab_news, R.drawable.home_tab_person};
    private static final int[] TAB_ICONS_CURRENT = {R.drawable.home_tab_hot_current,
            R.drawable.home_tab_event_current, R.drawable.home_tab_news_current,
            R.drawable.home_tab_person_current};

    private final Fragment[] mTabs = new Fragment[TAB_CLASSES.length];
    private View[] mTabViews;
    private int mCurrentTab = -1;
    private boolean mBackToMain;

    private final BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (Fragment tab : mTabs) {
                notifyTabSelected(tab);
            }
        }
    };

    /** Opens the home on the tab it shows (the first one when it is not open yet). */
    public static void openHomeActivity(Context context) {
        openHomeActivity(context, -1, null);
    }

    /**
     * Opens the home on tab tabIndex (0 hot, 1 events, 2 news, 3 mine) and closes the screens
     * above it. extras, if any, are added to the intent. context may be null.
     */
    public static void openHomeActivity(Context context, int tabIndex, Bundle extras) {
        if (context == null) {
            context = SportsApplication.getContext();
        }
        Intent intent = new Intent(context, MainTabHostActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (tabIndex >= 0) {
            intent.putExtra(EXTRA_TAB_INDEX, tabIndex);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs are made again rather than restored from saved state.
        if (savedInstanceState != null) {
            savedInstanceState.remove(SAVED_FRAGMENTS);
        }
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tabhost);
        initTabBar();

        IntentFilter filter = new IntentFilter(ACTION_REFRESH_ALL_TAB);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mRefreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mRefreshReceiver, filter);
        }

        Intent intent = getIntent();
        mBackToMain = intent.getBooleanExtra(EXTRA_BACK_TO_MAIN, false);
        int index = savedInstanceState != null
                ? savedInstanceState.getInt(STATE_CURRENT_TAB, TAB_HOT)
                : intent.getIntExtra(EXTRA_TAB_INDEX, TAB_HOT);
        selectTab(index >= 0 && index < TAB_CLASSES.length ? index : TAB_HOT, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mBackToMain = intent.getBooleanExtra(EXTRA_BACK_TO_MAIN, false);
        int index = intent.getIntExtra(EXTRA_TAB_INDEX, -1);
        if (index >= 0 && index < TAB_CLASSES.length) {
            selectTab(index, false);
        }
    }

    private void initTabBar() {
        ViewGroup bar = (ViewGroup) findViewById(R.id.tab_bar);
        LayoutInflater inflater = LayoutInflater.from(this);
        mTabViews = new View[TAB_CLASSES.length];
        for (int i = 0; i < TAB_CLASSES.length; i++) {
            View tabView = inflater.inflate(R.layout.tab, bar, false);
            ((TextView) tabView.findViewById(R.id.tab_text)).setText(TAB_TITLES[i]);
            tabView.setTag(i);
            tabView.setOnClickListener(this);
            bar.addView(tabView);
            mTabViews[i] = tabView;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof Integer) {
            selectTab((Integer) v.getTag(), true);
        }
    }

    /**
     * Shows tab index. A tab seen before is asked to reload when it becomes the shown one, or
     * when the user taps it while it is shown.
     */
    private void selectTab(int index, boolean byUser) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment target = mTabs[index];
        boolean created = target == null;
        if (created) {
            target = Fragment.instantiate(this, TAB_CLASSES[index].getName());
            mTabs[index] = target;
            transaction.add(R.id.tab_content, target, "tab" + index);
        }
        for (Fragment tab : mTabs) {
            if (tab != null && tab != target) {
                transaction.hide(tab);
            }
        }
        transaction.show(target);
        transaction.commitAllowingStateLoss();

        boolean reload = !created && (index != mCurrentTab || byUser);
        mCurrentTab = index;
        for (int i = 0; i < mTabViews.length; i++) {
            boolean current = i == index;
            ((ImageView) mTabViews[i].findViewById(R.id.tab_icon))
                    .setImageResource(current ? TAB_ICONS_CURRENT[i] : TAB_ICONS[i]);
            ((TextView) mTabViews[i].findViewById(R.id.tab_text)).setTextColor(getResources()
                    .getColor(current ? R.color.tab_text_color_s : R.color.tab_text_color_d));
            mTabViews[i].setSelected(current);
        }
        if (reload) {
            notifyTabSelected(target);
        }
    }

    /** Calls onTabSelected of a tab whose view exists (the tabs need their views for it). */
    private static void notifyTabSelected(Fragment tab) {
        if (tab == null || !tab.isAdded() || tab.getView() == null) {
            return;
        }
        if (tab instanceof HomeHotFragment) {
            ((HomeHotFragment) tab).onTabSelected();
        } else if (tab instanceof HomeEventFragment) {
            ((HomeEventFragment) tab).onTabSelected();
        } else if (tab instanceof HomeNewsFramgnet) {
            ((HomeNewsFramgnet) tab).onTabSelected();
        } else if (tab instanceof PersonalCenterFragment) {
            ((PersonalCenterFragment) tab).onTabSelected();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests a fragment started itself carry its index in the upper bits and have been
        // delivered by super already; the others were started with this activity (a tab passes
        // getActivity()) and go to the tabs.
        if ((requestCode >> 16) == 0) {
            TerminalActivity.dispatchActivityResult(getSupportFragmentManager(), requestCode,
                    resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (mBackToMain && mCurrentTab != TAB_HOT) {
            selectTab(TAB_HOT, false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CURRENT_TAB, mCurrentTab < 0 ? TAB_HOT : mCurrentTab);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mRefreshReceiver);
        super.onDestroy();
    }
}
