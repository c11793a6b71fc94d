package com.taldano.sports.fragment.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.taldano.sports.view.RenrenProgressDialog;

/**
 * Base of the app's screens. onCreateView runs the hooks in this order: onPreConfigured, inflate
 * onSetContainerViewId into containerView, onInitView, onInitListener, onLoadNetworkData. They
 * run in onCreateView and not in onViewCreated, because some screens override onViewCreated
 * without calling super.
 */
public abstract class BaseFragment extends Fragment {

    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    protected View containerView;
    protected Activity context;
    protected Gson gson = new Gson();
    protected RenrenProgressDialog mProgressDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (mProgressDialog == null) {
            mProgressDialog = new RenrenProgressDialog(getActivity());
            mProgressDialog.setCancelable(true);
        }
        onPreConfigured();
        containerView = inflater.inflate(onSetContainerViewId(), container, false);
        onInitView();
        onInitListener();
        onLoadNetworkData();
        return containerView;
    }

    @Override
    public void onDestroyView() {
        // A dialog still showing would leak the activity's window.
        dismissDialog();
        super.onDestroyView();
    }

    /** The layout inflated into containerView. */
    protected abstract int onSetContainerViewId();

    /** Finds the views in containerView. */
    protected abstract void onInitView();

    protected void onInitListener() {
    }

    /** Runs before the layout is inflated, with the activity attached. */
    protected void onPreConfigured() {
    }

    /** Runs once after onInitListener; screens call it again to reload. */
    protected void onLoadNetworkData() {
    }

    /**
     * Called by the hosting activity for the back key when the screen was opened to handle it.
     * Returns true: the key is consumed.
     */
    public boolean onBackPressed() {
        return true;
    }

    /** Shows the progress dialog; may be called from any thread. */
    protected void showProgressBar() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (mProgressDialog == null || !isAdded() || activity == null
                        || activity.isFinishing() || mProgressDialog.isShowing()) {
                    return;
                }
                mProgressDialog.show();
            }
        });
    }

    /** Hides the progress dialog; may be called from any thread, also after the screen has gone. */
    protected void dismissProgressBar() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        });
    }

    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window has already gone with its activity.
            }
        }
    }

    private static void runOnUi(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            UI_HANDLER.post(r);
        }
    }

    /** Finishes the hosting activity. */
    protected void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** Puts fragment into the container with id containerId inside this screen's layout. */
    protected void replaceContentFragment(int containerId, Fragment fragment) {
        if (!isAdded()) {
            return;
        }
        getChildFragmentManager().beginTransaction().replace(containerId, fragment)
                .commitAllowingStateLoss();
    }
}
