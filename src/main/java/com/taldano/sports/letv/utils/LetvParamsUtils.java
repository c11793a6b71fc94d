package com.taldano.sports.letv.utils;

import android.os.Bundle;

/**
 * Builds the parameter Bundle that names one on-demand (vod) video of the cloud player: the
 * video's uuid and vuid, the check code, the user key, the payer name and whether the video is a
 * panorama. LetvSimplePlayBoard and PlayActivity read it back under the keys below; the same
 * Bundle travels to PlayActivity as the extra "data".
 */
public class LetvParamsUtils {

	public static final String KEY_PLAY_MODE = "playMode";
	public static final String KEY_UUID = "uuid";
	public static final String KEY_VUID = "vuid";
	public static final String KEY_CHECK_CODE = "checkCode";
	public static final String KEY_USER_KEY = "userKey";
	public static final String KEY_PAYER_NAME = "payerName";
	public static final String KEY_PANO = "pano";

	/** Play mode of an on-demand video. */
	public static final String PLAY_MODE_VOD = "vod";

	public static Bundle setVodParams(String uuid, String vuid, String checkCode, String userKey,
			String payerName, boolean pano) {
		Bundle bundle = new Bundle();
		bundle.putString(KEY_PLAY_MODE, PLAY_MODE_VOD);
		bundle.putString(KEY_UUID, uuid);
		bundle.putString(KEY_VUID, vuid);
		bundle.putString(KEY_CHECK_CODE, checkCode);
		bundle.putString(KEY_USER_KEY, userKey);
		bundle.putString(KEY_PAYER_NAME, payerName);
		bundle.putBoolean(KEY_PANO, pano);
		return bundle;
	}
}
