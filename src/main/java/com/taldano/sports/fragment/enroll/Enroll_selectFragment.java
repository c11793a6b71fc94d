/*
 * Shows a venue-selection web page for the current event and team, and routes links from it to
 * native screens. onInitView adds a right action-bar button that opens HomeEnrollOrderFragment and
 * reads the stored team info. It then configures the WebView and loads toSelectVenue.do with the
 * event and team ids, or shows a reload view when offline. The WebViewClient handles "applyitem:"
 * links as EnrollFragment does and opens OrderDetailFragment for "waitorder:" links. Any other
 * link goes to a new EnrollFragment while this page reloads itself. onActivityResult reloads after
 * the order screens return RESULT_OK.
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
import com.taldano.sports.data.EnrollOrderData;
import com.taldano.sports.fragment.base.BaseFragment;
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
public class Enroll_selectFragment extends BaseFragment {
	protected static final String TAG = "EnrollFragment";
	protected static String Team_demandId_URL = "/schedule/apply.do";
	/**
	 * Completed by appending the event id, "&teamId=" and teamId. For example, event 1 with no
	 * stored team gives ...toSelectVenue.do?eventId=1&teamId= with an empty team id.
	 */
	protected String enroll_url = ServiceProvider.DEPLOYMENT
			+ "/schedule/toSelectVenue.do?eventId=";
	public static final int CODE_LOGIN = 10; /* 登录 */
	public static final int CODE_ENROLL = 20; /* 订单页面报名 */
	public static final int CODE_CONTINUE = 30; /* 未响应订单继续支付 */
	private int eventId;
	private CWebView mCWebView = null;
	public static final String Bundle_key = "applyitem";
	String[] teamIdStr;
	/**
	 * Stays empty unless team info is stored; used only to build the page URL.
	 */
	String teamId = "";

	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_enroll_layout;
	}

	@Override
	protected void onInitView() {
		eventId = UserInfo.getInstance().getEventId();
		TopActionBar actionBar = (TopActionBar) containerView
				.findViewById(R.id.message_detail_actionbar);
		actionBar.setTitle(context.getString(R.string.groud_select));
		// Right button colour: red for event 1, green for any other event.
		actionBar.showButtonText("报名须知", 4, eventId == 1 ? R.color.red_normal
				: R.color.green_normal);
		actionBar
				.setRightButtonClickListener(new TopActionBar.OnRightButtonClickListener() {

					@Override
					public void onRightButtonClick(View view) {
						TerminalActivity.showFragment(getActivity(),
								HomeEnrollOrderFragment.class, null);

					}
				});
		showProgressBar();
		// Null when no team info is stored; otherwise index 0 is the team id and index 1 must be
		// "1" to apply.
		teamIdStr = SettingManager.getInstance().getTeamInfoString(
				UserInfo.getInstance().getCurrentUserId(), eventId);
		if (teamIdStr != null) {
			teamId = teamIdStr[0];
		}
		mCWebView = (CWebView) containerView.findViewById(R.id.cweb_id);
		String cacheDirPath = context.getCacheDir().getAbsolutePath();
		mCWebView.getSettings().setAppCacheEnabled(true);
		mCWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		mCWebView.getSettings().setAppCachePath(cacheDirPath);
		mCWebView.getSettings().setAllowFileAccess(true);
		mCWebView.getSettings().setJavaScriptEnabled(true);
		mCWebView.getSettings().setDomStorageEnabled(true);
		mCWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mCWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Unlike EnrollFragment, no login check is made before links are handled.
				if (!TextUtils.isEmpty(url) && url.contains("applyitem:")) {
					final Bundle args = new Bundle();
					if (teamIdStr == null) {
						Methods.showToast(getActivity().getString(
								R.string.only_team_leader_can_buy));
					} else {

						if (teamIdStr[0] != null && teamIdStr[1] != null
								&& "1".equals(teamIdStr[1])) {
							final int num;
							// Minimum member count: 4 for event 1, 5 otherwise.
							if (eventId == 1) {
								num = 4;
							} else {
								num = 5;
							}
							// Same applyitem:<itemId>/<count> format. For example, "applyitem:8/3"
							// with event 1 gives a count of 3, below the minimum of 4, so only the
							// toast appears.
							final String[] split = url.split(":")[1].split("/");
							if (Integer.parseInt(split[1]) < num) {
								Methods.showToast("该球队人数未达到要求");
							} else {
								JsonObject paramJo = new JsonObject();
								paramJo.put("itemId", split[0]);
								paramJo.put("teamId", teamIdStr[0]);
								ServiceProvider.sendPostRequest(
										Team_demandId_URL, paramJo,
										new INetResponse() {

											@Override
											public void response(
													INetRequest req,
													JsonValue obj) {
												Message msg = new Message();
												// Non-object replies, ServiceError failures and a
												// missing "data" object all end without opening a
												// screen.
												if (obj instanceof JsonObject) {
													JsonObject mjobt = (JsonObject) obj;
													if (ServiceError.noError(
															mjobt, true)) {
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
															// Skips the launch if the fragment has left its
															// activity by the time the reply arrives.
															if (getActivity() == null) {
																return;
															}
															getActivity()
																	.runOnUiThread(
																			new Runnable() {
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
																					// Requested with CODE_ENROLL, which onActivityResult
																					// answers by reloading the venue page.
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
							OrderDetailFragment.class, bundle, CODE_CONTINUE,
							true);
					// History is cleared and the venue page reloaded while the order detail screen
					// is opened.
					mCWebView.clearHistory();
					mCWebView.loadUrl(enroll_url + eventId + "&teamId="
							+ teamId);

				} else {
					Bundle bundle = new Bundle();
					System.out.print(" devuser " + url);
					System.out.print(" devuser " + eventId);
					// Any other link, ordinary web pages included, opens EnrollFragment, which
					// reads this "url" argument as its start page.
					bundle.putString("url", url);
					TerminalActivity.showFragment(getActivity(),
							EnrollFragment.class, bundle);

					// This WebView reloads the venue page instead of following the link, so it
					// stays on the venue page.
					view.loadUrl(enroll_url + eventId + "&teamId=" + teamId);

				}
				// Every link is handled above, so the WebView doesn't load the clicked URL itself.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				dismissProgressBar();
			}

		});
		// Offline at start: the WebView is hidden and a NetErrorView is added whose click checks
		// the network again and loads the venue page once online.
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
						mCWebView
								.loadUrl(enroll_url + eventId + "&teamId=" + teamId);
					}
				}
			});
			// Nothing will finish loading on this path, so the progress bar is dismissed here.
			dismissProgressBar();
			LinearLayout content = (LinearLayout) containerView
					.findViewById(R.id.web_content);
			content.addView(netErrorView);
		} else {
			mCWebView.loadUrl(enroll_url + eventId + "&teamId=" + teamId);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both order flows reload the venue page on RESULT_OK; CODE_LOGIN is never requested in
		// this class.
		if (requestCode == CODE_ENROLL && resultCode == Activity.RESULT_OK) {
			mCWebView.loadUrl(enroll_url + eventId + "&teamId=" + teamId);
		}
		if (requestCode == CODE_CONTINUE && resultCode == Activity.RESULT_OK) {
			Log.i("devuser", "llllllll");
			mCWebView.loadUrl(enroll_url + eventId + "&teamId=" + teamId);
		}
	}

}
