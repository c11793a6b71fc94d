/*
 * Singleton that sends a ShareMessage to Renren, Sina Weibo, WeChat friends or WeChat Moments and
 * reports the outcome to an OnShareListener. share() picks the platform path, and each path stores
 * the listener in one shared field. Whichever callback receives the result reports it and then
 * clears that field, so a newer share replaces the listener of a pending one. Results arrive
 * asynchronously: Renren through a broadcast receiver registered at construction, Weibo through
 * onNewIntent or onActivityResult, and WeChat through onResp, so the hosting screens must forward
 * those calls here. bmpToByteArray turns the message bitmap into square JPEG thumbnail bytes for
 * Renren and WeChat.
 */
package com.taldano.sports.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.taldano.sports.R;
import com.taldano.sports.activity.base.SportsApplication;
import com.taldano.sports.share.sina.openapi.StatusesAPI;
import com.taldano.sports.utils.Methods;
import com.meltavex.mobile.android.network.talk.db.orm.util.Log;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class ShareManager {

	private final String TAG = getClass().getSimpleName();
	/**
	 * Lazily created in getInstance and never reset, so the receiver registration in the
	 * constructor happens once per process.
	 */
	private static ShareManager mShareManager = null;
	/**
	 * Listener of the share in flight; result callbacks null it after reporting, and every new
	 * share overwrites it.
	 */
	private OnShareListener mShareListener;

	// 人人网
	private SendMessageReceiver mSendMessageReceiver;

	// 微博
	private Oauth2AccessToken mSinaToken;
	/**
	 * Kept in a field because authorization completes only when onActivityResult passes the
	 * activity result to it; it is cleared there after one use.
	 */
	private SsoHandler mSsoHandler;
	/**
	 * Replaced by each Weibo share so that onNewIntent can hand the Weibo app's reply to it; null
	 * until the first Weibo share.
	 */
	private IWeiboShareAPI mWeiboShareAPI;

	// 微信
	private Context mContext = null;
	/**
	 * Remembers the scene of the last WeChat share, because onResp gets no platform and must label
	 * the result WEIXIN_CIRCLE or WEIXIN.
	 */
	private boolean isTimeLineShare;

	/**
	 * Synchronized so two threads cannot both construct the instance and register the receiver
	 * twice.
	 */
	public static synchronized ShareManager getInstance() {
		if (mShareManager != null) {
			return mShareManager;
		} else {
			mShareManager = new ShareManager();
			return mShareManager;
		}
	}

	private ShareManager() {
		// Registering here puts the Renren result receiver in place before any share can start.
		registerReceiver();
	}

	public enum PlatformType {
		RENN, // 人人网
		SINA, // 新浪微博
		WEIXIN, // 微信好友
		WEIXIN_CIRCLE// 微信朋友圈
	}

	// 一键分享
	public void share(Activity context, ShareMessage shareMessage,
			OnShareListener shareListener) {
		PlatformType platformType = shareMessage.platformType;
		// Stored before the null check because the Renren and WeChat paths read mContext; the
		// application context keeps the singleton from referencing the Activity itself.
		mContext = context.getApplicationContext();
		// With no platform nothing is sent and the listener is never called.
		if (platformType == null) {
			Log.d(TAG, "平台类型未指定");
			return;
		}
		android.util.Log.i("share_debug", "share is callbalk ");
		switch (platformType) {
		case SINA:// 新浪微博
			shareSina(context, shareMessage, shareListener);
			break;
		case RENN:// 人人
			shareRenren(shareMessage, shareListener);
			break;

		case WEIXIN:// 微信好友
			shareWechat(shareMessage, shareListener, false);
			break;
		case WEIXIN_CIRCLE:// 微信朋友圈
			shareWechat(shareMessage, shareListener, true);
			break;
		}
	}

	// ---------------------------分享人人--------------------
	private void shareRenren(ShareMessage shareMessage,
			OnShareListener shareListener) {
		this.mShareListener = shareListener;
		startRenren(shareMessage);
	}

	private void startRenren(ShareMessage message) {
		// The Renren app is started by this action with every field in one bundle under "args";
		// its answer comes back later as a broadcast to SendMessageReceiver.
		Intent intent = new Intent("third_app_share_to_news_feed");
		Bundle bundle = new Bundle();
		bundle.putString("sendType", "TO_RENREN");
		bundle.putString("sdkVersion", "1.0");
		// appId 在开放平台中申请，用于标识应用
		bundle.putString("appId", "YOUR_RENREN_APP_ID");
		bundle.putString("messageType", "3");
		bundle.putString("title", message.title);
		bundle.putString("des", message.description);
		bundle.putString("url", message.linkUrl);
		// Passing true recycles message.imageData, so the caller's bitmap is unusable afterwards;
		// a failed conversion puts null here.
		bundle.putByteArray("thumbData",
				bmpToByteArray(message.imageData, true));
		bundle.putString("appname", mContext.getString(R.string.app_name));
		bundle.putString("messageKey", UUID.randomUUID().toString());
		intent.putExtra("args", bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// If starting the activity throws, the exception is only printed and the listener receives
		// no callback.
		try {
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class SendMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Maps the Renren reply code to a listener call; any other or missing code reports
			// nothing, yet the listener is still cleared below.
			final String code = intent.getStringExtra("code");
			if (mShareListener == null) {
				return;
			}
			if ("success".equals(code)) {
				mShareListener.onShareSuccess(PlatformType.RENN);
			} else if ("cancel".equals(code)) {
				mShareListener.onShareCancel(PlatformType.RENN);
			} else if ("failed".equals(code)) {
				mShareListener.onShareFail(PlatformType.RENN, "");
			}
			mShareListener = null;
		}
	}

	// ------------------------分享到新浪---------------------------------------------
	private void shareSina(final Activity context, final ShareMessage message,
			OnShareListener shareListener) {
		mShareListener = shareListener;
		// A new API object per Weibo share replaces the one onNewIntent uses, so only the latest
		// request's reply is handled.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context,
				"YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		// With the Weibo app present the share goes through it and the result returns via
		// onNewIntent; otherwise the post goes over the Weibo web API with a stored or newly
		// obtained token.
		if (mWeiboShareAPI.isWeiboAppInstalled()) {
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息
			TextObject textObject = new TextObject();
			textObject.text = message.description;
			weiboMessage.textObject = textObject;

			ImageObject imageObject = new ImageObject();
			// Only the image path is set; the bitmap in imageData is not used on this path.
			imageObject.imagePath = message.imageUrl;
			weiboMessage.imageObject = imageObject;

			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;
			mWeiboShareAPI.sendRequest(context, request);// 发送请求消息到微博，唤起微博分享界面
		} else {
			// 小尾巴微博
			sinaOneKeyShare(context, message);
		}
	}

	// 一键分享
	private void sinaOneKeyShare(final Activity context,
			final ShareMessage message) {
		// Null when no uid or token is stored, which forces authorization first; a stored token is
		// used without checking its expiry.
		mSinaToken = SharePreference.getWeiboAccessToken();
		if (this.mSinaToken == null) {
			this.sinaAuthrize(context, new onAuthrizeListener() {

				@Override
				public void onAuthrizeSuccess() {
					sinaShareAfterAuth(message);
				}

				@Override
				public void onAuthrizeFail(String errorMessage) {
					// Any authorization failure, including a user cancel, ends the share as a
					// failure carrying the auth message.
					if (mShareListener != null) {
						mShareListener.onShareFail(PlatformType.SINA,
								errorMessage);
						mShareListener = null;
					}
				}
			});
		} else {
			this.sinaShareAfterAuth(message);
		}
	}

	private void sinaAuthrize(final Activity context,
			final onAuthrizeListener authListener) {
		AuthInfo authInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");// 初始化Weibo
		this.mSsoHandler = new SsoHandler(context, authInfo);// 初始化sso授权处理器对象
		mSsoHandler.authorize(new WeiboAuthListener() {

			@Override
			public void onComplete(Bundle extra) {// 接入方需要在页面结构的变化的过程中持有 SsoHandler 实例，
													// 不能作为临时变量，并需要在onActivityResult 中根据 requestCode 调用
													// SsoHandler 的 authorizeCallBack 回调方法
				mSinaToken = Oauth2AccessToken.parseAccessToken(extra);// Bundle
																		// Value
																		// 初始化token
				if (mSinaToken.isSessionValid()) {
					SharePreference.saveWeiboAccessToken(mSinaToken);
					authListener.onAuthrizeSuccess();
				} else {
					authListener.onAuthrizeFail("");
				}
			}

			@Override
			public void onWeiboException(WeiboException exception) {
				authListener.onAuthrizeFail(exception.getMessage());
			}

			@Override
			public void onCancel() {
				// A user cancel is reported as a failure carrying the localized cancel string, not
				// through onShareCancel.
				authListener.onAuthrizeFail(context.getString(R.string.cancel));
			}
		});
	}

	private interface onAuthrizeListener {
		public void onAuthrizeSuccess();

		public void onAuthrizeFail(String errorMessage);
	}

	private void sinaShareAfterAuth(final ShareMessage message) {
		// Uses mContext set by share() and the token taken from storage or from authorization.
		StatusesAPI mStatusesAPI = new StatusesAPI(this.mContext,
				"YOUR_WEIBO_APP_KEY", mSinaToken);
		mStatusesAPI.uploadUrlText(message.description, message.imageUrl, "",
				null, null, new RequestListener() {

					@Override
					public void onWeiboException(WeiboException exception) {
						if (mShareListener != null) {
							mShareListener.onShareFail(PlatformType.SINA,
									exception.getMessage());
							mShareListener = null;
						}
					}

					@Override
					public void onComplete(String response) {
						if (!TextUtils.isEmpty(response)) {
							// Success is recognised only by a reply starting with a created_at
							// JSON key; any other non-empty reply triggers no callback and leaves
							// the listener set.
							if (response.startsWith("{\"created_at\"")) {
								if (mShareListener != null) {
									mShareListener
											.onShareSuccess(PlatformType.SINA);
									mShareListener = null;
								}
							}
						} else {
							if (mShareListener != null) {
								mShareListener
										.onShareFail(PlatformType.SINA, "返回异常");
								mShareListener = null;
							}
						}
					}
				});
	}

	// -----------------------------分享到微信---------------------------

	private void shareWechat(ShareMessage shareMessage,
			OnShareListener shareListener, boolean istimeline) {
		// Stored for onResp, which receives WeChat's answer without scene information.
		this.isTimeLineShare = istimeline;
		this.mShareListener = shareListener;

		IWXAPI api = WXAPIFactory.createWXAPI(mContext,
				"YOUR_WEIXIN_APP_ID");
		// Without WeChat the user sees a toast; the listener stays stored but is not called.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.weixin_not_installed),
					Toast.LENGTH_SHORT).show();
		} else {
			android.util.Log.i("share_debug", "已安装微信客户端 ");
			try {
				api.registerApp("YOUR_WEIXIN_APP_ID");
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://www.sportsapp.example/";
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = shareMessage.title;
				msg.description = shareMessage.description;
				// Converting recycles shareMessage.imageData; if conversion fails, thumbData is
				// null.
				byte[] thumb = bmpToByteArray(shareMessage.imageData, true);
				msg.thumbData = thumb;
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				// Friends chat gets WXSceneSession, Moments gets WXSceneTimeline.
				if (false == istimeline) {
					req.scene = SendMessageToWX.Req.WXSceneSession;
				} else {
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				}
				android.util.Log.i("share_debug", " api.sendReq(req) ");
				api.sendReq(req);
			} catch (Exception e) {
				// Only exceptions thrown while building or sending reach this; the outcome of a
				// sent request arrives later through onResp.
				if (shareListener != null) {
					shareListener
							.onShareFail(
									istimeline ? PlatformType.WEIXIN_CIRCLE
											: PlatformType.WEIXIN, e
											.getMessage());
				}
			}
		}
	}

	/**
	 * Bitmap 转换byte[] .
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		// Crops a square whose side is the shorter edge from the top-left corner, redraws it as
		// RGB_565 and encodes it as JPEG at quality 100. Example: a 400x300 bitmap yields a
		// 300x300 JPEG of its left 300 columns. Any exception, including one from a null bmp,
		// makes the result null.
		byte[] arrayOfByte;
		try {
			int i;
			int j;
			// 按短边裁剪成正方形
			if (bmp.getHeight() > bmp.getWidth()) {
				i = bmp.getWidth();
				j = bmp.getWidth();
			} else {
				i = bmp.getHeight();
				j = bmp.getHeight();
			}

			// RGB_565 drops the alpha channel, which JPEG cannot store anyway.
			Bitmap localBitmap = Bitmap.createBitmap(i, j, Bitmap.Config.RGB_565);
			Canvas localCanvas = new Canvas(localBitmap);
			localCanvas.drawBitmap(bmp, new Rect(0, 0, i, j), new Rect(0, 0, i,
					j), null);

			// The source is recycled only after it has been drawn into the copy.
			if (needRecycle) {
				bmp.recycle();
			}
			ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
			localBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
					localByteArrayOutputStream);
			localBitmap.recycle();
			arrayOfByte = localByteArrayOutputStream.toByteArray();
			localByteArrayOutputStream.close();
		} catch (Exception e) {
			arrayOfByte = null;
		}
		return arrayOfByte;
	}

	private String buildTransaction(final String type) {
		// A null type yields only the millisecond time; otherwise the type prefixes it, as in
		// "webpage" followed by the current milliseconds.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	public void onActivityResult(int requestCode, int resutlCode, Intent data) {
		// Forwards the Weibo SSO result once and then drops the handler, so later activity results
		// are ignored.
		if (this.mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resutlCode, data);
			this.mSsoHandler = null;
		}
	}

	public void onNewIntent(Intent intent) {
		// The host activity must pass on the intents it receives; the reply is matched against the
		// API object from the latest Weibo share.
		if (this.mWeiboShareAPI != null) {
			this.mWeiboShareAPI.handleWeiboResponse(intent,
					new IWeiboHandler.Response() {

						@Override
						public void onResponse(BaseResponse baseResponse) {// 接收微博客户端返回的分享结果
							if (mShareListener != null) {
								// Codes other than 0, 1 and 2 report nothing, yet the listener is
								// still cleared.
								switch (baseResponse.errCode) {
								case 0:// 正常返回。
									mShareListener
											.onShareSuccess(PlatformType.SINA);
									break;
								case 1:// 用户取消。
									mShareListener
											.onShareCancel(PlatformType.SINA);
									break;
								case 2:// 异常返回。
									mShareListener
											.onShareFail(PlatformType.SINA,
													baseResponse.errMsg);
									break;
								}
								mShareListener = null;
							}
						}
					});
		}
	}

	/**
	 * 微信分享回调
	 */
	public void onResp(final BaseResp resp) {
		final PlatformType type;
		// The scene saved by the last shareWechat call decides which WeChat type is reported.
		if (isTimeLineShare) {
			type = PlatformType.WEIXIN_CIRCLE;
		} else {
			type = PlatformType.WEIXIN;
		}
		android.util.Log.i("share_debug", "onResp() ");
		// With no pending listener only a toast is shown, and every code other than ERR_OK gets
		// the failure toast.
		if (null == mShareListener) {
			android.util.Log.i("share_debug", " null " + resp.errCode);
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				Methods.showToast("成功");
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Methods.showToast("失败");
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				Methods.showToast("失败");
				break;
			default:
				Methods.showToast("失败");
				break;
			}
		} else {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				mShareListener.onShareSuccess(type);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				mShareListener.onShareCancel(type);
				break;
			// Auth denial and unknown codes both report failure with an empty message.
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				mShareListener.onShareFail(type, "");
				break;
			default:
				mShareListener.onShareFail(type, "");
				break;
			}
			mShareListener = null;

		}

	}

	private void registerReceiver() {
		try {
			mSendMessageReceiver = new SendMessageReceiver();
			// The action is a fixed prefix plus the Renren app id; a registration error is only
			// printed, and Renren results then go unreported.
			SportsApplication.getContext().registerReceiver(
					mSendMessageReceiver,
					new IntentFilter(
							"android.intent.action.RENRENMESSAGERECEIVER"
									+ "YOUR_RENREN_APP_ID"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
