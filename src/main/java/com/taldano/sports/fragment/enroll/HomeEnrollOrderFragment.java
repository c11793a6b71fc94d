/*
 * Shows the server's event detail page in a WebView drawn over a background image. onInitView sets
 * the title and gives the WebView a transparent background with the order drawable behind it.
 * After configuring caching and scripting, it loads eventDetail.do for the current event or, when
 * offline, shows a NetErrorView whose reload click retries. Enroll_selectFragment opens this
 * screen from its right action-bar button.
 */
package com.taldano.sports.fragment.enroll;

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
public class HomeEnrollOrderFragment extends BaseFragment {
	protected static final String TAG = "HomeEnrollOrderFragment";
	/**
	 * The event id is appended directly: event 1 gives DEPLOYMENT +
	 * "/schedule/eventDetail.do?eventId=1".
	 */
	protected static String enrollorder_url = ServiceProvider.DEPLOYMENT
			+ "/schedule/eventDetail.do?eventId=";
	private int eventId;
	private CWebView mCWebView = null;

	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_enroll_layout;
	}

	@Override
	protected void onInitView() {
		TopActionBar actionBar = (TopActionBar) containerView
				.findViewById(R.id.message_detail_actionbar);
		actionBar.setTitle(context.getString(R.string.home_order));

		showProgressBar();
		eventId = UserInfo.getInstance().getEventId();
		mCWebView = (CWebView) containerView.findViewById(R.id.cweb_id);
		// Colour 0 is fully transparent, so the drawable set next shows wherever the page draws no
		// background of its own.
		mCWebView.setBackgroundColor(0);
		mCWebView.setBackgroundResource(R.drawable.backgroud_order);
		String cacheDirPath = context.getCacheDir().getAbsolutePath();
		mCWebView.getSettings().setAppCacheEnabled(true);
		// 8 MB (8,388,608 bytes) cap for the application cache kept under the app's cache
		// directory.
		mCWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		mCWebView.getSettings().setAppCachePath(cacheDirPath);
		mCWebView.getSettings().setAllowFileAccess(true);
		mCWebView.getSettings().setJavaScriptEnabled(true);
		mCWebView.getSettings().setDomStorageEnabled(true);
		mCWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mCWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// All links load inside this WebView; none is intercepted.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				dismissProgressBar();
			}

		});
		if (!Methods.isNetworkAvaiable()) {
			mCWebView.setVisibility(View.GONE);
			final NetErrorView netErrorView = new NetErrorView(getActivity());
			netErrorView.setRelaodListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					netErrorView.setVisibility(View.GONE);
					// The network is checked again on each click; while still offline, the error
					// view is shown again.
					if (!Methods.isNetworkAvaiable()) {
						netErrorView.setVisibility(View.VISIBLE);
					} else {
						mCWebView.setVisibility(View.VISIBLE);
						mCWebView.loadUrl(enrollorder_url + eventId);
					}
				}
			});
			// No page will finish loading on the offline path, so the progress bar is dismissed
			// here.
			dismissProgressBar();
			LinearLayout content = (LinearLayout) containerView
					.findViewById(R.id.web_content);
			content.addView(netErrorView);
		} else {
			mCWebView.loadUrl(enrollorder_url + eventId);
		}
	}

}
