/*
 * Shows the signed-in user's teams in a list and opens a team's details when a row is tapped. On
 * load it posts the current user id to the baller-card endpoint, and the callback parses the reply
 * with gson into BallerCardData. On the UI thread it then either builds a new adapter over that
 * data list or shows the empty-state text. Tapping a row reads teamId and eventId from the adapter
 * item and passes them, with index set to false, to TerminalActivity to show TeamInformation. The
 * list has no adapter, and so no rows to tap, until a load returns a non-empty list.
 */
package com.taldano.sports.fragment.personalcenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.data.BallerCardData;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.fragment.teaminformation.TeamInformation;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.UserInfo;
import com.meltavex.mobile.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class MyTeamFragment extends BaseFragment {

	private ListView lv_my_team;
	private MyTeamAdapter mAdapter;
	/**
	 * Empty-state text, made visible when a successful reply has no teams.
	 */
	private TextView tv_none;
	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_my_team;
	}

	@Override
	protected void onInitView() {
		tv_none=(TextView) containerView.findViewById(R.id.tv_none);
		lv_my_team=(ListView) containerView.findViewById(R.id.lv_my_team);
		lv_my_team.setOnItemClickListener(itemClickListener);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes the adapter's list directly.
			String teamId=mAdapter.getItem(position).teamId;
			String eventId=mAdapter.getItem(position).eventId;
			Bundle mbundle=new Bundle();
			mbundle.putString("teamId",teamId);
			mbundle.putString("eventId", eventId);
			mbundle.putBoolean("index", false);
			TerminalActivity.showFragment(getActivity(), TeamInformation.class,mbundle);
		}
	};
	
	
	@Override
	protected void onLoadNetworkData() {
		showProgressBar();
		JsonObject mJsonObject = new JsonObject();
		String uid=UserInfo.getInstance().getCurrentUserId();
		// With no user id no request is sent, so the list stays without an adapter and tv_none
		// keeps its layout visibility.
		if (uid==null) {
			dismissProgressBar();
		}else {
			mJsonObject.put("userId",uid);
			ServiceProvider.sendUferInfoPostRequest("/user/getBallerCard.do", mJsonObject, new INetResponse() {

				@Override
				public void response(INetRequest req, JsonValue obj) {
					if (obj instanceof JsonObject) {
						final JsonObject MyTeamObj = (JsonObject) obj;
						// Both outcomes of the error check dismiss the progress bar before
						// anything else happens.
						if (ServiceError.noError(MyTeamObj)) {
							dismissProgressBar();
							final BallerCardData ballerCardData = gson.fromJson(MyTeamObj.toJsonString(),BallerCardData.class);
							// The callback can arrive after the fragment has left its activity;
							// getActivity is then null and the parsed result is dropped.
							Activity activity = getActivity();
							if (activity == null) {
								return;
							}
							activity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// A null or empty list only shows tv_none; an adapter set by
									// an earlier load stays in place.
									if (ballerCardData.data != null && ballerCardData.data.size()>0) {
										tv_none.setVisibility(View.GONE);
										// Each successful load replaces the whole adapter rather
										// than appending through addData.
										mAdapter = new MyTeamAdapter(ballerCardData.data);
										lv_my_team.setAdapter(mAdapter);
										mAdapter.notifyDataSetChanged();
									}else {
										tv_none.setVisibility(View.VISIBLE);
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
		
	}
	
	class MyTeamAdapter extends BaseAdapter {
		List<BallerCardData.Data> data;

		/**
		 * A null or empty list becomes a new empty ArrayList, so getItem and addData never see
		 * null; a non-empty list is held by reference, not copied.
		 */
		public MyTeamAdapter(List<BallerCardData.Data> mdata) {
			if (mdata != null && mdata.size() > 0) {
				this.data = mdata;
			} else {
				data = new ArrayList<BallerCardData.Data>();
			}

		}

		@Override
		public int getCount() {
			return data != null ? data.size() : 0;
		}

		@Override
		public BallerCardData.Data getItem(int position) {
			// Valid positions run from 0 to getCount() minus 1; anything else makes the list
			// throw.
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			getItemViewType(position);
			ViewHolder holder;
			// a fresh row is inflated every time; convertView is not reused
			if (true) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_my_team, null);
				holder.iv_team_logo = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.iv_team_logo);
				holder.tv_team = (TextView) convertView.findViewById(R.id.tv_team);
				holder.tv_belong_events = (TextView) convertView.findViewById(R.id.tv_belong_events);
				convertView.setTag(holder);

			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			BallerCardData.Data data = getItem(position);
			holder.tv_team.setText(data.teamName);
			holder.tv_belong_events.setText(data.eventName);
			// Rows are freshly inflated, so with no logo URL the image view keeps its layout
			// default.
			if (!TextUtils.isEmpty(data.teamLogo)&&!data.teamLogo.equals("")) {
				holder.iv_team_logo.loadImage(data.teamLogo);
			}
			return convertView;
		}
		
		/**
		 * Appends to the current list and redraws; mdata must not be null.
		 */
		public void addData(List<BallerCardData.Data> mdata){
			data.addAll(mdata);
			notifyDataSetChanged();
		}
	}
	

	/**
	 * Holds the three row views found at inflation and is stored as the row's tag.
	 */
	private static class ViewHolder {
		AutoAttachRecyclingImageView iv_team_logo;
		TextView tv_team;
		TextView tv_belong_events;

	}

}
