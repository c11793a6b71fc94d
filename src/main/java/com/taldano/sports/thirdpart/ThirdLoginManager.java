/*
 * Holds a lazily created single instance that completes a third-party login by saving the returned
 * user info and setting both the logged-in and third-party-login flags in SettingManager. The
 * share variant does the same and also logs a debug timestamp.
 */
package com.taldano.sports.thirdpart;

import android.app.Activity;
import android.util.Log;

import com.taldano.sports.utils.SettingManager;
import com.taldano.sports.utils.UserInfo;
import com.meltavex.mobile.android.json.JsonObject;

public class ThirdLoginManager {
	private static ThirdLoginManager instance;

	public static ThirdLoginManager getInstance() {
		// The instance is created on the first call and reused on every later one.
		if (instance == null) {
			instance = new ThirdLoginManager();
		}
		return instance;
	}

	private ThirdLoginManager() {

	}

	public void thirdLogin(JsonObject jo, Activity mActivity, int is_New_user) {
		UserInfo userInfo = UserInfo.getInstance();
		userInfo.saveUserInfo(jo);
		SettingManager.getInstance().setLoginState(true);
		SettingManager.getInstance().setThirdLogin(true);
	}

	public void thirdShareLogin(JsonObject jo, Activity mActivity) {
		UserInfo userInfo = UserInfo.getInstance();
		userInfo.saveUserInfo(jo);
		SettingManager.getInstance().setLoginState(true);
		SettingManager.getInstance().setThirdLogin(true);
		Log.d("ThirdLoginManager", System.currentTimeMillis() + "   --------------");
	}
}
