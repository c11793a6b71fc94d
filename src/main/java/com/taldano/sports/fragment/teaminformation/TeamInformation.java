/*
 * Shows one team's page: a header with logo, name, creation time and captain, plus three radio
 * tabs whose content is swapped into the fl_team_info container. onInitView reads teamId and
 * eventId from the arguments and colours the page red when eventId is "1", green otherwise.
 * onLoadNetworkData fetches the team, fills the header and puts a BatteryFragment lineup in the
 * container. The selected tab is kept in index1 so the network-error reload button can rebuild the
 * same tab. Whether the current user is on the team (flag) decides both the top-bar button text
 * and which screen applyPlayer opens.
 */
package com.taldano.sports.fragment.teaminformation;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.activity.TerminalLoginActivity;
import com.taldano.sports.data.ApplyPlayerInfo;
import com.taldano.sports.data.ShowMembers;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.fragment.createteam.AddTeamFragment;
import com.taldano.sports.fragment.createteam.CreatTeamFragment;
import com.taldano.sports.fragment.login.LoginFragment;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.SettingManager;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.view.GreatListView;
import com.taldano.sports.view.NetErrorView;
import com.taldano.sports.view.TopActionBar;
import com.meltavex.mobile.android.img.recycling.LoadOptions;
import com.meltavex.mobile.android.img.recycling.view.RoundedImageView;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.utils.AppInfo;

import java.util.Set;

/**
 * Built on BaseFragment's hooks: onSetContainerViewId supplies the layout, onInitView binds views,
 * onInitListener wires the top bar and onLoadNetworkData loads the team.
 */
