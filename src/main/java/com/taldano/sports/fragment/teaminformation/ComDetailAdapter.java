/*
 * Binds one row per guest-side player from FootMatchDetail.Data.GuestData, with the name, score,
 * rebounds, assists and fouls each followed by a unit suffix. twoScore, threeScore and foulShot
 * are joined into one slash-separated cell.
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

public class ComDetailAdapter extends BaseAdapter{
    Context context;
	List<FootMatchDetail.Data.GuestData> guestData;
	public ComDetailAdapter(Context context,List<FootMatchDetail.Data.GuestData> guestData){
		this.guestData = guestData;
		this.context = context;
	}
    
	@Override
	public int getCount() {
		// A null or empty list gives zero rows, so getView is never asked to index it.
		return guestData != null&&guestData.size()!=0 ? guestData.size():0;
	}

	@Override
	public Object getItem(int position) {
		return guestData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row; convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.item_player_detail, null);
		TextView tv_pl = (TextView) view.findViewById(R.id.tv_player_name);
		TextView tv_player_df = (TextView) view.findViewById(R.id.tv_player_df);
		TextView tv_player_sta = (TextView) view.findViewById(R.id.tv_player_sta);
		TextView tv_player_lb = (TextView) view.findViewById(R.id.tv_player_lb);
		TextView tv_player_zg = (TextView) view.findViewById(R.id.tv_player_zg);
		TextView tv_player_fg = (TextView) view.findViewById(R.id.tv_player_fg);
		FootMatchDetail.Data.GuestData homeDt = guestData.get(position);
		// The name is set only when it is non-empty; otherwise the layout's default text stays.
		if(!TextUtils.isEmpty(homeDt.memberName))
		tv_pl.setText(homeDt.memberName);
		// Concatenating with an empty string always yields at least one character, so each of
		// these guards passes and the text is always set.
		if(!TextUtils.isEmpty(homeDt.score+""))
			tv_player_df.setText(homeDt.score+"分");
		// With twoScore 3, threeScore 1 and foulShot 2, the cell reads "3个/1个/2个".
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
