package com.taldano.sports.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Window;

import com.taldano.sports.R;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.fragment.home.MainTabHostActivity;

import java.util.List;

/**
 * Hosts one screen (a fragment) full size with no title bar; the screens bring their own top
 * bar. The fragment class and its arguments come in the intent.
 * <p>
 * Results of requests that an activity started (showFragmentForResult with an activity) come
 * back here and are handed on to the hosted fragments. With handleBack the back key goes to the
 * screen's {@link BaseFragment#onBackPressed()}, which then decides whether to leave. A screen
 * whose arguments hold arg_bool_backtomain=true (the guide) opens the home when left.
 */
public class TerminalActivity extends FragmentActivity {

    private static final String EXTRA_FRAGMENT_CLASS = "terminal_fragment_class";
    private static final String EXTRA_FRAGMENT_ARGS = "terminal_fragment_args";
    private static final String EXTRA_HANDLE_BACK = "terminal_handle_back";
    private static final String FRAGMENT_TAG = "terminal_fragment";
    /** Key under which FragmentActivity saves its fragments. */
    private static final String SAVED_FRAGMENTS = "android:support:fragments";

    private Fragment mFragment;
    private boolean mHandleBack;
    private boolean mBackToMain;

    public static void showFragment(Context context, Class<? extends Fragment> fragmentClass,
            Bundle args) {
        showFragment(context, fragmentClass, args, false);
    }

    public static void showFragment(Context context, Class<? extends Fragment> fragmentClass,
            Bundle args, boolean handleBack) {
        start(context, newIntent(context, TerminalActivity.class, fragmentClass, args, handleBack),
                -1);
    }

    /**
     * Starts the screen for a result when context is an activity; the result comes back to that
     * activity's onActivityResult. From any other context it is a plain start.
     */
    public static void showFragmentForResult(Context context,
            Class<? extends Fragment> fragmentClass, Bundle args, int requestCode) {
        showFragmentForResult(context, fragmentClass, args, requestCode, false);
    }

    public static void showFragmentForResult(Context context,
            Class<? extends Fragment> fragmentClass, Bundle args, int requestCode,
            boolean handleBack) {
        start(context, newIntent(context, TerminalActivity.class, fragmentClass, args, handleBack),
                requestCode);
    }

    public static WrapIntent newWrapIntent(Context context,
            Class<? extends Fragment> fragmentClass, Bundle args) {
        return new WrapIntent(context,
                newIntent(context, TerminalActivity.class, fragmentClass, args, false));
    }

    /** An intent for TerminalActivity together with the context that starts it. */
    public static class WrapIntent {
        private final Context context;
        private final Intent intent;

        WrapIntent(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        public void show() {
            start(context, intent, -1);
        }
    }

    static Intent newIntent(Context context, Class<? extends Activity> host,
            Class<? extends Fragment> fragmentClass, Bundle args, boolean handleBack) {
        Intent intent = new Intent(context, host);
        intent.putExtra(EXTRA_FRAGMENT_CLASS, fragmentClass.getName());
        if (args != null) {
            intent.putExtra(EXTRA_FRAGMENT_ARGS, args);
        }
        intent.putExtra(EXTRA_HANDLE_BACK, handleBack);
        return intent;
    }

    /** requestCode < 0: no result wanted. */
    static void start(Context context, Intent intent, int requestCode) {
        if (context instanceof Activity) {
            if (requestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            // Application and service contexts need a task to start in.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screen is built again from the intent rather than restored: some screens hold
        // fragments that cannot be re-created from saved state.
        if (savedInstanceState != null) {
            savedInstanceState.remove(SAVED_FRAGMENTS);
        }
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wrapper_notitle);

        Intent intent = getIntent();
        String className = intent.getStringExtra(EXTRA_FRAGMENT_CLASS);
        if (className == null) {
            finish();
            return;
        }
        Bundle args = intent.getBundleExtra(EXTRA_FRAGMENT_ARGS);
        mHandleBack = intent.getBooleanExtra(EXTRA_HANDLE_BACK, false);
        mBackToMain = args != null && args.getBoolean("arg_bool_backtomain", false);

        mFragment = Fragment.instantiate(this, className, args);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content_frame, mFragment, FRAGMENT_TAG).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests a fragment started itself carry its index in the upper bits and have been
        // delivered by super already.
        if ((requestCode >> 16) == 0) {
            dispatchActivityResult(getSupportFragmentManager(), requestCode, resultCode, data);
        }
    }

    /** Hands the result to every fragment in manager, nested ones included. */
    public static void dispatchActivityResult(FragmentManager manager, int requestCode,
            int resultCode, Intent data) {
        List<Fragment> fragments = manager.getFragments();
        if (fragments == null) {
            return;
        }
        for (Fragment fragment : fragments.toArray(new Fragment[0])) {
            if (fragment == null || !fragment.isAdded()) {
                continue;
            }
            fragment.onActivityResult(requestCode, resultCode, data);
            dispatchActivityResult(fragment.getChildFragmentManager(), requestCode, resultCode,
                    data);
        }
    }

    @Override
    public void onBackPressed() {
        if (mHandleBack && mFragment instanceof BaseFragment && mFragment.isAdded()
                && ((BaseFragment) mFragment).onBackPressed()) {
            return;
        }
        if (mBackToMain) {
            MainTabHostActivity.openHomeActivity(this);
            finish();
            return;
        }
        super.onBackPressed();
    }
}
