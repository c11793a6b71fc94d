/*
 * Binds basketball player ranking entries to list rows, each showing a rank badge or number, the
 * member's name and avatar, and a stat label. Callers fill the rows with setData, which replaces
 * them, or addData, which appends. Both calls also store the category index that getView reads to
 * choose which pair of statistics the label shows.
 */
package com.taldano.sports.fragment.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.data.BasPlayerRankInfo;
import com.taldano.sports.data.BasPlayerRankInfo.BasMemberList;
import com.taldano.sports.utils.Methods;
import com.meltavex.mobile.android.img.recycling.LoadOptions;
import com.meltavex.mobile.android.img.recycling.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class BasPlayerRankAdapter extends BaseAdapter{

	Context mContext;
	/**
	 * The adapter owns this list. setData and addData copy the entries into it rather than keeping
	 * the caller's list.
	 */
	List<BasMemberList> memberLists = new ArrayList<BasPlayerRankInfo.BasMemberList>();
	/**
	 * Category index, where 0 to 4 select a stat pair in getView. Any other value leaves the stat
	 * label as the layout inflated it.
	 */
	int mPosition;
	public BasPlayerRankAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return memberLists.size();
	}

	@Override
	public Object getItem(int position) {
		return memberLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null ;
		// rows are not recycled; a fresh one is inflated each time
		convertView = null;
		if(null==convertView){
			holder  = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_player_rank, null);
			holder.iv_player = (RoundedImageView) convertView.findViewById(R.id.iv_player);
			holder.tv_player_rank = (TextView) convertView.findViewById(R.id.tv_player_rank);
			holder.tv_player_name = (TextView) convertView.findViewById(R.id.tv_player_name);
			holder.tv_sort_player = (TextView) convertView.findViewById(R.id.tv_sort_player);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		BasMemberList memberList = memberLists.get(position);
		mContext.getResources().getString(R.string.bas_sort);
		// Only the first three positions get a distinct background drawable on the rank text.
		// Later rows keep the layout's default.
		switch (position) {
		case 0:
			holder.tv_player_rank.setBackgroundResource(R.drawable.icon_jinpai);
			break;
		case 1:
			holder.tv_player_rank.setBackgroundResource(R.drawable.icon_yinpai);
			break;
		case 2:
			holder.tv_player_rank.setBackgroundResource(R.drawable.icon_tongpai);
			break;	

		default:
			break;
		}
		// Each case pairs a total with its field value plus a unit suffix, and both are turned
		// into text by concatenation. For example, mPosition 0 with score 30 and fieldScore 15
		// passes "30" and "15分" to Methods.getStyl1.
		switch (mPosition) {
		case 0:
			holder.tv_sort_player.setText(Methods.getStyl1(memberList.score+"", memberList.fieldScore+"分"));
			break;
		case 1:
			holder.tv_sort_player.setText(Methods.getStyl1(memberList.rebounds+"", memberList.fieldRebounds+"个"));
			break;
		case 2:
			holder.tv_sort_player.setText(Methods.getStyl1(memberList.assists+"", memberList.fieldAssists+"次"));
			break;
		case 3:
			holder.tv_sort_player.setText(Methods.getStyl1(memberList.foul+"", memberList.fieldFoul+"次"));
			break;
		case 4:
			holder.tv_sort_player.setText(Methods.getStyl1(memberList.threeScore+"", memberList.fieldThreeScore+"个"));
			break;
		default:
			break;
		}
		
	
		// Badge rows show no number. Other rows show a 1-based rank, so position 3 prints "4".
		if(position ==0 || position ==1|| position ==2){
			holder.tv_player_rank.setText("");
		}else{
			holder.tv_player_rank.setText((position+1)+"");
		}
		holder.tv_player_name.setText(memberList.memberName);
		// The avatar is requested at 40 density-scaled pixels square. The same placeholder
		// drawable is used while loading and on failure.
		LoadOptions options = new LoadOptions();
        int width = Methods.computePixelsWithDensity(40);
        int height = Methods.computePixelsWithDensity(40);
        options.setSize(width, height);
        options.defaultImageResId = R.drawable.photo;
        options.imageOnFail = R.drawable.photo;
        holder.iv_player.loadImage(memberList.memberLogo, options, null);
		return convertView;
	}

	/**
	 * Replaces every row and redraws. A null data still stores the new category index, but it
	 * keeps the old rows and skips the redraw.
	 */
	public void setData(List<BasMemberList> data, int position){
		mPosition = position;
		if (data != null) {
			if (memberLists != null) {
				memberLists.clear();
			} else {
				memberLists = new ArrayList<BasMemberList>();
			}
			memberLists.addAll(data);
			notifyDataSetChanged();
		}
	}
	/**
	 * Appends after the current rows, with the same handling of null data as setData.
	 */
	public void addData(List<BasMemberList> data,int position){
		mPosition = position;
		if (data != null) {
			if (memberLists != null) {
				memberLists.addAll(data);
			} else {
				memberLists = new ArrayList<BasMemberList>();
			}
			notifyDataSetChanged();
		}
	}
	private static class ViewHolder{
		RoundedImageView iv_player;
		TextView tv_player_rank;
		TextView tv_player_name;
		TextView tv_sort_player;
	}
}
