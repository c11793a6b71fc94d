/*
 * Collects a user's real name, mobile number and ID card number and submits them as part of a full
 * profile update. onInitView prefills each field from SPUtils and locks it when a real value is
 * stored. The submit button checks the fields in order and then calls sendUserInfoData. That
 * method sends the stored profile, overlaid with the three edited fields, and playerRankResponse
 * saves the returned record and closes the screen on success.
 */
package com.taldano.sports.fragment.personalcenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.taldano.sports.R;
import com.taldano.sports.data.UserInfoData;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.fragment.login.InputHelper;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.SPUtils;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.utils.UserInfoUtil;
import com.taldano.sports.view.EditTextWithClearButton;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;

public class RealNameFragment extends BaseFragment {

  private EditTextWithClearButton mRealName;
  private EditTextWithClearButton mMobile;
  private EditTextWithClearButton mIdCardNum;
  private Button mSubmit;


  @Override
  protected int onSetContainerViewId() {
    return R.layout.fragment_real_name;
  }

  @Override
  protected void onInitView() {
    mRealName = (EditTextWithClearButton) containerView.findViewById(R.id.et_real_name);
    mMobile = (EditTextWithClearButton) containerView.findViewById(R.id.et_phone_num);
    mIdCardNum = (EditTextWithClearButton) containerView.findViewById(R.id.et_id_card);
    mSubmit = (Button) containerView.findViewById(R.id.bt_save);
    InputHelper.filterText(mRealName);
    // A field is locked only when its stored value is non-empty and not the placeholder text.
    // Otherwise it is cleared and left editable, so the placeholder is never shown as input.
    if(!TextUtils.isEmpty(SPUtils.getUserInfoString("realName",""))&&!SPUtils.getUserInfoString("realName","").equals("未填写")){
      mRealName.setText(SPUtils.getUserInfoString("realName", "未填写"));
      mRealName.setEnabled(false);
    }else {
      mRealName.setText("");
    }
    if(!TextUtils.isEmpty(SPUtils.getUserInfoString("mobile",""))&&!SPUtils.getUserInfoString("mobile","").equals("未填写")){
      mMobile.setText(SPUtils.getUserInfoString("mobile", "未填写"));
      mMobile.setEnabled(false);
    }else {
      mMobile.setText("");
    }
    if(!TextUtils.isEmpty(SPUtils.getUserInfoString("idCardNum",""))&&!SPUtils.getUserInfoString("idCardNum","").equals("未填写")){
      mIdCardNum.setText(SPUtils.getUserInfoString("idCardNum", "未填写"));
      mIdCardNum.setEnabled(false);
    }else {
      mIdCardNum.setText("");
    }
    mSubmit.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Checks run in order (name, mobile, ID number, then ID format), and the first failure
        // stops the submission.
        if (TextUtils.isEmpty(mRealName.getText().toString().trim())) {
          Toast.makeText(context, "姓名不能为空", Toast.LENGTH_SHORT).show();
          return;
        }else if(TextUtils.isEmpty(mMobile.getText().toString().trim())){
          Toast.makeText(context, "电话不能为空", Toast.LENGTH_SHORT).show();
          return;
        }else if(TextUtils.isEmpty(mIdCardNum.getText().toString().trim())){
          Toast.makeText(context, "身份证号码不能为空", Toast.LENGTH_SHORT).show();
          return;
        }else if(!InputHelper.checkIndentityNum(mIdCardNum.getText().toString().trim())){
          return;
        }
        sendUserInfoData(UserInfo.getInstance().getCurrentUserId());

      }
    });

  }
  boolean flag=false;

  /**
   * Shows the progress bar; playerRankResponse is responsible for dismissing it.
   */
  private void sendUserInfoData(String userId) {
    showProgressBar();
    JsonObject string = new JsonObject();
    // Uses the stored id and falls back to the passed user id only when none is stored.
    string.put("id", SPUtils.getUserInfoString("id", userId));
    string.put("mobile", mMobile.getText().toString().trim());
    string.put("password", SPUtils.getUserInfoString("password", ""));
    string.put("nickName", SPUtils.getUserInfoString("nickName", ""));
    string.put("idCardNum", mIdCardNum.getText().toString().trim());
    string.put("passport", SPUtils.getUserInfoString("passport", ""));
    string.put("realName", mRealName.getText().toString().trim());
    string.put("age", SPUtils.getUserInfoString("age", ""));
    string.put("sex", SPUtils.getUserInfoString("sex", ""));
    string.put("createTime", SPUtils.getUserInfoString("createTime", ""));
    string.put("birthday", SPUtils.getUserInfoString("birthday", ""));
    string.put("address", SPUtils.getUserInfoString("address", ""));
    string.put("headUrl", SPUtils.getUserInfoString("headUrl", ""));
    string.put("type", SPUtils.getUserInfoString("type", ""));
    string.put("weight", SPUtils.getUserInfoString("weight", ""));
    string.put("height", SPUtils.getUserInfoString("height", ""));
    string.put("state", SPUtils.getUserInfoString("state", ""));
    string.put("country", SPUtils.getUserInfoString("country",""));
    string.put("province", SPUtils.getUserInfoString("province", ""));
    string.put("city", SPUtils.getUserInfoString("city", ""));
    string.put("subscribe", SPUtils.getUserInfoString("subscribe", ""));
    // The whole record is serialised to a JSON string and sent as the value of the single
    // "userInfo" key, not as a nested object.
    JsonObject userInfo = new JsonObject();
    userInfo.put("userInfo", string.toJsonString());

    ServiceProvider.sendUferInfoPostRequest("/user/updateUser.do", userInfo, playerRankResponse);
  }

  /**
   * Handles only JSON-object replies. On success it stores the returned record and finishes the
   * host activity; on a service error it only hides the progress bar and keeps the form open.
   */
  INetResponse playerRankResponse=new INetResponse() {
    @Override
    public void response(INetRequest req, JsonValue obj) {
      if(obj instanceof JsonObject){
        JsonObject userInfoRankObject=(JsonObject)obj;
        if(ServiceError.noError(userInfoRankObject)){

          UserInfoData userInfoData = gson.fromJson(userInfoRankObject.toJsonString(), UserInfoData.class);
          UserInfoUtil.saveUserInfo(userInfoData);
          dismissProgressBar();
          context.finish();
        } else {
          dismissProgressBar();
        }
      }
    }
  };
}
