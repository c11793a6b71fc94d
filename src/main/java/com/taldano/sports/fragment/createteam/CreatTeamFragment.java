/*
 * Displays a team's details taken from string arguments, plus the boolean "flg", and offers two
 * actions. Recruit opens CommonShareActivity with an invite title, link and description built from
 * the team fields. My team either just finishes (when flg is true) or opens TeamInformation for a
 * result. The back key, the top-left button and an OK result from TeamInformation all set
 * RESULT_OK and finish the activity, so the caller sees the same result on every exit path.
 */
package com.taldano.sports.fragment.createteam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.CommonShareActivity;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.fragment.teaminformation.TeamInformation;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.view.TopActionBar;
import com.meltavex.mobile.android.img.recycling.view.AutoAttachRecyclingImageView;

/**
 * 建队完成页
 */
public class CreatTeamFragment extends BaseFragment implements View.OnClickListener{
	private TopActionBar topActionBar;
	private TextView tv_event_detail,tv_aut,tv_note,tv_team_ln,tv_team_nm,tv_member_nm,tv_min_member;
	private AutoAttachRecyclingImageView iv_team_lg;
	private RadioButton  rb_recruit_team,rb_my_team;
	private LinearLayout ll_creat_team;
	private GridView gridView;
	private Button bt_cancle;
	/**
	 * Values are kept as strings exactly as the caller passed them. onClick reuses eventId and
	 * teamId for sharing and navigation.
	 */
	private String eventId,teamId,note;
	/**
	 * Chooses the title text and whether the my-team button just closes the screen.
	 */
	private boolean flg;
	/**
	 * name and teamLeaderName are fields because onClick builds the share description from them.
	 * initData overwrites the "" defaults.
	 */
	String teamLeaderName="";
	String name="";
	/**
	 * This is the request code for the share screen. onActivityResult reacts only to REQUEST_TEAM,
	 * so any result from sharing is ignored here.
	 */
	private final static int DEFAULT = 0;
	

