/*
 * Binds football player ranking entries to list rows with a rank badge or number, name, avatar and
 * a single stat count chosen by a category index. setData replaces the backing list and addData
 * appends to it. Each stores that index before asking for a redraw. Rows have no click handler.
 */
package com.taldano.sports.fragment.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.data.PlayerRankInfo.FootMemberList;
import com.taldano.sports.utils.Methods;
import com.meltavex.mobile.android.img.recycling.LoadOptions;
import com.meltavex.mobile.android.img.recycling.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class PlayerRankAdapter extends BaseAdapter{

	Context mContext;
	List<FootMemberList> memberLists = new ArrayList<FootMemberList>();
	/**
	 * Category index, where 0 to 2 select which count is shown. Other values leave the stat label
	 * as inflated.
	 */
	int mPosition;
	public PlayerRankAdapter(Context context) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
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
		FootMemberList memberList = memberLists.get(position);
		// Shows one count with its unit suffix and no second value. For example, mPosition 0 with
		// goalsFor 7 prints "7球".
		switch (mPosition) {
		case 0:
			holder.tv_sort_player.setText(memberList.goalsFor+"球");
			break;
		case 1:
			holder.tv_sort_player.setText(memberList.assists+"次");
			break;
		case 2:
			holder.tv_sort_player.setText(memberList.card+"张");
			break;

		default:
			break;
		}
		// Positions 0 to 2 each get their own background drawable on the rank text. Later rows
		// keep the layout default.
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
		// Badge rows have blank text, and the rest show a 1-based rank, so position 5 prints "6".
		if(position ==0 || position ==1|| position ==2){
			holder.tv_player_rank.setText("");
		}else{
			holder.tv_player_rank.setText((position+1)+"");
		}
		holder.tv_player_name.setText(memberList.memberName);
		// The avatar is 40 density-scaled pixels square, using the photo drawable both as
		// placeholder and on failure.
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
	 * Replaces all rows and redraws. With null data only the category index changes.
	 */
	public void setData(List<FootMemberList> data, int position){
		mPosition = position;
		if (data != null) {
			if (memberLists != null) {
				memberLists.clear();
			} else {
				memberLists = new ArrayList<FootMemberList>();
			}
			memberLists.addAll(data);
			notifyDataSetChanged();
		}
	}
	/**
	 * Appends rows for further pages, with the same null handling as setData.
	 */
	public void addData(List<FootMemberList> data,int position){
		mPosition = position;
		if (data != null) {
			if (memberLists != null) {
				memberLists.addAll(data);
			} else {
				memberLists = new ArrayList<FootMemberList>();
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
