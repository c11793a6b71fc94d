/*
 * Shows the current user's player cards. onLoadNetworkData posts the user id to
 * /user/getBallerCard.do and parses the reply into BallerCardData with gson. On the UI thread it
 * then shows either the card list or the empty-state text. MemberCardAdapter styles each card by
 * its eventId: "1" gets one background and colour set, and every other value gets the other. The
 * adapter also handles item clicks, which open PlayerCardFragment with the card's team, event,
 * member and team name.
 */
package com.taldano.sports.fragment.personalcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.data.BallerCardData;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.fragment.teaminformation.PlayerCardFragment;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.UserInfo;
import com.meltavex.mobile.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.utils.AppInfo;

import java.util.List;

/**
 * 我的卡片列表
 * 
 * @file MemberCardFragment.java
 */
public class MemberCardFragment extends BaseFragment {
    
	private ListView lv_member_card;
	private TextView tv_none;
	private MemberCardAdapter mAdapter;
	
    @Override
    protected int onSetContainerViewId() {
        return R.layout.fragment_member_card;
    }

    @Override
    protected void onInitView() {
        // tv_none is the empty-state text, made visible when the reply holds no cards.
        tv_none = (TextView) containerView.findViewById(R.id.tv_none);
        lv_member_card = (ListView) containerView.findViewById(R.id.lv_member_card);
    }
    
    @Override
	protected void onLoadNetworkData() {
    	showProgressBar();
    	JsonObject mJsonObject = new JsonObject();
		// Without a current user id, the progress bar is dismissed and no request is sent.
		String uid = UserInfo.getInstance().getCurrentUserId();
		if (null == uid) {
			dismissProgressBar();
			return;
		}
		mJsonObject.put("userId", uid);
		ServiceProvider.sendUferInfoPostRequest(
				"/user/getBallerCard.do", mJsonObject,
				new INetResponse() {
					@Override
					public void response(INetRequest req, JsonValue obj) {
						if (obj instanceof JsonObject) {
							JsonObject MyTeamObj = (JsonObject) obj;
							if (ServiceError.noError(MyTeamObj)) {
								// Dismissed before parsing, so the progress bar closes even if the
								// list ends up empty.
								dismissProgressBar();
								final BallerCardData ballerCardData = gson.fromJson(
										MyTeamObj.toJsonString(), BallerCardData.class);
								
								// The fragment may have left its activity by the time the reply
								// arrives; without an activity there is nothing to post the view
								// update to.
								Activity activity = getActivity();
								if (activity == null) {
									return;
								}
								activity.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										List<BallerCardData.Data> data = ballerCardData.data;
										// A null or empty card list only shows tv_none; any
										// adapter set earlier stays in place.
										if(data != null && data.size()>0){
											tv_none.setVisibility(View.GONE);
											mAdapter = new MemberCardAdapter(data);
											lv_member_card.setAdapter(mAdapter);
										}else{
											tv_none.setVisibility(View.VISIBLE);
										}
										
									}
								});
							}else{
								dismissProgressBar();
							}
						}
					}
				});
	}
    
    /**
     * Serves as both the row builder and the list's item click listener, reading from the same
     * data list in each role.
     */
    private class MemberCardAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
    	List<BallerCardData.Data> data;
    	public MemberCardAdapter(List<BallerCardData.Data> data) {
    		this.data = data;
		}
		@Override
		public int getCount() {
			// Returns 0 for a null or empty list, so the list view shows no rows.
			return (data == null || data.size() == 0) ? 0 : data.size();
		}
		@Override
		public Object getItem(int position) {
			return data.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated on every call, and its views are looked up again each time.
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_member_card, null);
			AutoAttachRecyclingImageView iv_team_logo = (AutoAttachRecyclingImageView) view.findViewById(R.id.iv_team_logo);
			TextView tv_player_num = (TextView) view.findViewById(R.id.tv_player_num);
			TextView tv_team_name = (TextView) view.findViewById(R.id.tv_team_name);
			TextView tv_player_name = (TextView) view.findViewById(R.id.tv_player_name);
			LinearLayout ll_member_card = (LinearLayout) view.findViewById(R.id.ll_member_card);
			BallerCardData.Data mdata = data.get(position);
			
			// eventId must be non-null here because equals is called on it; "1" selects the first
			// card style, and any other value selects the second.
			if(mdata.eventId.equals("1")){
				ll_member_card.setBackgroundResource(R.drawable.icon_bas_card);
				tv_player_name.setTextColor(getResources().getColor(R.color.bas_card));
				tv_player_num.setTextColor(getResources().getColor(R.color.red_normal));
			}else{
				ll_member_card.setBackgroundResource(R.drawable.icon_foot_card);
				tv_player_name.setTextColor(getResources().getColor(R.color.foot_card));
				tv_player_num.setTextColor(getResources().getColor(R.color.green_normal));
			}
			
			// Empty text or logo fields are skipped, so the row keeps the values from its layout.
			if (!TextUtils.isEmpty(mdata.teamName)) {
				tv_team_name.setText(mdata.teamName);
			}
			if (!TextUtils.isEmpty(mdata.teamLogo)) {
				iv_team_logo.loadImage(mdata.teamLogo);
			}
			if (!TextUtils.isEmpty(mdata.userNo)) {
				// Example: userNo "10" is shown as "NO.10".
				tv_player_num.setText("NO."+mdata.userNo);
			}
			if (!TextUtils.isEmpty(mdata.userName)) {
				tv_player_name.setText(mdata.userName);
			}
			// Set again on every bind, but always to this same adapter.
			lv_member_card.setOnItemClickListener(this);
			return view;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Looks up the clicked card by position in the adapter's list, so the position must
			// still fall inside data.
			String teamId = data.get(position).teamId;
			Bundle bundle = new Bundle();
			bundle.putString("teamId", teamId);
			bundle.putString("eventId", data.get(position).eventId);
			bundle.putString("memberId", data.get(position).userId);
			bundle.putString("teamName", data.get(position).teamName);
			// Opened through the application context with request code 0.
			TerminalActivity.showFragmentForResult(AppInfo.getContext(),
					PlayerCardFragment.class, bundle, 0);
			
		}
    }
    
    
}
