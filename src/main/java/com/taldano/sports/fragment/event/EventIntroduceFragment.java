/*
 * Shows the current event's introduction page in a web view, at a URL built from the event id that
 * UserInfo holds when the fragment is created. onInitView turns on app cache, JavaScript and DOM
 * storage, and installs a client that keeps link navigation inside the view. It then loads the
 * page, or, when there is no network, hides the web view and adds a retry view that loads the page
 * once a tap finds the network back.
 */
package com.taldano.sports.fragment.event;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.taldano.sports.R;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.utils.CWebView;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.view.NetErrorView;

public class EventIntroduceFragment extends BaseFragment {
	
	private CWebView mCWebView;
	/**
	 * Read once, during field initialization, so a later change of event in UserInfo does not
	 * reach an existing instance.
	 */
	private int evnetId = UserInfo.getInstance().getEventId();
	/**
	 * Depends on evnetId being declared and initialized above it; for event 7 the page is
	 * .../activity/7.html.
	 */
	public String introduce_url = "http://www.sports-app.example/static/activity/" + evnetId + ".html";
	
	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_event_introcuce_layout;
	}

	@Override
	protected void onInitView() {
		mCWebView = (CWebView) containerView.findViewById(R.id.cweb_id);
		
			String appCachePath = context.getCacheDir().getAbsolutePath();
			mCWebView.getSettings().setAppCacheEnabled(true);
			// 8 * 1024 * 1024 = 8,388,608 bytes (8 MiB) of app cache, stored under the app's cache
			// directory.
			mCWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
			mCWebView.getSettings().setAppCachePath(appCachePath);
			mCWebView.setBackgroundColor(0); // 设置背景色
			mCWebView.setBackgroundResource(R.drawable.backgroud_order);
			mCWebView.getSettings().setAllowFileAccess(true);
			mCWebView.getSettings().setJavaScriptEnabled(true);
			mCWebView.getSettings().setDomStorageEnabled(true);
			mCWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			mCWebView.setWebViewClient(new WebViewClient(){

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning false lets this WebView load the tapped link itself instead of
					// handing it to another app.
					return false;
				}

				@Override
				public void onPageFinished(WebView view, final String url) {
					super.onPageFinished(view, url);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
				}
			});
			
			if(!Methods.isNetworkAvaiable()){
				mCWebView.setVisibility(View.GONE);
				final NetErrorView netErrorView = new NetErrorView(
						getActivity());
				// Each tap hides the error view and checks the network again; if still offline the
				// view comes back, otherwise the web view is shown and the page loads.
				netErrorView.setRelaodListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						netErrorView.setVisibility(View.GONE);
						if(!Methods.isNetworkAvaiable()){
							netErrorView.setVisibility(View.VISIBLE);
						}else{
							mCWebView.setVisibility(View.VISIBLE);
							mCWebView.loadUrl(introduce_url);
						}
					}
				});
				((LinearLayout) containerView.findViewById(R.id.web_content))
						.addView(netErrorView);
			}else{
				mCWebView.loadUrl(introduce_url);
			}
		
	}

}
