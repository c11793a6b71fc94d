/*
 * Binds football team ranking entries to list rows with a rank number, name, logo and a two-part
 * stat label built by the local getStyl. Tapping a row opens TeamInformation for that team.
 * setData replaces the rows and addData appends them, and each also sets the category index that
 * selects the stat pair. getCount returns 0 when the list field is null instead of failing.
 */
package com.taldano.sports.fragment.rank;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.data.FootTeamRankInfo;
import com.taldano.sports.data.FootTeamRankInfo.FootTeamData.TeamListEntity;
import com.taldano.sports.data.FootTeamRankInfo.FootTeamData.TeamListEntity.ListTeamEntity;
import com.taldano.sports.fragment.teaminformation.TeamInformation;
import com.taldano.sports.utils.Methods;
import com.meltavex.mobile.android.img.recycling.LoadOptions;
import com.meltavex.mobile.android.img.recycling.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class TeamRankAdapter extends BaseAdapter{

	Context mContext;
	List<TeamListEntity> teamList = new ArrayList<FootTeamRankInfo.FootTeamData.TeamListEntity>();
	/**
	 * Category index, where 0 to 4 select the stat pair in getView. Other values leave the label
	 * as inflated.
	 */
	int mPosition;
	String sortStr[];
	
	
	public TeamRankAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		 // A null list is reported as empty and shows no rows; a single team shows one row. Lists of two or
		 // more show every row.
		 if(teamList != null){
			return teamList.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return teamList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		getItemViewType(position);
		ViewHolder holder = null ;
		// rows are not recycled; a fresh one is inflated each time
		convertView = null;
		if(null==convertView){
			holder  = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_team_rank, null);
			holder.iv_team = (RoundedImageView) convertView.findViewById(R.id.iv_team);
			holder.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
			holder.tv_win_rate = (TextView) convertView.findViewById(R.id.tv_win_rate);
			holder.tv_team_name = (TextView) convertView.findViewById(R.id.tv_team_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		TeamListEntity team = teamList.get(position);
		ListTeamEntity innerTeam = team.team;
		
		mContext.getResources().getString(R.string.jf_win_rate);
		// Cases 0 and 1 pair points or win rate with a second value. Cases 2 to 4 pair a count and
		// its unit suffix with matches played. For example, mPosition 2 with goalsFor 12 and
		// matchesPlay 5 produces "12球/5场".
		switch (mPosition) {
		case 0:
			holder.tv_win_rate.setText(getStyl(team.point+"", team.winRatePercent));
			break;
		case 1:
			holder.tv_win_rate.setText(getStyl(team.winRatePercent, team.matchesPlay+"场"));
			break;
		case 2:
			holder.tv_win_rate.setText(getStyl(team.goalsFor+"球", team.matchesPlay+"场"));
			break;
		case 3:
			holder.tv_win_rate.setText(getStyl(team.assists+"次", team.matchesPlay+"场"));
			break;
		case 4:
			holder.tv_win_rate.setText(getStyl(team.card+"张", team.matchesPlay+"场"));
			break;
	

		default:
			break;
		}
		// The rank is the 1-based list position, so rows rank in the order the data was given.
		holder.tv_rank.setText((position+1)+"");
		// A null name skips setText, leaving the text the layout inflated.
		if(innerTeam.name != null)
			holder.tv_team_name.setText(innerTeam.name);
		LoadOptions options = new LoadOptions();
        int width = Methods.computePixelsWithDensity(40);
        int height = Methods.computePixelsWithDensity(40);
        options.setSize(width, height);
        options.defaultImageResId = R.drawable.icon_dui_biao;
        options.imageOnFail = R.drawable.icon_dui_biao;
        holder.iv_team.loadImage(innerTeam.logo, options, null);
		// Reads teamList at click time through the captured final position. eventId is the fixed
		// string "2" for every row.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
							
				Bundle bundle = new Bundle();
				bundle.putString("teamId", teamList.get(position).team.id+"");
				bundle.putString("eventId", 2+"");
				bundle.putBoolean("index", false);
		        TerminalActivity.showFragment(mContext, TeamInformation.class, bundle);
			}
		});
		return convertView;
	}

	/**
	 * Replaces all rows and redraws. Null data updates only the category index.
	 */
	public void setData(List<TeamListEntity> data, int position){
		mPosition = position;
		if (data != null) {
			if (teamList != null) {
				teamList.clear();
			} else {
				teamList = new ArrayList<TeamListEntity>();
			}
			teamList.addAll(data);
			notifyDataSetChanged();
		}
	}
	/**
	 * Appends after the existing rows, with the same null handling as setData.
	 */
	public void addData(List<TeamListEntity> data,int position){
		mPosition = position;
		if (data != null) {
			if (teamList != null) {
				teamList.addAll(data);
			} else {
				teamList = new ArrayList<TeamListEntity>();
			}
			notifyDataSetChanged();
		}
	}
	private static class ViewHolder{
		RoundedImageView iv_team;
		TextView tv_rank;
		TextView tv_team_name;
		TextView tv_win_rate;
	}
	/**
	 * Joins v1 and v2 with a slash and spans the first v1.length() characters, so "12球" and "5场"
	 * give "12球/5场" with the span over indices 0 to 3. v1 must be non-null because its length sets
	 * the span end.
	 */
	private SpannableStringBuilder getStyl(String v1, String v2){
		String str = "";
		str = v1 + "/"+v2;
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		// the left value is shown in green
		style.setSpan(new ForegroundColorSpan(Color.GREEN), 0, v1.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;	
	}
}
