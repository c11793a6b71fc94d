/*
 * Lists a team's members followed by one extra row of team-management actions, and opens
 * PlayerCardFragment when a member row is tapped. The constructor copies the member list three
 * ways: data gets the members plus a sentinel item with id "0" whose last position is drawn as the
 * action row, it gets the members without the leader for removal, and it2 gets every member for
 * leader change. The action row is hidden unless the current user is the leader. Its buttons call
 * back into BatteryFragment to open a selection popup or, after a confirm dialog, to remove the
 * team.
 */
package com.taldano.sports.fragment.teaminformation;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.data.ShowMembers;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.UserInfo;
import com.meltavex.mobile.android.img.recycling.LoadOptions;
import com.meltavex.mobile.android.img.recycling.view.RoundedImageView;
import com.meltavex.mobile.android.ui.RenrenConceptDialog;

import java.util.ArrayList;
import java.util.List;

public class PlayerInfoAdapter extends BaseAdapter implements OnClickListener {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	private ShowMembers.Data.TeamMembers.Item item;
	private RoundedImageView iv_personal_portrait;
	private TextView tv_player_num, tv_player_name, tv_team_age;
	private TextView tv_remove_team, tv_change_team_leader, tv_remove_member;
	/**
	 * it holds members offered for removal, with the leader dropped. it2 holds every
	 * member, offered for leader change. data holds the members plus one sentinel item.
	 */
	List<ShowMembers.Data.TeamMembers.Item> it = new ArrayList<ShowMembers.Data.TeamMembers.Item>();
	List<ShowMembers.Data.TeamMembers.Item> it2 = new ArrayList<ShowMembers.Data.TeamMembers.Item>();
	List<ShowMembers.Data.TeamMembers.Item> data = new ArrayList<ShowMembers.Data.TeamMembers.Item>();
	Context mContext;
	BatteryFragment batteryFragment;
	String teamId, teamLeaderId,eventId, teamName;

