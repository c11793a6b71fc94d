package com.taldano.sports.net;

import com.meltavex.mobile.android.json.JsonValue;

/**
 * Callback that receives each request's parsed JSON reply, or an error object, together with the
 * request.
 */
public interface INetResponse {
	public static final String IMG_DATA = "img";
	public static final String HTML_DATA = "html";
	public static final String VOICE_DATA = "voice";
	public void response(INetRequest request, JsonValue jsonObject);
	
}
