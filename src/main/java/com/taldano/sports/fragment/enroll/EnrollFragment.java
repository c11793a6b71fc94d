/*
 * Hosts a web enrollment page in a WebView and turns two custom link forms on it into native
 * actions. onInitView reads the page address from the "url" argument and the stored team info,
 * configures the WebView, and either loads the page or shows a reload view when offline. The
 * WebViewClient intercepts "applyitem:" links: it checks the team and member count, posts an apply
 * request, and opens OrderConfirmationFragment with the returned order. It also opens
 * OrderDetailFragment for "waitorder:" links. onActivityResult reloads the page after either of
 * those screens returns RESULT_OK.
 */
package com.taldano.sports.fragment.enroll;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.activity.TerminalLoginActivity;
import com.taldano.sports.data.EnrollOrderData;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.fragment.login.LoginFragment;
import com.taldano.sports.fragment.personalcenter.OrderDetailFragment;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.CWebView;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.SettingManager;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.view.NetErrorView;
import com.taldano.sports.view.TopActionBar;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.network.talk.db.orm.util.Log;

@SuppressLint("SetJavaScriptEnabled")
public class EnrollFragment extends BaseFragment {
	protected static final String TAG = "EnrollFragment";
	/**
	 * Relative path handed to ServiceProvider.sendPostRequest for the apply request; the reply's
	 * "data" object is parsed as EnrollOrderData.
	 */
	protected static String Team_demandId_URL = "/schedule/apply.do";
	/**
	 * Page loaded at start, on offline reload and after a successful result. It stays empty unless
	 * the fragment arguments carry a non-null "url", as Enroll_selectFragment supplies.
	 */
	protected String enroll_url = "";
	public static final int CODE_LOGIN = 10; /* 登录 */
	public static final int CODE_ENROLL = 20; /* 订单页面报名 */
	public static final int CODE_CONTINUE = 30; /* 未响应订单继续支付 */
	private int eventId;
	private CWebView mCWebView = null;
	public static final String Bundle_key = "applyitem";
	/**
	 * Team info for the current user and event, from SettingManager. Index 0 is sent as the team
	 * id and index 1 must equal "1" to apply; the whole array is null when nothing is stored.
	 */
	String[] teamIdStr;
	String teamId = "";

	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_enroll_layout;
	}

	@Override
	protected void onInitView() {
		// Read first because both the team lookup and the member-count minimum depend on it.
		eventId = UserInfo.getInstance().getEventId();
		TopActionBar actionBar = (TopActionBar) containerView
				.findViewById(R.id.message_detail_actionbar);
		actionBar.setTitle(context.getString(R.string.enroll_titile_text));
		if (getArguments() != null && getArguments().getString("url") != null)
			enroll_url = getArguments().getString("url");
		// Dismissed by onPageFinished, or right away on the offline path, where no page is loaded.
		showProgressBar();
		teamIdStr = SettingManager.getInstance().getTeamInfoString(
				UserInfo.getInstance().getCurrentUserId(), eventId);
		if (teamIdStr != null) {
			teamId = teamIdStr[0];
		}
		mCWebView = (CWebView) containerView.findViewById(R.id.cweb_id);
		String cacheDirPath = context.getCacheDir().getAbsolutePath();
		mCWebView.getSettings().setAppCacheEnabled(true);
		// 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB cap for the application cache kept under the
		// app's cache directory.
		mCWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		mCWebView.getSettings().setAppCachePath(cacheDirPath);
		mCWebView.getSettings().setAllowFileAccess(true);
		mCWebView.getSettings().setJavaScriptEnabled(true);
		mCWebView.getSettings().setDomStorageEnabled(true);
		mCWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mCWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// When no user is logged in, every link, custom or not, opens LoginFragment;
				// ordinary pages still load because of the return value below.
				if (UserInfo.getInstance().isLogin()) {
					if (!TextUtils.isEmpty(url) && url.contains("applyitem:")) {
						final int num;
						final Bundle args = new Bundle();
						if (teamIdStr == null) {
							Methods.showToast(getActivity().getString(
									R.string.only_team_leader_can_buy));
						} else {

							// Only a team entry whose second element is "1" may apply; any other
							// value, or a null element, gets the same toast as having no team at
							// all.
							if (teamIdStr[0] != null && teamIdStr[1] != null
									&& "1".equals(teamIdStr[1])) {
								// Minimum member count: 4 for event 1, 5 for any other event.
								if (eventId == 1) {
									num = 4;
								} else {
									num = 5;
								}
								// The link is read as applyitem:<itemId>/<count> from the text
								// between the first two colons. For example, "applyitem:37/6"
								// gives split = {"37", "6"}, and with event 2 (minimum 5) the
								// request is sent. A count that is not an integer makes parseInt
								// throw.
								final String[] split = url.split(":")[1]
										.split("/");
								if (Integer.parseInt(split[1]) < num) {
									Methods.showToast("该球队人数未达到要求");
								} else {
									JsonObject paramJo = new JsonObject();
									paramJo.put("itemId", split[0]);
									paramJo.put("teamId", teamIdStr[0]);
									ServiceProvider
											.sendPostRequest(
													Team_demandId_URL,
													paramJo,
													new INetResponse() {

														@Override
														public void response(
																INetRequest req,
																JsonValue obj) {
															Message msg = new Message();
															// Replies that are not a JSON object, that fail
															// ServiceError.noError, or that lack "data" end here
															// with no screen shown.
															if (obj instanceof JsonObject) {
																JsonObject mjobt = (JsonObject) obj;
																if (ServiceError
																		.noError(
																				mjobt,
																				true)) {
																	if (mjobt
																			.getJsonObject("data") == null) {
																		Log.e("EnrollFragment[data  is null !]");
																	} else {
																		final EnrollOrderData mOrderData = new Gson()
																				.fromJson(
																						mjobt.getJsonObject(
																								"data")
																								.toJsonString(),
																						EnrollOrderData.class);
																		// If the fragment is no longer attached to an
																		// activity when the reply arrives, nothing is shown.
																		Activity activity = getActivity();
																		if (activity == null) {
																			return;
																		}
																		// Filling the captured Bundle and launching the
																		// screen are posted to the UI thread through the
																		// activity.
																		activity
																				.runOnUiThread(
																						new Runnable() {
																							@Override
																							public void run() {
																								args.putSerializable(
																										Bundle_key,
																										mOrderData);
																								args.putString(
																										"teamId",
																										teamIdStr[0]);
																								args.putString(
																										"itemId",
																										split[0]);
																								// Requested with CODE_ENROLL so that
																								// onActivityResult reloads the page when the
																								// confirmation returns RESULT_OK.
																								TerminalActivity
																										.showFragmentForResult(
																												context,
																												OrderConfirmationFragment.class,
																												args,
																												CODE_ENROLL);
																							}
																						});

																	}
																}

															}
														}
													});
								}

							} else {
								Methods.showToast(getActivity().getString(
										R.string.only_team_leader_can_buy));
							}
						}
					} else if (!TextUtils.isEmpty(url)
							&& url.contains("waitorder:")) {
						// The order id is the text between the first two colons of
						// "waitorder:<orderId>".
						String id = url.split(":")[1];
						Bundle bundle = new Bundle();
						bundle.putString("orderId", id);
						TerminalActivity.showFragmentForResult(getActivity(),
								OrderDetailFragment.class, bundle,
								CODE_CONTINUE, true);
						// Back history is cleared and enroll_url is reloaded while the order
						// detail screen opens, so this WebView returns to its start page.
						mCWebView.clearHistory();
						mCWebView.loadUrl(enroll_url);
					}
				} else {

					Bundle bundle = new Bundle();
					bundle.putBoolean(LoginFragment.SHOW_FROM_EXPERIENCE, true);
					TerminalLoginActivity.showFragmentForResult(getActivity(),
							LoginFragment.class, bundle, CODE_LOGIN);

				}
				// The custom links handled above are not loaded (the WebView can't open their
				// scheme); every other URL the WebView loads itself.
				return !TextUtils.isEmpty(url) && (url.contains("applyitem:") || url.contains("waitorder:"));
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				dismissProgressBar();
			}

		});
		// Offline at start: the WebView is hidden and a NetErrorView is added to web_content. Its
		// reload click hides it, checks the network again, and either shows it once more or
		// reveals and loads the WebView.
		if (!Methods.isNetworkAvaiable()) {
			mCWebView.setVisibility(View.GONE);
			final NetErrorView netErrorView = new NetErrorView(getActivity());
			netErrorView.setRelaodListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					netErrorView.setVisibility(View.GONE);
					if (!Methods.isNetworkAvaiable()) {
						netErrorView.setVisibility(View.VISIBLE);
					} else {
						mCWebView.setVisibility(View.VISIBLE);
						mCWebView.loadUrl(enroll_url);
					}
				}
			});
			// No page load will finish here, so the progress bar is dismissed now instead of in
			// onPageFinished.
			dismissProgressBar();
			LinearLayout content = (LinearLayout) containerView
					.findViewById(R.id.web_content);
			content.addView(netErrorView);
		} else {
			mCWebView.loadUrl(enroll_url);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only CODE_ENROLL and CODE_CONTINUE results with RESULT_OK reload the page; a CODE_LOGIN
		// result, or any cancelled one, leaves it as it is.
		if (requestCode == CODE_ENROLL && resultCode == Activity.RESULT_OK) {
			mCWebView.loadUrl(enroll_url);
		}
		if (requestCode == CODE_CONTINUE && resultCode == Activity.RESULT_OK) {

			mCWebView.loadUrl(enroll_url);
		}
	}

}
