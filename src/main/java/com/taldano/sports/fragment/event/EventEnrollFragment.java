/*
 * Hosts the sign-up page of the current event in a web view and turns the page's links into native
 * steps. Links first require a login, then are split by their query. "type=1" either opens an
 * existing order or asks the server to create one and shows the confirmation screen. "type=2"
 * opens the form in EventEnrollFormFragment, and other links load in place. When offline, a
 * NetErrorView replaces the web view until a reload finds a connection, and both the first load
 * and onStart build the address from enroll_url plus the current userId.
 */
package com.taldano.sports.fragment.event;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.activity.TerminalLoginActivity;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.fragment.login.LoginFragment;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.CWebView;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.view.NetErrorView;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.utils.AppInfo;

public class EventEnrollFragment extends BaseFragment{
	/**
	 * Path sent through ServiceProvider.sendGetRequest to create an enrolment order when the page
	 * reports none.
	 */
	protected static String order_url="/activity/signUp.do";
	private CWebView mCWebView;
	private String userId = UserInfo.getInstance().getCurrentUserId();
	/**
	 * eventId is read once, when the fragment is constructed, and userId again on every start (a
	 * login from this tab changes it). enroll_url embeds that eventId, and the user id is appended
	 * only when a page is loaded.
	 */
	private int eventId = UserInfo.getInstance().getEventId();
	/**
	 * Request code for the login screen opened when a signed-out user taps a link.
	 */
	public static final int CODE_LOGIN=10;
	/**
	 * Request code for the order confirmation screen opened after the server accepts the
	 * enrolment.
	 */
	public static final int CODE_ENROLL=20;
	/**
	 * Ends with "user_id=" so that callers append the id; with an eventId of 12 and userId "u1"
	 * the loaded address is DEPLOYMENT + "/activity/toSignup.do?activity_id=12&user_id=u1".
	 */
	public  String enroll_url = ServiceProvider.DEPLOYMENT + "/activity/toSignup.do?activity_id=" + eventId + "&user_id=";
	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_event_introcuce_layout;
	}
	@Override
	protected void onInitView() {
	
		mCWebView=(CWebView) containerView.findViewById(R.id.cweb_id);
		
		String appCachePath = context.getCacheDir().getAbsolutePath();
		mCWebView.getSettings().setAppCacheEnabled(true);
		mCWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024 ); // 8MB
		mCWebView.getSettings().setAppCachePath(appCachePath );
		mCWebView.setBackgroundColor(0);
		mCWebView.setBackgroundResource(R.drawable.backgroud_order);
		mCWebView.getSettings().setAllowFileAccess(true);
		mCWebView.getSettings().setJavaScriptEnabled(true);  
		
		mCWebView.getSettings().setDomStorageEnabled( true );   //设置webview能够存储DOM 
		mCWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically( true );   //开启脚本支持新窗口
		mCWebView.setWebViewClient( new WebViewClient(){	@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is blocked for a signed-out user; it opens login for CODE_LOGIN
				// instead, and the page stays where it is.
				if (!UserInfo.getInstance().isLogin()) {
					
					Bundle bundle=new Bundle();
					bundle.putBoolean(LoginFragment.SHOW_FROM_EXPERIENCE, true);
					TerminalLoginActivity.showFragmentForResult(getActivity(),LoginFragment.class, bundle, CODE_LOGIN);
					return true;
				}

				if (!TextUtils.isEmpty(url)&&url.contains("type=1")) {
					//订单确认的报名
					if (!url.contains("order_id=0")) {
						// The text after the last "=" is taken as the order id, so a link ending
						// in "order_id=57" opens the detail of order 57; this depends on order_id
						// being the final parameter.
						String[] urlStrings=url.split("=");
						if (urlStrings[urlStrings.length-1]!=null) {
							String  orderId = urlStrings[urlStrings.length-1];
							Bundle bundle=new Bundle();
							bundle.putString("orderId", orderId);
							TerminalActivity.showFragment(getActivity(), EventOrderDetailFragment.class, bundle);
						}
						
					}else {
						/*
						 * 生成订单的报名
						 */
						JsonObject paramJo = new JsonObject();
						paramJo.put("activityId", eventId);
						paramJo.put("userId", userId);
						ServiceProvider.sendGetRequest(order_url, paramJo, new INetResponse() {

							@Override
							public void response(INetRequest req, JsonValue obj) {
								Message message=new Message();
								JsonObject mjobt = null;
								if (obj instanceof JsonObject) {
									mjobt=(JsonObject)obj;
									
									if (mjobt.getJsonObject("data")!=null) {
										final JsonObject object=mjobt.getJsonObject("data");
										// When the reply has no "code" key the value stays 0,
										// which matches no case, so nothing is shown.
										int errorCode=0;
										if (object.containsKey("code")) {
											errorCode = (int) object.getNum("code");
										}
										
										switch (errorCode) {
										case 200:
											
											// The reply can arrive after the fragment has left its
											// activity; this check keeps runOnUiThread from being
											// called on null.
											if (getActivity() == null) {
												return;
											}
											getActivity().runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													Bundle args=new Bundle();
													// The whole "data" object goes to the confirmation
													// screen as a Serializable argument.
													args.putSerializable("data", object);
													TerminalActivity.showFragmentForResult(context, EventOrderConfirmationFragment.class, args, CODE_ENROLL);
													
												}
											});
											
											break;
										case 201:
											Methods.showToast("活动不存在");
											break;
										case 203:
											Methods.showToast("已报名");
											break;
										case 301:
											Methods.showToast("报名信息错误");

											break;
										case 302:
											Methods.showToast("报名状态异常");

											break;
										}
									}
									}
								
							}
						});
				}
				
				// Both type=1 branches keep the web view on the current page.
				return true;
			}
				else if(!TextUtils.isEmpty(url)&&url.contains("type=2")) {
					/*
					 * 打开报名表 传数据
					 */
					Bundle bundle=new Bundle();
					bundle.putString("url",url);
					TerminalActivity.showFragment(getActivity(),EventEnrollFormFragment.class, bundle);
					return true;
					}
			
				// Links that are neither type 1 nor type 2 load normally in the web view.
				return false;
			}
			
			@Override    
		public void onPageFinished(WebView view, String url) {    
				super .onPageFinished(view, url);   
			} 
			
			@Override    
		public void onReceivedError(WebView view, int errorCode, String description,    
				String failingUrl) {    
				super .onReceivedError(view, errorCode, description, failingUrl);    
			}    
		});
		if (!Methods.isNetworkAvaiable()) {
			mCWebView.setVisibility(View.GONE);
			final NetErrorView netErrorView = new NetErrorView(getActivity());
			netErrorView.setRelaodListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					netErrorView.setVisibility(View.GONE);
					// Connectivity is checked again on each tap, so the error view stays until the
					// network is back.
					if (!Methods.isNetworkAvaiable()) {
						netErrorView.setVisibility(View.VISIBLE);
						return;
					}
					// Once online, the web view is shown again and loaded for the current userId
					// through a post to the UI handler.
					AppInfo.getUIHandler().post(new Runnable() {
						
						@Override
						public void run() {
							mCWebView.setVisibility(View.VISIBLE);
							mCWebView.loadUrl(enroll_url + userId);
						}
					});
					
				}
			});
			((LinearLayout) containerView.findViewById(R.id.web_content)).addView(netErrorView);
		} else {
			mCWebView.loadUrl(enroll_url + userId); 
		}
		
		
	}
	@Override
	public void onStart() {
		/*
		 * 更新界面
		 */
		userId = UserInfo.getInstance().getCurrentUserId();
		// Uses mCWebView set in onInitView; reloading here shows the page for whoever is signed in
		// after returning from login or confirmation.
		mCWebView.loadUrl(enroll_url+userId);
		super.onStart();
	}
}
