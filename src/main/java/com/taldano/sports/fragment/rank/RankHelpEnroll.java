/*
 * Shows the ranking rules page for the current event in a CWebView while a progress bar covers the
 * load. onInitView sets the title, reads the event id from UserInfo, and configures the WebView's
 * cache, DOM storage and JavaScript. It then either loads the page or, when offline, hides the
 * WebView and adds a NetErrorView whose retry button tries again. The progress bar started at init
 * is dismissed when a page finishes or at once in the offline branch.
 */
package com.taldano.sports.fragment.rank;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.taldano.sports.R;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.CWebView;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.view.NetErrorView;
import com.taldano.sports.view.TopActionBar;

@SuppressLint("SetJavaScriptEnabled")
public class RankHelpEnroll extends BaseFragment {

    protected static final String TAG = "HomeEnrollOrderFragment";
    /**
     * The event id is appended as the query value, so event 3 gives a URL ending in "?eventId=3".
     */
    protected static String enrollorder_url = ServiceProvider.DEPLOYMENT
            + "/schedule/rankingRule.do?eventId=";
    private CWebView mCWebView = null;

    /**
     * Read once in onInitView. The retry handler reuses this stored value.
     */
    private int eventId;

    @Override
    protected int onSetContainerViewId() {
        return R.layout.fragment_enroll_layout;
    }

    @Override
    protected void onInitView() {
        TopActionBar mTopActionBar = (TopActionBar) containerView
                .findViewById(R.id.message_detail_actionbar);
        mTopActionBar.setTitle(context
                .getString(R.string.home_order));
        showProgressBar();
        
        eventId = UserInfo.getInstance().getEventId();
        mCWebView = (CWebView) containerView.findViewById(R.id.cweb_id);
        final String appCachePath = context.getCacheDir().getAbsolutePath();
        mCWebView.getSettings().setAppCacheEnabled(true);
        // Caps the cache at 8 * 1024 * 1024 = 8,388,608 bytes, kept under the app's cache
        // directory.
        mCWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        mCWebView.getSettings().setAppCachePath(appCachePath);
        mCWebView.getSettings().setAllowFileAccess(true);
        mCWebView.getSettings().setJavaScriptEnabled(true);
        mCWebView.getSettings().setDomStorageEnabled(true);
        mCWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        
        mCWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgressBar();
            }
        });
        // When offline, the WebView is hidden and an error view is added to web_content. Each
        // retry hides that view and shows it again if the network is still unavailable, else
        // shows the WebView again and loads the page.
        if (!Methods.isNetworkAvaiable()) {
            mCWebView.setVisibility(View.GONE);
            final NetErrorView netErrorView = new NetErrorView(getActivity());
            netErrorView.setRelaodListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    netErrorView.setVisibility(View.GONE);
                    if (!Methods.isNetworkAvaiable())
                        netErrorView.setVisibility(View.VISIBLE);
                    else {
                        mCWebView.setVisibility(View.VISIBLE);
                        mCWebView.loadUrl(enrollorder_url + eventId);
                    }
                }
            });
            // Offline, no page load runs to reach onPageFinished, so the progress bar must be
            // dismissed here.
            dismissProgressBar();
            LinearLayout linearLayout = (LinearLayout) containerView
                    .findViewById(R.id.web_content);
            linearLayout.addView(netErrorView);
        } else {
            mCWebView.loadUrl(enrollorder_url + eventId);
        }
    }
}
