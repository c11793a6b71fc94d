/*
 * Backs the information list with its own item list, which setDataAndNotify replaces and
 * addDataAndNotify extends. Each row inflates the item layout once and caches its child views in a
 * ViewHolder stored as the view's tag, so recycled rows skip the findViewById lookups. Binding
 * fills the title, the date and an optional image. A click on the row opens WebVeiwActivity with
 * the item's URL and title, then records a statistics event.
 */
package com.taldano.sports.fragment.information;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.WebVeiwActivity;
import com.taldano.sports.data.InformationItemData;
import com.taldano.sports.utils.UmengStatistics;
import com.meltavex.mobile.android.img.recycling.LoadOptions;
import com.meltavex.mobile.android.img.recycling.view.AutoAttachRecyclingImageView;

import java.util.ArrayList;
import java.util.List;

public class DefaultListAdapter extends BaseAdapter {

	private List<InformationItemData.InformationItem> mData;

	private Context mContext;

	private int mScreenWidth;

	public DefaultListAdapter(Context context) {
		mData = new ArrayList<InformationItemData.InformationItem>();
		mContext = context;
		mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * A null list leaves the current rows unchanged, while an empty list clears them.
	 */
	public void setDataAndNotify(List<InformationItemData.InformationItem> newsList) {
		if (newsList != null) {
			mData.clear();			
			mData.addAll(newsList);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * New rows go after the existing ones, so pages appear in the order they are loaded.
	 */
	public void addDataAndNotify(List<InformationItemData.InformationItem> newsList) {
		if (newsList != null) {
			mData.addAll(newsList);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Inflates with no parent, then binds through setConvertView both for new views and for
	 * recycled ones.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.information_item, null);
			viewHolder.mItem=(LinearLayout) convertView.findViewById(R.id.ll_information_item);
			viewHolder.mDescribe=(TextView) convertView.findViewById(R.id.tv_information_describe);
			viewHolder.mTime=(TextView)convertView.findViewById(R.id.tv_information_time);
			viewHolder.mImage=(AutoAttachRecyclingImageView) convertView.findViewById(R.id.iv_information_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		setConvertView(viewHolder, position);
		return convertView;
	}

	private class ViewHolder {
		LinearLayout mItem;
		TextView mDescribe;
		TextView mTime;
		AutoAttachRecyclingImageView mImage;	}

	/**
	 * showView hides the item layout for every position except 0, but setNewsModelView then sets
	 * it VISIBLE in both branches, so every row ends up visible.
	 */
	private void setConvertView(ViewHolder viewHolder, int position) {
		
		showView(position == 0, viewHolder.mItem);
		
		setNewsModelView(viewHolder,mData.get(position));
	}


	/**
	 *  设置资讯模块视图
	 * */
	private void setNewsModelView(ViewHolder viewHolder, final InformationItemData.InformationItem item) {
		if(item==null){
			viewHolder.mItem.setVisibility(View.VISIBLE);
		}else{
			viewHolder.mItem.setVisibility(View.VISIBLE);
		}
		// Both title and date come from item.News, so each item must carry a non-null News.
		viewHolder.mDescribe.setText(item.News.title);
		viewHolder.mTime.setText(item.News.createDate);
		// The image view is set to GONE when there is no image name, so a recycled row does not
		// keep an earlier item's image visible.
		if(item.News.image!=null&&!TextUtils.isEmpty(item.News.image.imgName)){
			viewHolder.mImage.setVisibility(View.VISIBLE);
			// The same placeholder drawable shows while the image loads and replaces it if loading
			// fails.
			LoadOptions options = new LoadOptions();
			options.imageOnFail = R.drawable.default_picture;
			options.defaultImageResId = R.drawable.default_picture;
			viewHolder.mImage.loadImage(item.News.image.imgName, options,null);
		}else{
			viewHolder.mImage.setVisibility(View.GONE);
		}
		
		// A new listener is set on each bind and captures this position's item, so a recycled row
		// opens the item it currently shows.
		viewHolder.mItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,WebVeiwActivity.class);
				intent.putExtra(WebVeiwActivity.URL, item.h5URL);
				intent.putExtra(WebVeiwActivity.CONTENT, item.News.title);
				intent.putExtra(WebVeiwActivity.ISSHARE, true);
				mContext.startActivity(intent);
				UmengStatistics.clickEvent(mContext, "um_news_detail");
				}
		});
	
	}


	private void showView(boolean isShow, View view) {
		if (isShow) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

}
