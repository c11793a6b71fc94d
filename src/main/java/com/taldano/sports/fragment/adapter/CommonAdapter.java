package com.taldano.sports.fragment.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltavex.mobile.android.img.recycling.LoadOptions;
import com.meltavex.mobile.android.img.recycling.view.AutoAttachRecyclingImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用Adapter：every row inflates layoutId once and is bound by convert() through a ViewHolder
 * that caches the row's views by id.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	protected final int mLayoutId;
	protected LayoutInflater mInflater;

	/**
	 * @param datas may be null for an empty list
	 */
	public CommonAdapter(Context context, List<T> datas, int layoutId) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDatas = datas == null ? new ArrayList<T>() : datas;
		mLayoutId = layoutId;
	}

	/** Replaces the rows (null empties the list) and redraws. */
	public void setData(List<T> datas) {
		mDatas = datas == null ? new ArrayList<T>() : datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	/** Binds item to the row held by holder. */
	public abstract void convert(ViewHolder holder, T item, int position);

	/**
	 * Holds one row view and its child views by id; position is the row it was last bound to.
	 */
	public static class ViewHolder {
		private final SparseArray<View> mViews = new SparseArray<View>();
		private final View mConvertView;
		public int position;

		private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
			this.position = position;
			mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
			mConvertView.setTag(this);
		}

		/** The holder of convertView, or a new row when there is none to reuse. */
		public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId,
				int position) {
			if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				return new ViewHolder(context, parent, layoutId, position);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.position = position;
			return holder;
		}

		@SuppressWarnings("unchecked")
		public <V extends View> V getView(int viewId) {
			View view = mViews.get(viewId);
			if (view == null) {
				view = mConvertView.findViewById(viewId);
				mViews.put(viewId, view);
			}
			return (V) view;
		}

		public View getConvertView() {
			return mConvertView;
		}

		public ViewHolder setText(int viewId, String text) {
			TextView view = getView(viewId);
			view.setText(text);
			return this;
		}

		/** Loads url into the AutoAttachRecyclingImageView viewId. */
		public ViewHolder setAutoAttachRecyclingImageView(int viewId, String url, LoadOptions options) {
			AutoAttachRecyclingImageView view = getView(viewId);
			view.loadImage(url, options, null);
			return this;
		}
	}
}