	/**
	 * The request code for TeamInformation, matched in onActivityResult.
	 */
	public static int REQUEST_TEAM = 80;
	/**
	 * The team id is appended in onClick. For example, teamId "42" gives a link ending in
	 * "/team/invite.do?teamId=42".
	 */
	String share_url_team = ServiceProvider.DEPLOYMENT+"/team/invite.do?teamId=";
	
	
	
	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_create_team;
	}

	@Override
	protected void onInitView() {
		topActionBar=(TopActionBar) containerView.findViewById(R.id.topactionbar);
		tv_event_detail=(TextView) containerView.findViewById(R.id.tv_event_detail);
		tv_note=(TextView) containerView.findViewById(R.id.tv_note);
		ll_creat_team=(LinearLayout) containerView.findViewById(R.id.ll_creat_team);
		rb_recruit_team=(RadioButton) containerView.findViewById(R.id.rb_recruit_team);
		rb_my_team=(RadioButton) containerView.findViewById(R.id.rb_my_team);
		iv_team_lg=(AutoAttachRecyclingImageView) containerView.findViewById(R.id.iv_team_lg);
		tv_team_nm=(TextView) containerView.findViewById(R.id.tv_team_nm);
		tv_team_ln=(TextView) containerView.findViewById(R.id.tv_team_ln);
		tv_aut=(TextView) containerView.findViewById(R.id.tv_aut);
		tv_member_nm=(TextView) containerView.findViewById(R.id.tv_member_nm);
		tv_min_member=(TextView) containerView.findViewById(R.id.tv_min_member);
		initData();
		rb_recruit_team.setOnClickListener(this);
		rb_my_team.setOnClickListener(this);
		topActionBar.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener() {
			@Override
			public void onRightButtonClick(View v) {
			}
			@Override
			public void onRightButton2Click(View v) {
			}
			
			@Override
			public void onLeftButtonClick(View v) {
				// Same exit as onBackPressed, so both ways of leaving report RESULT_OK.
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
		});
	}
	
	

	@Override
	public boolean onBackPressed() {
		// The result is set and the activity finished before deferring to BaseFragment's handling.
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
		return super.onBackPressed();
	}



	private void initData() {
		String logo=getArguments().getString("logo");
		teamLeaderName=getArguments().getString("teamLeaderName");
		name=getArguments().getString("name");
		String authCode=getArguments().getString("authCode");
		String maxNum=getArguments().getString("maxNum");
		String memberNum=getArguments().getString("memberNum");
		String minNum=getArguments().getString("minNum");
		eventId=getArguments().getString("eventId");
		teamId=getArguments().getString("teamId");
		note=getArguments().getString("note");
		flg=getArguments().getBoolean("flg");
		if (flg) {
			topActionBar.setTitle("招募队员");
		}else {
			topActionBar.setTitle("创建完成");
		}
		
		// When a logo is loaded, the background is cleared to transparent so the placeholder icon
		// does not show behind it.
		if (!TextUtils.isEmpty(logo)) {
			iv_team_lg.loadImage(logo);
			iv_team_lg.setBackgroundResource(R.color.transparent);
		}else {
			iv_team_lg.setBackgroundResource(R.drawable.icon_dui_biao);		}
		// Empty values leave whatever text the layout already has.
		if (!TextUtils.isEmpty(teamLeaderName)) {
			tv_team_ln.setText(teamLeaderName);
		}
		if (!TextUtils.isEmpty(name)) {
			tv_team_nm.setText(name);
		}
		if (!TextUtils.isEmpty(authCode)) {
			tv_aut.setText(authCode);
		}
		// Builds the count from memberNum and maxNum and colors the memberNum part green. For
		// example, "3" and "10" give "3/10", with characters 0 to 1 green. memberNum must be
		// non-null whenever maxNum is non-empty, because its length sets the span end.
		if (!TextUtils.isEmpty(maxNum)) {
			SpannableStringBuilder style=new SpannableStringBuilder(memberNum+"/"+maxNum);
				style.setSpan(new ForegroundColorSpan(Color.GREEN), 0, memberNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			tv_member_nm.setText(style);
		}
		if (!TextUtils.isEmpty(minNum)) {
			// minNum is inserted into the fixed phrase, e.g. "5" sits between its two parts.
			tv_min_member.setText("至少"+minNum+"名队员");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_recruit_team:
			//招募队员
			Bundle bundle = new Bundle();
			// eventId must parse as an integer. The value 1 picks the first title and any other
			// number picks the second.
			bundle.putString("shareTitle", Integer.valueOf(eventId)==1?"江湖篮球,最好玩的民间接拨赛":"江湖足球,最好玩的民间接拨赛");
			bundle.putString("url_share", share_url_team+teamId);
			String shareDes=name+" - "+teamLeaderName+"，邀你入队！专属为你定制视频、照片、数据、战报的赛事服务 – i动体育。";
			bundle.putString("shareDes",shareDes);
			bundle.putInt("eventId", Integer.valueOf(eventId));
			CommonShareActivity.show(getActivity(), bundle, DEFAULT);
			break;
		case R.id.rb_my_team:
			// With flg set, this screen was opened for recruiting, so my team simply closes it.
			if (flg) {
				getActivity().finish();
			}else {
				Bundle b=new Bundle();
				b.putString("eventId", eventId);
				b.putString("teamId", teamId);
				b.putBoolean("index", true);
				// The result returns to onActivityResult with REQUEST_TEAM.
				TerminalActivity.showFragmentForResult(context, TeamInformation.class, b, REQUEST_TEAM, true);
			}
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result from TeamInformation is passed up and this activity closes, so the whole
		// chain of screens unwinds.
		if (requestCode == REQUEST_TEAM && resultCode == Activity.RESULT_OK) {
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}


}