public class TeamInformation extends BaseFragment implements
		android.view.View.OnClickListener {
	private RoundedImageView iv_team_logo;
	private TextView tv_team_name;
	private TextView tv_create_time;
	/**
	 * Static, so it points at the captain view of the most recently initialised instance and other
	 * classes can reach it without a reference to this fragment.
	 */
	public static TextView tv_captain;
	private NetErrorView netErrorView;
	private GreatListView lv_player_infor;
	/**
	 * Static so the static show and hide helpers can reach it; it holds the network-error view
	 * added in onInitView.
	 */
	private static RelativeLayout defaultView;
	private RadioButton rb_battle_array;
	private RadioButton rb_competition_agenda;
	private RadioButton rb_statistics;
	BatteryFragment mBatteryFragment;
	private String mFragmentStr = null;
	FrameLayout fl_team_info;
	private TopActionBar topActionBar;
	private TextView tv_change_team_leader;
	private TextView tv_remove_team;
	/**
	 * Last parsed team-info response; applyPlayer reads its teamInfo again after opening the
	 * create-team screen.
	 */
	private ShowMembers members;
	// 判断点击回来来源
	private boolean index;
	// 赛事id
	private String eventId;
	private LinearLayout ll_no_data;
	CompetitionFragment mCompetitionFragment;
	/**
	 * 1 is the lineup tab, 2 the schedule tab and 3 the statistics tab; it starts at the lineup
	 * tab.
	 */
	private int index1 = 1;// 判断添加fragment
	StatisticsFragment mStatisticsFragment;
	private String teamId;
	/**
	 * True when the current user's id appears in the member list from the last load.
	 */
	private boolean flag;
	/**
	 * Teams this user already has for this kind of event; when it is non-empty, applyPlayer
	 * refuses to join another.
	 */
	Set<String> set;

	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_team_information;
	}

	@Override
	protected void onInitView() {
		// teamId and eventId stay null when their keys are missing; eventId is expected to be
		// present, since equals is called on it below.
		if (getArguments() != null) {
			Bundle bundle = getArguments();
			if (bundle.getString("teamId") != null) {
				teamId = getArguments().getString("teamId");
			}
			if (bundle.getString("eventId") != null) {
				eventId = getArguments().getString("eventId");
			}
			index = getArguments().getBoolean("index", false);
		}
		// 顶部actionBar
		topActionBar = (TopActionBar) containerView
				.findViewById(R.id.topactionbar);
		// 队徽
		iv_team_logo = (RoundedImageView) containerView
				.findViewById(R.id.iv_team_logo);
		// 队名
		tv_team_name = (TextView) containerView.findViewById(R.id.tv_team_name);
		// 创建时间
		tv_create_time = (TextView) containerView
				.findViewById(R.id.tv_create_time);

		// 队长
		tv_captain = (TextView) containerView.findViewById(R.id.tv_captain);
		// 显示fragment
		fl_team_info = (FrameLayout) containerView
				.findViewById(R.id.fl_team_info);
		// 球员信息
		lv_player_infor = (GreatListView) containerView
				.findViewById(R.id.lv_player_infor);
		// 出战阵容
		rb_battle_array = (RadioButton) containerView
				.findViewById(R.id.rb_battle_array);
		// 赛程安排
		rb_competition_agenda = (RadioButton) containerView
				.findViewById(R.id.rb_competition_agenda);
		// 战绩统计
		rb_statistics = (RadioButton) containerView
				.findViewById(R.id.rb_statistics);
		ll_no_data = (LinearLayout) containerView
				.findViewById(R.id.ll_no_data);
		defaultView = (RelativeLayout) containerView
				.findViewById(R.id.default_view);
		rb_battle_array.setOnClickListener(this);
		rb_competition_agenda.setOnClickListener(this);
		rb_statistics.setOnClickListener(this);
		// 判断赛事id添加背景色
		if (eventId.equals("1")) {
			tv_team_name.setTextColor(getResources().getColor(
					R.color.red_normal));
			rb_battle_array
					.setBackgroundResource(R.drawable.radius_left_button_normal_bas);
		} else {
			tv_team_name.setTextColor(getResources().getColor(
					R.color.green_normal));
			rb_battle_array
					.setBackgroundResource(R.drawable.radius_left_button_normal);
		}
		// The team-info set is stored per user under key 1 for event "1" and key 2 for every other
		// event.
		if (eventId.equals("1")) {
			set = SettingManager.getInstance().getTeamInfoSet(
					UserInfo.getInstance().getCurrentUserId(), 1);
		} else {
			set = SettingManager.getInstance().getTeamInfoSet(
					UserInfo.getInstance().getCurrentUserId(), 2);
		}
		// 网络错误
		netErrorView = new NetErrorView(getActivity());
		// Reload repeats the last tab choice: index1 1 refetches the team, while 2 and 3 build a
		// fresh schedule or statistics fragment with the same eventId and teamId and highlight its
		// tab.
		netErrorView.findViewById(R.id.list_network_error_reload_tv)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (index1 == 1) {
							onLoadNetworkData();
						} else if (index1 == 2) {
							ll_no_data.setVisibility(View.GONE);
							mCompetitionFragment = new CompetitionFragment();
							if (eventId.equals("1")) {
								rb_competition_agenda
										.setBackgroundColor(getResources()
												.getColor(R.color.red_normal));
							} else {
								rb_competition_agenda
										.setBackgroundColor(getResources()
												.getColor(R.color.green_light));
							}
							rb_statistics.setBackgroundColor(getResources()
									.getColor(R.color.transparent));
							rb_battle_array.setBackgroundColor(getResources()
									.getColor(R.color.transparent));
							Bundle bundle = new Bundle();
							bundle.putString("eventId", eventId);
							bundle.putString("teamId", teamId);
							mCompetitionFragment.setArguments(bundle);
							replaceContentFragment(R.id.fl_team_info,
									mCompetitionFragment);
						} else {
							ll_no_data.setVisibility(View.GONE);
							mStatisticsFragment = new StatisticsFragment();
							if (eventId.equals("1")) {
								rb_statistics
										.setBackgroundResource(R.drawable.radius_right_button_normal_bas);
							} else {
								rb_statistics
										.setBackgroundResource(R.drawable.radius_right_button_normal);
							}
							rb_competition_agenda.setBackgroundColor(getResources()
									.getColor(R.color.transparent));
							rb_battle_array.setBackgroundColor(getResources()
									.getColor(R.color.transparent));
							Bundle bundle = new Bundle();
							bundle.putString("eventId", eventId);
							bundle.putString("teamId", teamId);
							mStatisticsFragment.setArguments(bundle);
							replaceContentFragment(R.id.fl_team_info,
									mStatisticsFragment);
						}
					}
				});
		// The error view lives inside defaultView, so showing defaultView is what reveals the
		// reload button.
		defaultView.addView(netErrorView);

	}

	@Override
	protected void onInitListener() {
		// The recruit and apply-to-join texts both sit on the same right button, so applyPlayer
		// decides by flag what a click means.
		topActionBar
				.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener() {
					// 点击申请加入
					@Override
					public void onRightButtonClick(View view) {
						applyPlayer(teamId);
					}

					@Override
					public void onRightButton2Click(View view) {
					}

					// 返回
					@Override
					public void onLeftButtonClick(View view) {
						// Returns RESULT_OK to the caller before closing, the same as the back
						// key.
						getActivity().setResult(Activity.RESULT_OK);
						getActivity().finish();

					}
				});
	}

	/**
	 * Posts to the UI handler so it can be called from a network callback thread; it acts on the
	 * static defaultView.
	 */
	public static void hideDefaultView() {
		AppInfo.getUIHandler().post(new Runnable() {

			@Override
			public void run() {
				defaultView.setVisibility(View.GONE);

			}
		});
	}

	public static void showDefaultView() {
		AppInfo.getUIHandler().post(new Runnable() {

			@Override
			public void run() {
				defaultView.setVisibility(View.VISIBLE);

			}
		});

	}

	@Override
	public boolean onBackPressed() {
		// Finishes the hosting activity with RESULT_OK and then still returns whatever
		// BaseFragment's handler returns.
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
		return super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.rb_battle_array:
			// The lineup tab is not cached: each click refetches the team, and the lineup fragment
			// is replaced when the response arrives.
			index1 = 1;
			ll_no_data.setVisibility(View.GONE);
			if (eventId.equals("1")) {
				rb_battle_array
						.setBackgroundResource(R.drawable.radius_left_button_normal_bas);
			} else {
				rb_battle_array
						.setBackgroundResource(R.drawable.radius_left_button_normal);
			}
			rb_competition_agenda.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			rb_statistics.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			onLoadNetworkData();

			break;
		case R.id.rb_competition_agenda:
			index1 = 2;
			ll_no_data.setVisibility(View.GONE);
			// A new fragment is built on every click, so the schedule reloads each time the tab is
			// chosen.
			mCompetitionFragment = new CompetitionFragment();
			if (eventId.equals("1")) {
				rb_competition_agenda.setBackgroundColor(getResources()
						.getColor(R.color.red_normal));
			} else {
				rb_competition_agenda.setBackgroundColor(getResources()
						.getColor(R.color.green_light));
			}
			rb_statistics.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			rb_battle_array.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			Bundle bundle2 = new Bundle();
			bundle2.putString("eventId", eventId);
			bundle2.putString("teamId", teamId);
			mCompetitionFragment.setArguments(bundle2);
			replaceContentFragment(R.id.fl_team_info, mCompetitionFragment);
			break;
		case R.id.rb_statistics:
			index1 = 3;
			ll_no_data.setVisibility(View.GONE);
			// Statistics uses the right-rounded background, while the schedule tab uses a plain
			// colour; the other two tabs are cleared to transparent so only one looks selected.
			mStatisticsFragment = new StatisticsFragment();
			if (eventId.equals("1")) {
				rb_statistics
						.setBackgroundResource(R.drawable.radius_right_button_normal_bas);
			} else {
				rb_statistics
						.setBackgroundResource(R.drawable.radius_right_button_normal);
			}
			rb_competition_agenda.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			rb_battle_array.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			Bundle bundle3 = new Bundle();
			bundle3.putString("eventId", eventId);
			bundle3.putString("teamId", teamId);
			mStatisticsFragment.setArguments(bundle3);
			replaceContentFragment(R.id.fl_team_info, mStatisticsFragment);
			break;
		}
	}

	@Override
	protected void onLoadNetworkData() {
		showProgressBar();
		// The team is fetched by teamId, and the callback parses the whole body into ShowMembers
		// with gson.
		ServiceProvider.sendTeamInfoGetRequest(teamId, new INetResponse() {

			@Override
			public void response(INetRequest req, JsonValue obj) {
				if (obj instanceof JsonObject) {
					JsonObject membersObj = (JsonObject) obj;
					members = gson.fromJson(membersObj.toJsonString(),
							ShowMembers.class);
					// A null parse or a code of -98 shows the default view with its reload button
					// and stops before any view is filled.
					if (members == null || -98 == members.code) {
						showDefaultView();
						dismissProgressBar();
						return;
					}
					// Team info is handed to UserInfo whenever data is present, even when the
					// response reports an error.
					if (members.data != null) {
						UserInfo.getInstance().checkTeamInfo(
								members.data.teamInfo);
					}
					if (ServiceError.noError(membersObj)) {
						dismissProgressBar();
						Activity activity = getActivity();
						// Returns when the fragment is no longer attached, so no view is touched
						// after it is detached.
						if (activity == null) {
							return;
						}
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								hideDefaultView();
								LoadOptions options = new LoadOptions();
								// The logo is requested at 70 density-independent pixels square,
								// with the team badge shown while loading and on failure.
								int size = Methods.computePixelsWithDensity(70);
								options.setSize(size, size);
								options.defaultImageResId = R.drawable.icon_dui_biao;
								options.imageOnFail = R.drawable.icon_dui_biao;
								iv_team_logo.loadImage(members.data.team.logo,
										options, null);
								int eventId2 = members.data.team.eventId;
								// The header is filled only when the loaded team belongs to the
								// event passed in; for example, eventId "2" matches a team whose
								// eventId is 2, since 2 + "" gives "2".
								if (eventId.equals(eventId2 + "")) {
									// The lineup fragment is swapped in only when the team has
									// members; with an empty list the container keeps its previous
									// content.
									if (members.data.teamMembers.item != null
											&& members.data.teamMembers.item
													.size() > 0) {
										mBatteryFragment = new BatteryFragment(
												members.data);
										Bundle bundle = new Bundle();
										bundle.putString("eventId", eventId);
										bundle.putString("teamId", teamId);
										bundle.putString("teamLeaderId",
												members.data.team.teamLeaderId);
										bundle.putString("authCode",
												members.data.team.authCode);
										bundle.putString(
												"teamLeaderName",
												members.data.team.teamLeaderName);
										bundle.putString("teamName",
												members.data.team.name);
										mBatteryFragment.setArguments(bundle);
										replaceContentFragment(
												R.id.fl_team_info,
												mBatteryFragment);

									}
									if(!TextUtils.isEmpty(members.data.team.name)){
										tv_team_name
										.setText(members.data.team.name);
									}
									if(!TextUtils.isEmpty(members.data.team.createTime)){
										String time = members.data.team.createTime;
									// Drops the last eight characters, so it expects at least
									// eight; a 19-character value keeps its first 11.
									tv_create_time.setText(time.substring(0, time.length()-8));
									}
									// 获取队长名称
									if(!TextUtils.isEmpty(members.data.team.teamLeaderName)){
										tv_captain
										.setText(members.data.team.teamLeaderName);
									}
									// Each non-matching id resets flag to false, and a match sets
									// it to true and stops, so flag ends true only if some member
									// has the current user's id; members A, B with user B give
									// false and then true. With an empty list, flag keeps its
									// earlier value.
									for (ShowMembers.Data.TeamMembers.Item items : members.data.teamMembers.item) {
										if (items.id.equals(UserInfo
												.getInstance()
												.getCurrentUserId())) {
											flag = true;
											break;
										}else{
											flag = false;
										}
										
									}
									// Members see "招募队员" (recruit players), others "申请加入" (apply
									// to join).
									if (flag) {
										topActionBar.showButtonText("招募队员",
												4, R.color.green_normal);
									} else {
										topActionBar.showButtonText("申请加入",
												4, R.color.green_normal);
									}

								}
							}
						});

					} else {
						// Errors show the no-data layout through the UI handler, and the progress
						// bar is dismissed on this path too.
						AppInfo.getUIHandler().post(new Runnable() {

							@Override
							public void run() {
								ll_no_data.setVisibility(View.VISIBLE);
							}
						});
						dismissProgressBar();
					}

				}

			}
		});

	}

	protected void applyPlayer(String teamId) {
		ServiceProvider.applyPlayer(teamId, new INetResponse() {

			@Override
			public void response(INetRequest req, JsonValue obj) {
				if (obj instanceof JsonObject) {
					final JsonObject jsonObject = (JsonObject) obj;
					if (ServiceError.noError(jsonObject, true)) {
						if (getActivity() == null) {
							return;
						}
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ApplyPlayerInfo mApplyPlayerInfo = gson
										.fromJson(jsonObject.toJsonString(),
												ApplyPlayerInfo.class);
								// The response data carries the team fields that are forwarded to
								// the next screen.
								ApplyPlayerInfo.Data applyData = mApplyPlayerInfo.data;
							if(applyData !=null){
								// A member who clicks goes to CreatTeamFragment with the team's
								// fields as strings and flg set to true; numbers become text
								// through + "".
								if(flag){
									if (applyData != null) {
										Bundle bundle = new Bundle();
										bundle.putString("logo",
												applyData.logo);
										bundle.putString("eventId", applyData.eventId+"");
										bundle.putString("teamId", applyData.id + "");
										bundle.putString("teamLeaderName",
												applyData.teamLeaderName);
										bundle.putString("name", applyData.name);
										bundle.putString("authCode",
												applyData.authCode);
										bundle.putString("maxNum", applyData.maxNum+"");
										bundle.putString("memberNum", applyData.memberNum+"");
										bundle.putString("minNum", applyData.minNum+"");
										bundle.putString("note", applyData.note+"");
										bundle.putBoolean("flg", true);
										TerminalActivity.showFragment(context,
												CreatTeamFragment.class, bundle);
										// Reapplies teamInfo from the last team load, so members
										// must have been loaded before this click.
										UserInfo.getInstance().checkTeamInfo(members.data.teamInfo);
									}
								}
								else {
									// For non-members, a non-empty set means the user already has
									// a team in this event, so a toast says only one team per
									// event is allowed; otherwise a logged-in user gets
									// AddTeamFragment and anyone else the login screen.
									if (set != null && set.size()>0) {
										Methods.showToast("同一赛事只允许加入一支球队");
									}else if (UserInfo.getInstance().isLogin()) {
										Bundle bundle = new Bundle();	
										bundle.putString("authCode",
												applyData.authCode);
										TerminalActivity.showFragment(context,
												AddTeamFragment.class, null);
									}

									else {
										Bundle bundle = new Bundle();
										bundle.putBoolean(
												LoginFragment.SHOW_FROM_EXPERIENCE,
												true);
										// The login screen is opened with SHOW_FROM_EXPERIENCE set
										// to true.
										TerminalLoginActivity.showFragment(
												getActivity(),
												LoginFragment.class, bundle);
									}
								}

							}

							}
						});
					} else {
						// A failed apply request is shown as an empty-list error on the player
						// list.
						lv_player_infor.showEmptyError();
					}

				}
			}
		});

	}

}
