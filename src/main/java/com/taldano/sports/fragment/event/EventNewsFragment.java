/*
 * Lists news items for the current event in a pull-to-refresh list. onInitView ties
 * pull-to-refresh to onLoadNetworkData and builds an adapter whose rows show an optional image,
 * the title and the date, and open the item's h5URL in WebVeiwActivity when tapped.
 * onLoadNetworkData asks ServiceProvider for one page and parses the reply with gson into
 * EventNewsData. It then replaces the adapter's data on the UI thread. Load-more is switched off
 * and onLoadMore is empty, so only page pagNum (1) with pagSize (20) items is ever requested here.
 */
package com.taldano.sports.fragment.event;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.taldano.sports.R;
import com.taldano.sports.activity.WebVeiwActivity;
import com.taldano.sports.data.EventNewsData;
import com.taldano.sports.data.EventNewsData.Data.NewsData;
import com.taldano.sports.fragment.adapter.CommonAdapter;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.UmengStatistics;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.view.GreatListView;
import com.meltavex.mobile.android.img.recycling.LoadOptions;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;

public class EventNewsFragment extends BaseFragment {

	private int pagNum = 1;
	private int pagSize = 20;
	/**
	 * Captured when the fragment is created; every request made by this instance uses this value.
	 */
	private int eventId =  UserInfo.getInstance().getEventId();
	private GreatListView listView;
	private CommonAdapter<NewsData> adapter;
	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_event_picture_layout;
	}

	@Override
	protected void onInitView() {
		listView = (GreatListView) containerView.findViewById(R.id.event_picture_list);
		listView.setPullRefreshEnable(true);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		listView.setGListViewListener(new GreatListView.GListViewListener() {
			
			@Override
			public void onRefresh() {
				onLoadNetworkData();
			}
			
			@Override
			public void onLoadMore() {}

			@Override
			public void onDeleteItem(int index) {}
		});
		
		listView.setPullLoadEnable(false);
		// Starts with no data; rows appear only after setData in the network callback.
		adapter = new CommonAdapter<NewsData>(getActivity(), null, R.layout.event_news_item) {
			
			@Override
			public void convert(ViewHolder holder, final NewsData item, int positon) {
				if(item != null){
					final LoadOptions options = new LoadOptions();
					options.imageOnFail = R.drawable.default_picture;//加载图片失败时显示的图片
					options.defaultImageResId = R.drawable.default_picture;//加载图片时显示的图片
					
					// TextUtils.isEmpty is true for both null and "", so either hides the image.
					// Visibility is set in both branches because rows are recycled, and a row
					// hidden for one item must be shown again for the next.
					if(!TextUtils.isEmpty(item.img)){
						holder.setAutoAttachRecyclingImageView(R.id.iv_information_image, item.img, options);//显示图片
						holder.getView(R.id.iv_information_image).setVisibility(View.VISIBLE);
					}else{
						holder.getView(R.id.iv_information_image).setVisibility(View.GONE);
					}
					
					holder.setText(R.id.tv_information_describe, item.title);
					holder.setText(R.id.tv_information_time, item.create_date);
					// Set again on each bind so that the click opens the item now bound to this
					// recycled row, not an earlier one.
					holder.getConvertView().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), WebVeiwActivity.class);
							intent.putExtra(WebVeiwActivity.URL, item.h5URL);
							intent.putExtra(WebVeiwActivity.CONTENT, item.title);
							intent.putExtra(WebVeiwActivity.ISSHARE, true);
							getActivity().startActivity(intent);
							UmengStatistics.clickEvent(getActivity(), "um_activity_news2detail");
						}
					});
				}
			}
		};

		listView.setAdapter(adapter);
	}

	@Override
	protected void onLoadNetworkData() {
		// 发起网络请求
		ServiceProvider.getEventNews(eventId, pagNum, pagSize, new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue obj) {
				if (obj instanceof JsonObject) {
					final JsonObject ret = (JsonObject) obj;
					final EventNewsData eventPictureData = gson.fromJson(ret.toJsonString(), EventNewsData.class);
					
					// Appending "" turns code into text whichever type it has, so a code of -98
					// matches; the toast is shown and handling continues below.
					if("-98".equals(eventPictureData.code + "")){
						Methods.showToast(R.string.error_network);
					} 
					if (ServiceError.noError(ret, true)) {
						// The fragment may be detached by the time the reply arrives; with no
						// activity there is no UI thread to post to.
						if (getActivity() == null) {
							return;
						}
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Replaces the whole list with the returned page; a reply without
								// data ends the refresh and shows the empty state instead.
								if (eventPictureData != null &&eventPictureData.data != null) {
									adapter.setData(eventPictureData.data.data);
								} else {
									listView.stopRefresh();
									listView.showEmptyError();
								}
							}
						});
					}
					
					// Runs for every JSON object reply, whether or not noError passed, so the
					// refresh spinner stops even on an error reply.
					listView.stopRefresh();
					listView.showEmptyError(false);
				}

			}

		});

	}

}
