/*
 * Binds basketball team ranking entries to list rows showing a rank number, team name, logo and a
 * category-dependent stat label. Tapping a row opens a team detail screen. setData replaces the
 * rows and addData appends them, and each stores the category index that getView reads. A tap
 * builds a Bundle from the tapped team's id and passes it to TerminalActivity.showFragment to show
 * TeamInformation.
 */
package com.taldano.sports.fragment.rank;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.data.BasTeamRankInfo;
import com.taldano.sports.data.BasTeamRankInfo.BasTeamData.TeamListEntity;
import com.taldano.sports.data.BasTeamRankInfo.BasTeamData.TeamListEntity.ListTeamEntity;
import com.taldano.sports.fragment.teaminformation.TeamInformation;
import com.taldano.sports.utils.Methods;
import com.meltavex.mobile.android.img.recycling.LoadOptions;
import com.meltavex.mobile.android.img.recycling.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class BasTeamRankAdapter extends BaseAdapter{

	Context mContext;
	List<TeamListEntity> teamList = new ArrayList<BasTeamRankInfo.BasTeamData.TeamListEntity>();
	/**
	 * Category index, where 0 to 7 select the stat pair in getView. Other values leave the stat
	 * label untouched.
	 */
	int mPosition;
	String sortStr[];
	
	
	public BasTeamRankAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return teamList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Copied to a final local so the click listener created below can capture it.
		final int  theposition = position;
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
		// The outer entry holds the stats, and its inner team object holds the name, logo and id
		// used below.
		TeamListEntity team = teamList.get(position);
		ListTeamEntity innerTeam = team.team;
		
		int eventResult = innerTeam.status;
		mContext.getResources().getString(R.string.jf_win_rate);
		// Cases 0 and 1 pair points or win rate with a second value. The rest pair a total with
		// its field value and a unit suffix. For example, mPosition 2 with totalScore 850 and
		// fieldScore 85 passes "850" and "85分" to Methods.getStyl1.
		switch (mPosition) {
		case 0:
			holder.tv_win_rate.setText(Methods.getStyl1(team.point+"", team.winRatePercent));
			break;
		case 1:
			holder.tv_win_rate.setText(Methods.getStyl1(team.winRatePercent, team.matchesPlay+"场"));
			break;
		case 2:
			holder.tv_win_rate.setText(Methods.getStyl1(team.totalScore+"", team.fieldScore+"分"));
			break;
		case 3:
			holder.tv_win_rate.setText(Methods.getStyl1(team.totalLose+"", team.fieldLose+"分"));
			break;
		case 4:
			holder.tv_win_rate.setText(Methods.getStyl1(team.totalRebounds+"", team.fieldRebounds+"个"));
			break;
		case 5:
			holder.tv_win_rate.setText(Methods.getStyl1(team.totalAssists+"", team.fieldAssists+"次"));
			break;
		case 6:
			holder.tv_win_rate.setText(Methods.getStyl1(team.totalFoul+"", team.fieldFoul+"次"));
			break;
		case 7:
			holder.tv_win_rate.setText(Methods.getStyl1(team.totalThreeScore+"", team.fieldThreeScore+"个"));
			break;

		default:
			break;
		}
		// The rank comes only from list order, so position 0 prints "1" and rows rank in the order
		// the data was given.
		holder.tv_rank.setText((position+1)+"");
		holder.tv_team_name.setText(innerTeam.name);
		// The logo is 40 density-scaled pixels square, with one placeholder drawable for both
		// loading and failure.
		LoadOptions options = new LoadOptions();
        int width = Methods.computePixelsWithDensity(40);
        int height = Methods.computePixelsWithDensity(40);
        options.setSize(width, height);
        options.defaultImageResId = R.drawable.icon_dui_biao;
        options.imageOnFail = R.drawable.icon_dui_biao;
        holder.iv_team.loadImage(innerTeam.logo, options, null);
        // teamList is read again at click time, so the id sent is that of whatever entry holds
        // this position when tapped. eventId is the fixed string "1" for every row.
        convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("teamId", teamList.get(theposition).team.id+"");
				bundle.putString("eventId", 1+"");
				bundle.putBoolean("index", false);
		        TerminalActivity.showFragment(mContext, TeamInformation.class, bundle);
			}
		});
		return convertView;
	}

	/**
	 * Replaces every row and redraws. A null data still updates the category index but keeps the
	 * old rows.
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
	 * Appends after the current rows, with the same null handling as setData.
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
}
