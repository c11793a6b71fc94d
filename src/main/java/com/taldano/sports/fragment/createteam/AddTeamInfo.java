/*
 * Shows the team found by AddTeamFragment and collects the player's ID card number and real name
 * in order to join it. onInitView reads the arguments, keeps teamId and eventId in fields for the
 * reply handler, and prefills the two fields from UserInfo, or from SPUtils when UserInfo has
 * nothing. onClick requires a non-empty name and sends the join request to addTeamResponse. On
 * success it opens TeamInformation for this team, updates UserInfo, shows a toast and finishes the
 * hosting activity.
 */
package com.taldano.sports.fragment.createteam;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.data.AddTeamInf;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.fragment.login.InputHelper;
import com.taldano.sports.fragment.teaminformation.TeamInformation;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.SPUtils;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.view.EditTextWithClearButton;
import com.meltavex.mobile.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;

/**
 * 加入球队信息
 */
public class AddTeamInfo extends BaseFragment implements View.OnClickListener {
	private TextView tv_event_name,tv_team_name,tv_leader_name;
	private Button bt_add_team;
	private String eventId;
	private int teamId;
	private EditTextWithClearButton et_player_id_card,et_player_name;
	private AutoAttachRecyclingImageView iv_team_logo;
	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_add_team_info;
	}

	@Override
	protected void onInitView() {
		bt_add_team=(Button) containerView.findViewById(R.id.bt_add_team);
		tv_event_name=(TextView) containerView.findViewById(R.id.tv_event_name);
		tv_team_name=(TextView) containerView.findViewById(R.id.tv_team_name);
		tv_leader_name=(TextView) containerView.findViewById(R.id.tv_leader_name);
		iv_team_logo=(AutoAttachRecyclingImageView) containerView.findViewById(R.id.iv_team_logo);
		et_player_id_card=(EditTextWithClearButton) containerView.findViewById(R.id.et_player_id_card);
		et_player_name=(EditTextWithClearButton) containerView.findViewById(R.id.et_player_name);
		bt_add_team.setOnClickListener(this);
		// The arguments must be present, because every value below is read from them without a
		// null check. AddTeamFragment always supplies them.
		eventId=getArguments().getString("eventId");

		String eventName=getArguments().getString("eventName");
		String name=getArguments().getString("name");
		String teamLeaderName=getArguments().getString("teamLeaderName");
		String logo=getArguments().getString("logo");
		// getInt gives 0 when "teamId" is absent.
		teamId=getArguments().getInt("teamId");
		
		
		tv_event_name.setText(eventName);
		tv_team_name.setText(name);
		tv_leader_name.setText(teamLeaderName);
		// A non-empty UserInfo value takes priority. Otherwise the value saved under "idCardNum"
		// is used, with "" as the default.
		et_player_id_card.setText(TextUtils.isEmpty(UserInfo.getInstance().getUserIdCardNumber())?SPUtils.getUserInfoString("idCardNum", ""):UserInfo.getInstance().getUserIdCardNumber());
		et_player_name.setText(TextUtils.isEmpty(UserInfo.getInstance().getUserRealName())?SPUtils.getUserInfoString("realName", ""):UserInfo.getInstance().getUserRealName());
		// A field that already has a value is made non-focusable, so only missing values can be
		// typed. A value of only spaces counts as empty after trim.
		if (TextUtils.isEmpty(et_player_id_card.getText().toString().trim())) {
			et_player_id_card.setFocusable(true);
		}else {
			et_player_id_card.setFocusable(false);
		}
		if (TextUtils.isEmpty(et_player_name.getText().toString().trim())) {
			et_player_name.setFocusable(true);
		}else {
			et_player_name.setFocusable(false);
		}
		// logo must be non-null here. AddTeamFragment stores "" instead of null, and "" selects
		// the placeholder icon.
		if (logo.equals("")) {
			iv_team_logo.setBackgroundResource(R.drawable.icon_dui_biao);
		}else {
			iv_team_logo.loadImage(logo);
		}
		InputHelper.filterText(et_player_name);
	}

	INetResponse addTeamResponse = new INetResponse() {

		@Override
		public void response(INetRequest req, JsonValue obj) {
			if (obj instanceof JsonObject) {
				final JsonObject mJsonObject=(JsonObject) obj;
				if (ServiceError.noError(mJsonObject)) {
					dismissProgressBar();
					if (getActivity() == null) {
						return;
					}
					// The navigation runs on the main thread because it starts an activity and
					// reads the views' context.
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
					AddTeamInf mAddTeamInf=gson.fromJson(mJsonObject.toJsonString(), AddTeamInf.class);
					Bundle mbundle=new Bundle();
					// teamId is passed as a string with "index" true, the same extras
					// CreatTeamFragment gives TeamInformation.
					mbundle.putString("teamId", teamId+"");
					mbundle.putString("eventId", eventId);
					mbundle.putBoolean("index", true);
					TerminalActivity.showFragment(getActivity(), TeamInformation.class, mbundle);
					UserInfo.getInstance().checkTeamInfo(mAddTeamInf.data.teamInfo);
					Methods.showToast("已加入球队");
					// Finishing after the new screen starts takes the join flow off the back
					// stack.
					getActivity().finish();
						}
					});
				} else {
					dismissProgressBar();
				}
			}
		}
	};
	@Override
	public void onClick(View v) {
		// Both values are trimmed, so input that is only spaces counts as empty.
		String idCardNum=et_player_id_card.getText().toString().trim();
		String realName=et_player_name.getText().toString().trim();
		idCardNum.length();
		// Only the real name is checked. An empty ID card number is still sent.
		if (TextUtils.isEmpty(realName)) {
			Methods.showToast("实名未填");
			return;
		}
		ServiceProvider.sendAddTeamRequest(idCardNum, realName, teamId, addTeamResponse);
	}


}