	public PlayerInfoAdapter(BatteryFragment batteryFragment, Context mContext,
			List<ShowMembers.Data.TeamMembers.Item> data, String teamId, String teamLeaderId,String eventId,
			String teamName) {
		// With a null or empty list no sentinel is added, so getCount is 0 and no action row
		// appears.
		if (data != null && data.size() > 0) {
			it.addAll(data);
			// The loop walks backwards so that removing an index does not shift the ones still to
			// be checked; every entry whose id equals teamLeaderId is dropped.
			for (int i = it.size() - 1; i >= 0; i--) {
				String memberId = it.get(i).id;
				if (!TextUtils.isEmpty(memberId) && memberId.equals(teamLeaderId)) {
					// 从可移除队员的列表中去掉队长
					it.remove(i);
				}
			}
			it2.addAll(data);
			// The sentinel only takes up the last position: getView draws that position as the
			// action row and never reads the sentinel's fields.
			ShowMembers.Data.TeamMembers.Item item1 = new ShowMembers.Data.TeamMembers.Item();
			item1.id = "0";
			this.data.addAll(data);
			this.data.add(item1);
		} else {
			this.data = new ArrayList<ShowMembers.Data.TeamMembers.Item>();
		}
		this.mContext = mContext;
		this.batteryFragment = batteryFragment;
		this.teamId = teamId;
		this.teamLeaderId = teamLeaderId;
		this.eventId=eventId;
		this.teamName = teamName;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public int getItemViewType(int position) {
		// For members A and B, data is A, B, sentinel, so position 2 is TYPE_SEPARATOR and
		// positions 0 and 1 are TYPE_ITEM.
		return position == data.size() - 1 ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		View view = null;
		switch (type) {
		case TYPE_ITEM:
			// Rows are inflated anew on every call and their views are stored in adapter fields,
			// so those fields point at the row of that type built most recently.
			view = LayoutInflater.from(mContext).inflate(R.layout.item_battle_array, null);
			tv_player_num = (TextView) view.findViewById(R.id.tv_player_num);
			tv_player_name = (TextView) view.findViewById(R.id.tv_player_name);
			tv_team_age = (TextView) view.findViewById(R.id.tv_team_age);
			iv_personal_portrait = (RoundedImageView) view.findViewById(R.id.iv_personal_portrait);
			break;

		case TYPE_SEPARATOR:
			view = LayoutInflater.from(mContext).inflate(R.layout.item_battle_seperate, null);
			tv_remove_team = (TextView) view.findViewById(R.id.tv_remove_team);
			tv_change_team_leader = (TextView) view.findViewById(R.id.tv_change_team_leader);
			tv_remove_member = (TextView) view.findViewById(R.id.tv_remove_member);
			break;

		}
		// Only the leader sees the action row; for anyone else it is still inflated but set to
		// GONE.
		if (!teamLeaderId.equals(UserInfo.getInstance().getCurrentUserId()) && position == data.size() - 1) {
			view.setVisibility(View.GONE);
		}

		if (position != data.size() - 1) {
			item = data.get(position);
			tv_player_num.setText(item.memberNum);
			if (TextUtils.isEmpty(item.realName)) {
				tv_player_name.setText("待完善");
			} else {
				tv_player_name.setText(item.realName);
			}
			// These four checks run in order and the last one that matches wins, so a missing
			// value shows "待完善" in its place: height "180" with an empty weight gives "180/待完善",
			// and both empty give "待完善/待完善".
			if (TextUtils.isEmpty(item.height)) {
				tv_team_age.setText("待完善" + "/" + item.weight);
			}
			if (TextUtils.isEmpty(item.weight)) {
				tv_team_age.setText(item.height + "/" + "待完善");
			}
			if (TextUtils.isEmpty(item.height) && TextUtils.isEmpty(item.weight)) {
				tv_team_age.setText("待完善" + "/" + "待完善");
			}
			if (!TextUtils.isEmpty(item.height) && !TextUtils.isEmpty(item.weight)) {
				tv_team_age.setText(item.height + "/" + item.weight);
			}
			// The portrait is requested 40 dp square, and the default photo is shown while it
			// loads and if it fails.
			LoadOptions options = new LoadOptions();
			int size = Methods.computePixelsWithDensity(40);
			options.setSize(size, size);
			options.defaultImageResId = R.drawable.photo;
			options.imageOnFail = R.drawable.photo;
			iv_personal_portrait.loadImage(item.headUrl, options, null);
		} else {
			// The three action buttons share this adapter as their listener; onClick tells them
			// apart by view id.
			tv_remove_team.setOnClickListener(this);
			tv_remove_member.setOnClickListener(this);
			tv_change_team_leader.setOnClickListener(this);
		}
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Member rows open PlayerCardFragment with the team id, event id, member id and
				// team name; a tap on the action row itself does nothing here.
				if (position != data.size() - 1) {
					Bundle bundle = new Bundle();
					bundle.putString("teamId", teamId);
					bundle.putString("eventId", eventId);
					bundle.putString("memberId", data.get(position).id);
					bundle.putString("teamName", teamName);
					TerminalActivity.showFragment(mContext, PlayerCardFragment.class, bundle);
				}
			}
		});
		return view;
	}

	/**
	 * Dispatches the action-row buttons: leader change passes the full list it2 with true, and
	 * member removal passes it, which excludes the leader, with false.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_remove_team:
			showLogoutConfirmDialog();

			break;
		case R.id.tv_change_team_leader:
			batteryFragment.initPopupWindow(it2, mContext, tv_change_team_leader, teamId, true, teamLeaderId);

			break;
		case R.id.tv_remove_member:
			batteryFragment.initPopupWindow(it, mContext, tv_change_team_leader, teamId, false, teamLeaderId);

			break;

		}
	}

	/**
	 * Builds a confirm dialog that a tap outside does not close. The positive button only
	 * dismisses it, while the negative button asks BatteryFragment to remove the team.
	 */
	private void showLogoutConfirmDialog() {
		RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(mContext);
		final RenrenConceptDialog dialog = builder.create();
		dialog.setOkBtnVisibility(true);
		dialog.setMessage(mContext.getString(R.string.comfirm_remove_team), 18, mContext.getResources().getColor(
				R.color.black));
		dialog.setPositiveButton(mContext.getString(R.string.comfirm_not_remonve), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton(mContext.getString(R.string.comfirm_remonve), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				batteryFragment.removeTeam(teamId, mContext);

			}
		});
		dialog.setmDividerBg(mContext.getResources().getColor(R.color.transparent));
		dialog.setBtnDividerVisibility(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private static class ViewHolder {
		RoundedImageView iv_personal_portrait;
		TextView tv_player_num, tv_player_name, tv_team_age;
		TextView tv_remove_team, tv_change_team_leader, tv_remove_member;
	}
}
