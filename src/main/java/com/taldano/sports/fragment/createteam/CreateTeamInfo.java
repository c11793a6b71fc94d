/*
 * Team creation form. It prefills the ID card number and the leader name from UserInfo, falling
 * back to values kept through SPUtils, and locks any field that was prefilled. The logo button
 * opens SelectTeamLogFragment for a result, and the logoId and logoName it returns are shown in
 * the logo view. On submit, initCreatTeamData validates the three text fields and hands the form,
 * an optional local logo file and the createTeam.do URL to UploadCreatTeamTask. The logoId field
 * is shared between the picker result and the submit step.
 */
package com.taldano.sports.fragment.createteam;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.fragment.login.InputHelper;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.SPUtils;
import com.taldano.sports.utils.UploadCreatTeamTask;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.view.EditTextWithClearButton;
import com.meltavex.mobile.android.img.recycling.view.RoundedImageView;

import java.util.regex.Pattern;

// 创建战队信息
public class CreateTeamInfo extends BaseFragment implements View.OnClickListener {

	private EditTextWithClearButton et_id_card, et_team_name, et_team_leader_name;
	private RoundedImageView iv_team_logo;
	/**
	 * -2 means no logo has been picked yet, -1 means a custom image read from headImage.png in the
	 * cache dir, and any other value comes from the picker's server list.
	 */
	private int logoId = -2;
	boolean flag = false;
	private ImageButton tv_modify;
	private Button mCreateTeam;
	private Uri uri;
	private String idCardNum, teamLeaderName, teamName;
	private Pattern teamNpattern;
	boolean mChoseBasket;
	int eventId;
	TextView tv_event;
	/**
	 * A result for this request code with RESULT_OK closes the form in onActivityResult.
	 */
	public static int REQUEST_CREAT_TEAM = 90;
	private int SELECT_TAEM_LOGO_REQUESTCODE = 104;

	@Override
	protected int onSetContainerViewId() {
		return R.layout.create_team_info;
	}

	@Override
	protected void onInitView() {
		// The id is compared as a string, so only an event id of 1 takes the first branch; every
		// other value, unset included, sends eventId 2.
		mChoseBasket = ("" + UserInfo.getInstance().getEventId()).equals("1");
		iv_team_logo = (RoundedImageView) containerView
				.findViewById(R.id.iv_team_logo);
		tv_modify = (ImageButton) containerView.findViewById(R.id.tv_modify);
		tv_event = (TextView) containerView.findViewById(R.id.tv_event);
		mCreateTeam = (Button) containerView.findViewById(R.id.bt_create_team);
		et_team_leader_name = (EditTextWithClearButton) containerView
				.findViewById(R.id.et_team_leader_name);
		et_id_card = (EditTextWithClearButton) containerView
				.findViewById(R.id.et_id_card);
		et_team_name = (EditTextWithClearButton) containerView
				.findViewById(R.id.et_team_name);
		tv_modify.setOnClickListener(this);
		mCreateTeam.setOnClickListener(this);
		
		if (mChoseBasket) {
			eventId = 1;
			tv_event.setText("江湖篮球大擂台");
		} else {
			tv_event.setText("江湖足球大擂台");
			eventId = 2;
		}
		// The UserInfo value is used when it is non-empty; otherwise the SPUtils value is used,
		// defaulting to an empty string.
		et_id_card.setText(TextUtils.isEmpty(UserInfo.getInstance()
				.getUserIdCardNumber()) ? (String) SPUtils.getUserInfoString(
				"idCardNum", "") : UserInfo.getInstance().getUserIdCardNumber());
		et_team_leader_name.setText(TextUtils.isEmpty(UserInfo.getInstance()
				.getUserRealName()) ? (String) SPUtils.getUserInfoString(
				"realName", "") : UserInfo.getInstance().getUserRealName());
		// A field that already has text is made non-focusable so it can't be edited; an empty one
		// stays open for input.
		if (TextUtils.isEmpty(et_id_card.getText().toString().trim())) {
			et_id_card.setFocusable(true);
		} else {
			et_id_card.setFocusable(false);
		}
		if (TextUtils.isEmpty(et_team_leader_name.getText().toString().trim())) {
			et_team_leader_name.setFocusable(true);
		} else {
			et_team_leader_name.setFocusable(false);
		}
		InputHelper.filterText(et_team_leader_name);
		InputHelper.filterText(et_team_name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_modify:
			// The picker reads eventId to request the logo list for this event.
			Bundle b = new Bundle();
			b.putInt("eventId", eventId);
			TerminalActivity.showFragmentForResult(context,
					SelectTeamLogFragment.class, b, SELECT_TAEM_LOGO_REQUESTCODE);
			flag = true;
			break;
		case R.id.bt_create_team:
			initCreatTeamData();
			break;
		default:
			break;
		}
	}

	private String pathLocal = "";
	private void initCreatTeamData() {
		idCardNum = et_id_card.getText().toString().trim();
		teamLeaderName = et_team_leader_name.getText().toString().trim();
		teamName = et_team_name.getText().toString().trim();
		pathLocal = "";
		// With no pick (-2), no file is uploaded and logoId falls back to 13 for event 1 or to 0
		// otherwise; e.g. event 2 with no pick sends logoId 0 and an empty path. The fallback
		// overwrites the field, so it stays until a new pick replaces it.
		if (logoId == -1) {
			pathLocal = context.getCacheDir().getPath() + "/headImage.png";
		} else if (logoId == -2) {
			pathLocal = "";
			if (eventId == 1) {
				logoId = 13;
			} else {
				logoId = 0;
			}
		}
		String[] pathLocals = new String[] { pathLocal };
		String[] url = new String[] { ServiceProvider.DEPLOYMENT
				+ "/team/createTeam.do" };
		// Keys and values pair by index, so both arrays must keep the same order and length.
		String[] key = new String[] { "idCardNum", "teamLeaderName",
				"teamName", "eventId", "logoId" };
		String[] value = new String[] { idCardNum, teamLeaderName, teamName,
				eventId + "", logoId + "" };
		// Fields are checked in the order team name, leader name, ID card; the first empty one
		// gets a toast and nothing is uploaded.
		if (TextUtils.isEmpty(teamName)) {
			Methods.showToast("队名未填");
		} else if (TextUtils.isEmpty(teamLeaderName)) {
			Methods.showToast("队长实名未填");
		} else if (TextUtils.isEmpty(idCardNum)) {
			Methods.showToast("身份证未填");
		} else {
			UploadCreatTeamTask uploadFileTask = new UploadCreatTeamTask(context);
			uploadFileTask.execute(pathLocals, key, value, url);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (SelectTeamLogFragment.SelectLogoResult == resultCode
				&& requestCode == SELECT_TAEM_LOGO_REQUESTCODE) {
			Bundle bundle = data.getExtras();
			logoId = bundle.getInt("logoId");
			String logoName = bundle.getString("logoName");
			// -1 means the picker cropped a custom image, so it is decoded from the cache file;
			// otherwise the named image is loaded and the background cleared.
			if (logoId == -1) {
				iv_team_logo.setImageBitmap(SelectTeamLogFragment.getLoacalBitmap(context
						.getCacheDir().getPath() + "/headImage.png"));
			} else {
				iv_team_logo.loadImage(logoName);
				iv_team_logo.setBackgroundResource(R.color.transparent);
			}
		} else if (requestCode == REQUEST_CREAT_TEAM && resultCode == Activity.RESULT_OK) {
			finish();
		}
	}
}
