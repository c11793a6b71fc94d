package com.taldano.sports.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.taldano.sports.R;
import com.taldano.sports.utils.CWebView;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.view.NetErrorView;
import com.taldano.sports.view.TopActionBar;

/**
 * Shows one web page (a news item) under a top bar that carries the page's title.
 * <p>
 * Extras: {@link #URL} the page, {@link #CONTENT} the title, {@link #ISSHARE} true adds a share
 * button that opens CommonShareActivity for the page (eventId -1: a page not tied to an event).
 * Links open inside the view; back goes back in the page history first. Offline, an error view
 * with a reload button takes the place of the page.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebVeiwActivity extends Activity {

	public static final String URL = "url";
	public static final String CONTENT = "content";
	public static final String ISSHARE = "isShare";

	/** eventId that CommonShareActivity takes for a shared page outside the events. */
	private static final int SHARE_EVENT_ID = -1;

	private CWebView mWebView;
	private NetErrorView mNetErrorView;
	private String mUrl;
	private String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_details);

		Intent intent = getIntent();
		mUrl = intent.getStringExtra(URL);
		mTitle = intent.getStringExtra(CONTENT);
		boolean isShare = intent.getBooleanExtra(ISSHARE, false);

		TopActionBar topActionBar = (TopActionBar) findViewById(R.id.topactionbar);
		topActionBar.setTitle(mTitle != null ? mTitle : "");
		topActionBar.setLeftButtonClickListener(new TopActionBar.OnLeftButtonClickListener() {
			@Override
			public void onLeftButtonClick(View view) {
				finish();
			}
		});
		if (isShare) {
			topActionBar.showButtonText(getString(R.string.web_share), TopActionBar.BUTTON_RIGHT,
					R.color.common_titlebar_btn_text_color);
			topActionBar.setRightButtonClickListener(new TopActionBar.OnRightButtonClickListener() {
				@Override
				public void onRightButtonClick(View view) {
					share();
				}
			});
		}

		mWebView = (CWebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links stay in this view.
				return false;
			}
		});
		load();
	}

	/**
	 * Loads the page, or shows the error view while there is no network.
	 */
	private void load() {
		if (TextUtils.isEmpty(mUrl)) {
			return;
		}
		if (!Methods.isNetworkAvaiable()) {
			mWebView.setVisibility(View.GONE);
			if (mNetErrorView == null) {
				mNetErrorView = new NetErrorView(this);
				mNetErrorView.setRelaodListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						load();
					}
				});
				((LinearLayout) findViewById(R.id.web_content)).addView(mNetErrorView,
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
			}
			mNetErrorView.setVisibility(View.VISIBLE);
			return;
		}
		if (mNetErrorView != null) {
			mNetErrorView.setVisibility(View.GONE);
		}
		mWebView.setVisibility(View.VISIBLE);
		mWebView.loadUrl(mUrl);
	}

	private void share() {
		if (TextUtils.isEmpty(mUrl)) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("shareTitle", getString(R.string.app_name));
		bundle.putString("shareDes", mTitle != null ? mTitle : "");
		bundle.putString("url_share", mUrl);
		bundle.putInt("eventId", SHARE_EVENT_ID);
		CommonShareActivity.show(this, bundle, 0);
	}

	@Override
	public void onBackPressed() {
		if (mWebView != null && mWebView.getVisibility() == View.VISIBLE && mWebView.canGoBack()) {
			mWebView.goBack();
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			mWebView.stopLoading();
			mWebView.destroy();
		}
		super.onDestroy();
	}
}
