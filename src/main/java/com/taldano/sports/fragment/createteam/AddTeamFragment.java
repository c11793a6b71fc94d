/*
 * Lets the user enter a team code, prefilled from the "authCode" argument, and looks that team up
 * for the current event. onClick shows the progress bar and sends the trimmed code with UserInfo's
 * event id, and the reply comes back to playerRankResponse. The progress bar is dismissed when a
 * JSON object reply arrives, whether or not it succeeds. On success the reply is parsed into
 * TeamInfo and AddTeamInfo replaces this content inside R.id.fl_add_team, with the team details
 * passed as arguments.
 */
package com.taldano.sports.fragment.createteam;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.data.TeamInfo;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.view.EditTextWithClearButton;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;

/**
 * 加入球队
 */
public class AddTeamFragment extends BaseFragment implements View.OnClickListener {
	private EditTextWithClearButton et_request_code;
	private Button bt_ensure;
	private FrameLayout fl_add_team;
	private TextView tv_invalid;
	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_add_team;
	}

	@Override
	protected void onInitView() {
		et_request_code=(EditTextWithClearButton) containerView.findViewById(R.id.et_request_code);
		if (getArguments()!=null) {
			String authCode=getArguments().getString("authCode");

			et_request_code.setText(authCode);
		}
		bt_ensure=(Button) containerView.findViewById(R.id.bt_ensure);
		tv_invalid=(TextView) containerView.findViewById(R.id.tv_invalid);

		bt_ensure.setOnClickListener(this);
	}

	/**
	 * Receives the reply to the lookup sent from onClick and turns a successful one into the
	 * AddTeamInfo screen.
	 */
	INetResponse playerRankResponse = new INetResponse() {

		@Override
		public void response(INetRequest req, JsonValue obj) {
			if (obj instanceof JsonObject) {
				final JsonObject mTeamInfoObject=(JsonObject) obj;
				if (ServiceError.noError(mTeamInfoObject)) {
					dismissProgressBar();
					if (getActivity() == null) {
						return;
					}
					// Parsing and the fragment replacement are posted to the main thread, because
					// view and fragment work must run there whichever thread delivers the
					// response.
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
					TeamInfo mTeamInfo=gson.fromJson(mTeamInfoObject.toJsonString(), TeamInfo.class);
					TeamInfo.Data data=mTeamInfo.data;
					// When the reply has no data, nothing is replaced and the code entry stays on
					// screen.
					if (data!=null) {
						Bundle bundle = new Bundle();
						AddTeamInfo addTeamInfoFragment=new AddTeamInfo(); 
						bundle.putString("eventName", data.eventName);
						bundle.putInt("teamId", data.team.id);//int
						// Null names and a null logo are stored as empty strings, so AddTeamInfo
						// can call logo.equals("") without a null check.
						bundle.putString("name", TextUtils.isEmpty(data.team.name)?"":data.team.name);
						// The event id is turned into a string because AddTeamInfo reads "eventId"
						// with getString and passes it on unchanged.
						bundle.putString("eventId", UserInfo.getInstance().getEventId()+"");
						bundle.putString("teamLeaderName", TextUtils.isEmpty(data.team.teamLeaderName)?"":data.team.teamLeaderName);
						bundle.putString("logo", TextUtils.isEmpty(data.team.logo)?"":data.team.logo);//image
							 addTeamInfoFragment.setArguments(bundle);
							 replaceContentFragment(R.id.fl_add_team, addTeamInfoFragment);
					}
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
		showProgressBar();
		String requeCode=et_request_code.getText().toString().trim();
		ServiceProvider.sendTeamInfoRequest(UserInfo.getInstance().getEventId(),requeCode, playerRankResponse);
	}
}
