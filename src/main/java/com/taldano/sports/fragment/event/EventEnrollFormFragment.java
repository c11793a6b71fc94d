/*
 * Loads a registration form page in a web view and treats the form's next navigation as the result
 * of submitting it. The address comes from the "url" argument. Every link the page follows is
 * intercepted: a target containing "result=1" closes the activity with a success toast, and any
 * other target shows a failure toast.
 */
package com.taldano.sports.fragment.event;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taldano.sports.R;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.utils.CWebView;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.UserInfo;

public class EventEnrollFormFragment extends BaseFragment{
	
	private CWebView mCWebView;
	private String userId = UserInfo.getInstance().getCurrentUserId();
	private String url="";
	
	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_event_introcuce_layout;
	}

	@Override
	protected void onInitView() {
		// Arguments must be set; without a "url" key the view loads the empty string.
		if (getArguments().getString("url")!=null) {
			url=getArguments().getString("url");
			
		}
	
		mCWebView=(CWebView) containerView.findViewById(R.id.cweb_id);
		
		String appCachePath = context.getCacheDir().getAbsolutePath();
		mCWebView.getSettings().setAppCacheEnabled(true);
		mCWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024 ); // 8MB
		mCWebView.getSettings().setAppCachePath(appCachePath );
		// A transparent page background lets the drawable set on the next line show through.
		mCWebView.setBackgroundColor(0);
		mCWebView.setBackgroundResource(R.drawable.backgroud_order);
		mCWebView.getSettings().setAllowFileAccess(true);
		mCWebView.getSettings().setJavaScriptEnabled(true);  
		
		mCWebView.getSettings().setDomStorageEnabled( true );   //设置webview能够存储DOM 
		mCWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically( true );   //开启脚本支持新窗口
		mCWebView.setWebViewClient( new WebViewClient(){	@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("zhikuan url---shouldOverrideUrlLoading-->"+url);
				if (!TextUtils.isEmpty(url)&&url.contains("result=1")) {
					getActivity().finish();
					Methods.showToast("报名表提交成功");
				}else {
					Methods.showToast("报名失败");

				}
				// Returning true for every URL keeps the web view from navigating, so the page
				// only ever reports back through the check above.
				return true;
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
		mCWebView.loadUrl(url); 
		
	}

}
