/*
 * Handles the server reply to a third-party login request. When the reply carries no service error
 * and its is_new_user field is 0, the user info is saved and ThirdLoginManager.thirdLogin marks
 * the session as logged in through a third party.
 */
package com.taldano.sports.thirdpart;

import android.app.Activity;
import android.os.Bundle;

import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.UserInfo;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;

import java.util.HashMap;

public class LoginThirdPartResponse implements INetResponse {
  Activity mActivity;
  String type = "";

  public LoginThirdPartResponse(String mtype, Activity activity) {
    this.type = mtype;
    this.mActivity = activity;
  }

  public void response(INetRequest req, JsonValue obj) {
    // The reply is assumed to be a JSON object; any other value type fails this cast.
    JsonObject jo = (JsonObject) obj;
    if (ServiceError.noError(jo)) {
      int i = (int) jo.getNum("is_new_user");
      if (i == 0) {
        UserInfo.getInstance().saveUserInfo(jo);
        ThirdLoginManager.getInstance().thirdLogin(jo, mActivity, i);
      } else if (i == 1) {
        Bundle b = new Bundle();
        b.putString("type", this.type);
        HashMap<String, String> infoMap = new HashMap<String, String>();
      }
    }
  }
}
