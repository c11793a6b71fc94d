/*
 * Shows one team member's profile card. onInitView reads teamId, memberId, teamName and eventId
 * from the arguments, binds the views and picks backgrounds by eventId. onLoadNetworkData then
 * posts teamId and memberId to the member total-record endpoint. A successful reply is parsed with
 * Gson on the UI thread into FootPlayerCardInfo: its teamMember fills the header fields and its
 * totalData feeds the inner PlayerCardAdapter. eventId "1" selects the five-row statistics set
 * (imgsb, staStrs) and any other value selects the three-row set (imgs, staStr); the adapter tests
 * eventId again for each row, so the two choices always agree.
 */
package com.taldano.sports.fragment.teaminformation;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.data.FootPlayerCardInfo;
import com.taldano.sports.data.FootPlayerCardInfo.Data.TeamMember;
import com.taldano.sports.data.FootPlayerCardInfo.Data.TotalData;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.view.TopActionBar;
import com.meltavex.mobile.android.img.recycling.view.RoundedImageView;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;

public class PlayerCardFragment extends BaseFragment {

	private TextView tv_team_name, tv_player_name, nickname, tv_age, tv_height, tv_weight,
			tv_join_date, tv_player_num;
	private ImageView iv_person_sta,iv_person_stat;
	private RoundedImageView iv_player_logo;
	private ListView lv_player_card;
	private TopActionBar actionBar;
	private FootPlayerCardInfo playerCardData;
	private String teamId;
	private String memberId;
	/**
	 * Icons for the three-row set: index i pairs with staStr[i] and with case i of the adapter's
	 * non-"1" branch, and the length of this array sets the row count.
	 */
	int[] imgs = { R.drawable.icon_can, R.drawable.icon_jin, R.drawable.icon_zhu };
	/**
	 * Icons for the five-row set used when eventId is "1"; it must stay as long as staStrs,
	 * because the adapter counts rows from this array but reads labels by the same index.
	 */
	int[] imgsb = { R.drawable.icon_red_zong, R.drawable.icon_three,R.drawable.icon_ban, R.drawable.icon_red_zhu, R.drawable.icon_gui };
	String [] staStr={"参赛数","进球数","助攻数"};
	/**
	 * Each label starts with a three-character total before the slash, and the adapter colours
	 * characters 0 to 3 red, so that part stands out; every label here must be at least three
	 * characters long or setSpan throws.
	 */
	String [] staStrs={"参赛数/场均得分","三分球/场均三分","总篮板/场均篮板","总助攻/场均助攻","总犯规/场均犯规"};
	private String teamName;
	private LinearLayout ll_play_card;
	private String eventId;

	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_player_card;
	}

	@Override
	protected void onInitView() {
		// eventId must be present in the arguments, since it is compared with equals here, in the
		// response handler and in every adapter row.
		teamId = getArguments().getString("teamId");
		memberId = getArguments().getString("memberId");
		teamName = getArguments().getString("teamName");
		eventId=getArguments().getString("eventId");
		actionBar = (TopActionBar) containerView.findViewById(R.id.topactionbar);
		ll_play_card=(LinearLayout) containerView.findViewById(R.id.ll_play_card);
		tv_team_name = (TextView) containerView.findViewById(R.id.tv_team_name);
		tv_player_name = (TextView) containerView.findViewById(R.id.tv_player_name);
		nickname = (TextView) containerView.findViewById(R.id.nickname);
		tv_age = (TextView) containerView.findViewById(R.id.tv_age);
		tv_height = (TextView) containerView.findViewById(R.id.tv_height);
		tv_weight = (TextView) containerView.findViewById(R.id.tv_weight);
		tv_join_date = (TextView) containerView.findViewById(R.id.tv_join_date);
		tv_player_num = (TextView) containerView.findViewById(R.id.tv_player_num);
		iv_person_sta = (ImageView) containerView.findViewById(R.id.iv_person_sta);
		iv_person_stat = (ImageView) containerView.findViewById(R.id.iv_person_stat);
		iv_player_logo = (RoundedImageView) containerView.findViewById(R.id.iv_player_logo);
		lv_player_card = (ListView) containerView.findViewById(R.id.lv_player_card);
		if(!TextUtils.isEmpty(teamName)){
			tv_team_name.setText(teamName);
		}
		
		// The same "1" test later picks the row set in onLoadNetworkData and the branch in
		// PlayerCardAdapter.getView, so backgrounds and rows match.
		if(eventId.equals("1")){
			iv_person_stat.setBackgroundResource(R.drawable.icon_bas_pl);
			ll_play_card.setBackgroundResource(R.drawable.bg_bs_player_card);
			tv_player_num.setBackgroundResource(R.drawable.icon_bs_num);
		}else{
			iv_person_stat.setBackgroundResource(R.drawable.icon_person_stat);
			ll_play_card.setBackgroundResource(R.drawable.bg_player_card);
			tv_player_num.setBackgroundResource(R.drawable.icon_foot_num);
		}
		actionBar.setRightButtonClickListener(new TopActionBar.OnRightButtonClickListener()
		{
			@Override
			public void onRightButtonClick(View view)
			{
			}
		});
	}

	@Override
	protected void onLoadNetworkData() {
		showProgressBar();
		JsonObject mJsonObject = new JsonObject();
		mJsonObject.put("teamId", teamId);
		mJsonObject.put("memberId", memberId);
		// View updates are posted through runOnUiThread; if getActivity() returns null, the reply
		// is dropped after the progress bar is hidden.
		ServiceProvider.sendUferInfoGetRequest("/team/memberTotalRecord.do", mJsonObject, new INetResponse() {

			@Override
			public void response(INetRequest req, JsonValue obj) {
				if (obj instanceof JsonObject) {
					final JsonObject mJsonObject = (JsonObject) obj;
					if (ServiceError.noError(mJsonObject)) {
						dismissProgressBar();
						Activity activity = getActivity();
						if (activity == null) {
							return;
						}
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// The JsonObject is turned back into a string so that Gson can map
								// it onto FootPlayerCardInfo; data.totalData and data.teamMember
								// are then read from the result.
								FootPlayerCardInfo playerCardData = gson.fromJson(mJsonObject.toJsonString(), FootPlayerCardInfo.class);
								TotalData totalData = playerCardData.data.totalData;
								TeamMember mTeamMember = playerCardData.data.teamMember;
								if(eventId.equals("1")){
									lv_player_card.setAdapter(new PlayerCardAdapter(totalData,imgsb,staStrs));
								}else{
									lv_player_card.setAdapter(new PlayerCardAdapter(totalData,imgs,staStr));
								}
								// Each header field is set only when the server value is
								// non-empty, so otherwise the layout's own text stays.
								if (!TextUtils.isEmpty(mTeamMember.realName)) {
									tv_player_name.setText(mTeamMember.realName);
								}
								if (!TextUtils.isEmpty(mTeamMember.nickName)) {
									nickname.setText(mTeamMember.nickName);
								}
								if (!TextUtils.isEmpty(mTeamMember.height)) {
									tv_height.setText(mTeamMember.height);
								}
								if (!TextUtils.isEmpty(mTeamMember.weight)) {
									tv_weight.setText(mTeamMember.weight);
								}
								if (!TextUtils.isEmpty(mTeamMember.age+"")) {
									tv_age.setText(mTeamMember.age+"");
								}
								if(!TextUtils.isEmpty(mTeamMember.joinTime)){
									// Only the text before the first space is shown, followed by
									// "加入"; a value with no space is shown whole.
									String[] timeStr = mTeamMember.joinTime.split(" ");
									tv_join_date.setText(timeStr[0]+"加入");
								}
								if (!TextUtils.isEmpty(mTeamMember.id+"")) {
									// The number is shown with a "NO." prefix, e.g. memberNum 7
									// gives "NO.7".
									tv_player_num.setText("NO."+mTeamMember.memberNum);
								}
								if(!TextUtils.isEmpty(mTeamMember.headUrl)){
									iv_player_logo.loadImage(mTeamMember.headUrl);
									// The corner radius is given in density-independent units and
									// converted to pixels for the current screen.
									iv_player_logo.setCornerRadius(Methods.computePixelsWithDensity(78));
								}
							}
						});
					} else {
						dismissProgressBar();
					}
				}
			}
		});
	}

	/**
	 * Builds one row per entry of image, pairing image[i] with staString[i] and with a value from
	 * totalData chosen by position; onLoadNetworkData always passes the two arrays as a matching
	 * pair.
	 */
	private class PlayerCardAdapter extends BaseAdapter {

		int[] image;
		String[] staString;
		TotalData totalData;

		public PlayerCardAdapter(TotalData totalData, int[] image, String[] staString) {
			this.totalData = totalData;
			this.image = image;
			this.staString = staString;
		}

		@Override
		public int getCount() {
			// The row count comes from the icon array, so staString must have at least as many
			// entries.
			return image.length;
		}

		@Override
		public Object getItem(int position) {
			return image[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored and a fresh row is inflated on every call, so no text or
			// colour carries over between recycled rows.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_player_card, null);
			TextView tv_personal_sta = (TextView) convertView.findViewById(R.id.tv_personal_sta);
			TextView tv_sta = (TextView) convertView.findViewById(R.id.tv_sta);
			ImageView iv_person_sta = (ImageView) convertView.findViewById(R.id.iv_person_sta);
			if (eventId.equals("1")) {
				if (null != totalData) {
					switch (position) {
					case 0:
						// Each case passes a total and a per-match value, each with its unit
						// suffix, to Methods.getStyl1; e.g. score 120 and fieldScore 12 give
						// "120分" and "12分".
						tv_sta.setText(Methods.getStyl1(totalData.score+"分", totalData.fieldScore+"分"));
						break;
					case 1:
						tv_sta.setText(Methods.getStyl1(totalData.threeScore+"个", totalData.fieldThreeScore+"个"));
						break;
					case 2:
						tv_sta.setText(Methods.getStyl1(totalData.rebounds+"个", totalData.fieldRebounds+"个"));
						break;
					case 3:
						tv_sta.setText(Methods.getStyl1(totalData.assists+"次", totalData.fieldAssists+"次"));
						break;
					case 4:
						tv_sta.setText(Methods.getStyl1(totalData.foul+"次", totalData.fieldFoul+"次"));
						break;
					default:
						break;
					}
				}
				// The label is reached even when totalData is null, so labels and icons still show
				// while the value text stays empty.
				String str=staString[position];
				SpannableStringBuilder style=new SpannableStringBuilder(str);
				style.setSpan(new ForegroundColorSpan(Color.RED),0,3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_personal_sta.setText(style);
			} else {
				// The three-row set uses plain labels in fixed colours instead of a span, and
				// shows totals only, e.g. matchesPlay 8 shows "8场".
				tv_personal_sta.setTextColor(getResources().getColor(R.color.white));
				tv_sta.setTextColor(getResources().getColor(R.color.green_normal));
				if (null != totalData) {
					switch (position) {
					case 0:
						tv_sta.setText(totalData.matchesPlay+"场");
						break;
					case 1:
						tv_sta.setText(totalData.goalsFor+"个");
						break;
					case 2:
						tv_sta.setText(totalData.assists+"次");
						break;
					default:
						break;
					}
				}
				tv_personal_sta.setText(staString[position]);

			}
			// The icon is applied as a background in both branches.
			iv_person_sta.setBackgroundResource(image[position]);

			return convertView;
		}

	}

}
