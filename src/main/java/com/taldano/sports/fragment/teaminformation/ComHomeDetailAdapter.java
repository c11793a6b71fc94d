/*
 * Binds one row per home-side player from FootMatchDetail.Data.HomeData with the same layout and
 * formatting as the guest-side adapter. One difference is that the name is set even when it is
 * empty. Score, rebounds, assists and fouls each get a unit suffix, and the three shot counts
 * share one cell.
 */
package com.taldano.sports.fragment.teaminformation;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.data.FootMatchDetail;

import java.util.List;

public class ComHomeDetailAdapter extends BaseAdapter{

	List<FootMatchDetail.Data.HomeData> homeData;
    Context context;
	public ComHomeDetailAdapter(Context context,List<FootMatchDetail.Data.HomeData> homeData){
		this.homeData = homeData;
		this.context = context;
	}
	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		return homeData != null&&homeData.size()!=0?homeData.size():0;
	}

	@Override
	public Object getItem(int position) {
		return homeData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call; convertView is ignored.
		View view = LayoutInflater.from(context).inflate(R.layout.item_player_detail, null);
		TextView tv_pl = (TextView) view.findViewById(R.id.tv_player_name);
		TextView tv_player_df = (TextView) view.findViewById(R.id.tv_player_df);
		TextView tv_player_sta = (TextView) view.findViewById(R.id.tv_player_sta);
		TextView tv_player_lb = (TextView) view.findViewById(R.id.tv_player_lb);
		TextView tv_player_zg = (TextView) view.findViewById(R.id.tv_player_zg);
		TextView tv_player_fg = (TextView) view.findViewById(R.id.tv_player_fg);
		FootMatchDetail.Data.HomeData homeDt = homeData.get(position);
		// Set without an emptiness check, so a null or empty name clears the text.
		tv_pl.setText(homeDt.memberName);
		// Concatenation never gives an empty string, so these guards always pass.
		if(!TextUtils.isEmpty(homeDt.score+""))
		tv_player_df.setText(homeDt.score+"分");
		// With twoScore 2, threeScore 0 and foulShot 4, the cell reads "2个/0个/4个".
		tv_player_sta.setText(homeDt.twoScore+"个/"+homeDt.threeScore+"个/"+homeDt.foulShot+"个");
		if(!TextUtils.isEmpty(homeDt.rebounds+""))
		tv_player_lb.setText(homeDt.rebounds+"个");
		if(!TextUtils.isEmpty(homeDt.assists+""))
		tv_player_zg.setText(homeDt.assists+"次");
		if(!TextUtils.isEmpty(homeDt.foul+""))
		tv_player_fg.setText(homeDt.foul+"次");
		return view;
	}


}
