/*
 * Receives WeChat SDK callbacks in a short-lived activity. onCreate and onNewIntent pass the
 * incoming intent to IWXAPI.handleIntent, which calls onResp. Authorization replies
 * (SendAuth.Resp) go to a static IThirdLoginCallback that must be registered with setCallback
 * before the request is sent. Other successful replies, such as shares, show a toast. The activity
 * finishes after each response, with no exit animation.
 */
package com.taldano.sports.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.taldano.sports.R;
import com.taldano.sports.thirdpart.IThirdLoginCallback;
import com.taldano.sports.utils.Methods;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信授权回调用
 *
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI api;
	private int type = 1;
	/**
	 * Static so the login flow can register it before WeChat starts this activity. It is shared by
	 * all instances and stays until it is replaced.
	 */
	private static IThirdLoginCallback stateCallback;
	
	public static void setCallback(IThirdLoginCallback _stateCallback){
		stateCallback = _stateCallback;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);  
		api.registerApp("YOUR_WEIXIN_APP_ID");
		api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updates the stored intent so that getIntent returns the newest delivery.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i("wxlog", "onResp()   "+resp.errStr+resp.errCode);
		// For authorization replies, a denial or any unlisted code calls loginFail, a user cancel
		// calls loginCancel, and success passes the returned code to loginSuccess. Failures of
		// non-auth replies are ignored.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			if((null != stateCallback) && (resp instanceof SendAuth.Resp)){
				stateCallback.loginFail();
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if((null != stateCallback) && (resp instanceof SendAuth.Resp)){
				stateCallback.loginCancel();
			}
			break;
		case BaseResp.ErrCode.ERR_OK:
			// A non-auth success is treated as a finished share and shows this string as a toast.
			int result = R.string.share_completed;
			if (resp instanceof SendAuth.Resp) {
				final String code = ((SendAuth.Resp) resp).code;
				
				if (null != stateCallback) {
					stateCallback.loginSuccess(code);
				}
			} else {
				Methods.showToast(result);
			}
			break;
		default:
			if((null != stateCallback) && (resp instanceof SendAuth.Resp)){
				stateCallback.loginFail();
			}
			break;
		}
		// Runs for every response, so the activity never stays on screen after handling a reply.
		finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Reports a cancel on back press without checking what kind of request was in progress.
		if((null != stateCallback)){
			stateCallback.loginCancel();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Zero resource ids turn off the exit animation.
		overridePendingTransition(0, 0);
	}
	

}
