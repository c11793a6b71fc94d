/*
 * Keeps one WeChat IWXAPI, registered with the application context, and offers install and version
 * checks, a login request, and text and webpage shares. Every request goes out through
 * api.sendReq, and the replies come back through WXEntryActivity.onResp. A static helper also
 * downloads a URL's bytes into memory and decodes them into a bitmap.
 */
package com.taldano.sports.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.taldano.sports.R;
import com.taldano.sports.activity.base.SportsApplication;
import com.taldano.sports.tencent.Util;
import com.taldano.sports.utils.Methods;
import com.meltavex.mobile.android.utils.AppInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class WeixinThirdManager {

	/**
	 * isCanShareToFriendsCircle requires the installed app's supported API level to be strictly
	 * greater than this value.
	 */
	private final static int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	static WeixinThirdManager incetance;

	private IWXAPI api;

	private WeixinThirdManager() {
        if(null == api){
             // Uses the application context, so the shared instance is not tied to any single
             // activity's lifetime.
             api = WXAPIFactory.createWXAPI(SportsApplication.getContext(), "YOUR_WEIXIN_APP_ID", true);
             api.registerApp("YOUR_WEIXIN_APP_ID");
        }
	}

	public static synchronized WeixinThirdManager getIncetance() {
		if (null == incetance) {
			incetance = new WeixinThirdManager();
		}
		return incetance;
	}

	/**
	 * Checks that WeChat is installed before sending the authorization request. The resulting code
	 * reaches WXEntryActivity, which passes it to the registered callback.
	 */
	public void weixinAuth() {
		boolean isInstall = isInstallWX();
		if (!isInstall) {
			Methods.showToast("您未安装微信");
		} else {
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			api.sendReq(req);
		}
	}

	public IWXAPI getApi() {
		return api;
	}

	/**
	 * Streams the whole URL body through 30720-byte buffers (2 * 1024 * 15) into memory and then
	 * decodes it. Any IOException, including a malformed URL, returns null, and BitmapFactory
	 * returns null for bytes it cannot decode.
	 */
	public static Bitmap GetLocalOrNetBitmap(String url) {
		Bitmap bitmap = null;
		InputStream in = null;
		BufferedOutputStream out = null;
		try {
			in = new BufferedInputStream(new URL(url).openStream(),
					2 * 1024 * 15);
			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			out = new BufferedOutputStream(dataStream, 2 * 1024 * 15);
			copy(in, out);
			// Flushing pushes the buffered tail into dataStream. Without it, up to the last 30720
			// bytes could be missing from the array.
			out.flush();
			byte[] data = dataStream.toByteArray();
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void copy(InputStream in, OutputStream out)
			throws IOException {
		byte[] b = new byte[2 * 1024 * 15];
		int read;
		// read returns -1 at end of stream; each pass writes only the bytes actually read.
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}

	public boolean isCanShareToFriendsCircle() {

		/**
		 * 判断是否是wx 支持朋友圈分享功能
		 */
		return api.getWXAppSupportAPI() > TIMELINE_SUPPORTED_VERSION;
	}
	
	public boolean isInstallWX(){
		return api.isWXAppInstalled();
	}

	private String buildTransaction(final String type) {
		// Adds the current millisecond time to the type, for example "webpage" becomes
		// "webpage123456". Two calls in the same millisecond produce the same id.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 分享文本
	 * 
	 * @param text
	 */
	public void shareToWX(String text, boolean isFrendcircle) {
		// The text is used as both the content and the description. isFrendcircle chooses the
		// timeline over a one-to-one chat.
		WXTextObject textobj = new WXTextObject();
		textobj.text = text;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textobj;
		msg.description = text;

		SendMessageToWX.Req asyncreq = new SendMessageToWX.Req();
		asyncreq.transaction = buildTransaction("text");
		asyncreq.message = msg;
		asyncreq.scene = isFrendcircle ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		this.api.sendReq(asyncreq);
	}

	/**
	 * 分享网页
	 * 
	 * @param title
	 * @param des
	 * @param url
	 * @param isFrendcircle
	 */
	public void shareToWX(String title, String des, String url,
			boolean isFrendcircle) {
		// Event id 0 falls through to the default app logo thumbnail.
		shareToWX(0, title, des, url, isFrendcircle);
	}
	
	public static final String SHARE_WECHAT_FRIEND = "weixin";
	public static final String SHARE_PENGYOUQUAN = "pengyouquan";
	
	private static final int DESCRIPTION_SIZE = 50;
	
	public void shareToWX(int eventid, String title, String description, String url,
			boolean isFrendcircle) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		int resId = R.drawable.app_logo;
		// Id 1 picks the basketball logo, id 2 the football logo, and any other value the app
		// logo. The chosen drawable is decoded and turned into the message's thumbnail bytes.
		if(eventid == 1){
			resId = R.drawable.icon_share_logo_basketball;
		}else if(eventid ==2){
			resId = R.drawable.icon_share_logo_football;
		}else{
			resId = R.drawable.app_logo;
		}
		Bitmap thumb = BitmapFactory.decodeResource(AppInfo.getAppContext().getResources(),
				resId);
		msg.thumbData = Util.bmpToByteArray(thumb, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = isFrendcircle ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
	
	public void openApp(){
		api.openWXApp();
	}

}
