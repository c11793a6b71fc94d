package com.taldano.sports.share.sina.openapi;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 微博接口：发布微博
 */
public class StatusesAPI extends AbsOpenAPI {
	private static final String SERVER_URL_PRIX = API_SERVER + "/statuses";

	public StatusesAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		super(context, appKey, accessToken);
	}

	/**
	 * 发布一条微博，图片以网络地址给出
	 * 
	 * @param status
	 *            微博文字
	 * @param imageUrl
	 *            图片地址，可空
	 * @param picId
	 *            已上传图片的id，可空
	 * @param lat
	 *            纬度，可空
	 * @param lon
	 *            经度，可空
	 * @param listener
	 *            异步请求回调接口
	 */
	public void uploadUrlText(String status, String imageUrl, String picId, String lat,
			String lon, RequestListener listener) {
		WeiboParameters params = new WeiboParameters(mAppKey);
		params.put("status", status);
		// Empty values are left out rather than sent as empty parameters.
		if (!TextUtils.isEmpty(imageUrl)) {
			params.put("url", imageUrl);
		}
		if (!TextUtils.isEmpty(picId)) {
			params.put("pic_id", picId);
		}
		if (!TextUtils.isEmpty(lat)) {
			params.put("lat", lat);
		}
		if (!TextUtils.isEmpty(lon)) {
			params.put("long", lon);
		}
		requestAsync(SERVER_URL_PRIX + "/upload_url_text.json", params, HTTPMETHOD_POST, listener);
	}
}
