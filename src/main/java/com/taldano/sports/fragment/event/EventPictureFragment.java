/*
 * Lists the pictures of the current event in a pull-to-refresh list and opens a full-screen pager
 * on tap. onInitView builds the list and adapter. onLoadNetworkData, also called on refresh,
 * fetches one page of pictures, feeds the adapter and rebuilds fileList, the URL array the pager
 * receives. Paging is off: load-more is disabled and pagNum stays 1.
 */
package com.taldano.sports.fragment.event;

import android.content.Intent;
import android.view.View;

import com.taldano.sports.R;
import com.taldano.sports.data.EventPictureData;
import com.taldano.sports.fragment.adapter.CommonAdapter;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.fragment.matchday.img.ImagePagerActivity;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.view.GreatListView;
import com.meltavex.mobile.android.img.recycling.LoadOptions;
import com.meltavex.mobile.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.utils.AppInfo;

public class EventPictureFragment extends BaseFragment {

	/**
	 * Only the first page of up to 20 items is requested, since nothing advances pagNum.
	 */
	private int pagNum = 1;
	private int pagSize = 20;
	/**
	 * Read once when the fragment is constructed, so a later change of the current event is not
	 * picked up.
	 */
	private int eventId = UserInfo.getInstance().getEventId();
	public static String TAG = "EventPictureFragment";
	private CommonAdapter<EventPictureData.Data.EVentData> adapter;
	private GreatListView listView;
	/**
	 * Runs parallel to the adapter data: index i holds item i's URL, or null when that item has
	 * none. It stays null until the first successful load.
	 */
	String[] fileList = null;

	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_event_picture_layout;
	}

	@Override
	protected void onInitView() {
		listView = (GreatListView) containerView
				.findViewById(R.id.event_picture_list);
		listView.setPullRefreshEnable(true);
		listView.setGListViewListener(new GreatListView.GListViewListener() {
			@Override
			public void onRefresh() {
				onLoadNetworkData();
			}

			// Left empty because pull-to-load is disabled below, so only refresh sends a request.
			@Override
			public void onLoadMore() {

			}

			@Override
			public void onDeleteItem(int positon) {

			}
		});

		listView.setPullLoadEnable(false);
		adapter = new CommonAdapter<EventPictureData.Data.EVentData>(
				getActivity(), null, R.layout.item_event_picture_layout) {

			@Override
			public void convert(CommonAdapter.ViewHolder holder,
					EventPictureData.Data.EVentData item, final int positon) {
				if (item != null) {
					// Only the first row shows the header title, taken from EventFragment's static
					// title.
					if (positon == 0) {
						holder.setText(R.id.event_pictiure_title,
								EventFragment.title);
						holder.getView(R.id.event_pictiure_title).setVisibility(
								View.VISIBLE);
					} else {
						holder.getView(R.id.event_pictiure_title).setVisibility(
								View.GONE);
					}
					
					// The leading spaces indent the caption.
					holder.setText(R.id.event_pictiure_content,
							"     " + item.title);
					LoadOptions options = new LoadOptions();
					options.imageOnFail = R.drawable.default_picture;
					options.defaultImageResId = R.drawable.default_picture;
					// The image target is the screen width minus 40dp by 160dp; for example, if
					// dp2px(40) is 120 px on a 1080 px-wide screen, the width is 960.
					options.setSize(AppInfo.screenWidthForPortrait
							- Methods.dp2px(40), Methods.dp2px(160));
					AutoAttachRecyclingImageView imgView = (AutoAttachRecyclingImageView) holder
							.getView(R.id.event_pictiure);
					imgView.loadImage(item.url, options, null);
					imgView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The pager gets the whole URL array and the tapped row as its start
							// index, so fileList positions must line up with adapter positions.
							Intent intent = new Intent(getActivity(),
									ImagePagerActivity.class);
							intent.putExtra("image_urls", fileList);
							intent.putExtra("image_index", positon);
							intent.putExtra("image_tag", TAG);
							getActivity().startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.scale_enter, 0);
						}

					});
				}
			}
		};
		listView.setAdapter(adapter);

	}

	@Override
	protected void onLoadNetworkData() {
		// The response arrives off the UI thread, so adapter and fileList updates are posted to
		// it.
		ServiceProvider.getEventPicture(eventId, 2, pagNum, pagSize,
				new INetResponse() {
					@Override
					public void response(INetRequest req, JsonValue obj) {
						if (obj instanceof JsonObject) {
							final JsonObject ret = (JsonObject) obj;
							final EventPictureData eventPictureData = gson
									.fromJson(ret.toJsonString(),
											EventPictureData.class);
							// The code is compared as text, so a numeric -98 matches; this only
							// adds a network-error toast and does not stop processing.
							if ("-98".equals(eventPictureData.code + "")) {
								Methods.showToast(R.string.error_network);
							}
							if (ServiceError.noError(ret, true)) {
								if (getActivity() == null) {
									return;
								}
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// A reply without data stops the refresh and shows the
										// empty-error view instead.
										if (eventPictureData != null
												&& eventPictureData.data != null) {
											adapter.setData(eventPictureData.data.data);
											fileList = new String[eventPictureData.data.data
													.size()];
											for (int i = 0; i < eventPictureData.data.data
													.size(); i++) {
												if (eventPictureData.data.data
														.get(i).url != null) {
													fileList[i] = eventPictureData.data.data
															.get(i).url;
												}
											}
										} else {
											listView.stopRefresh();
											listView.showEmptyError();
										}
									}
								});
							}
							// Runs for every JsonObject reply, error or not, after the UI update
							// has been posted.
							listView.stopRefresh();
							listView.showEmptyError(false);
						}
					}
				});
	}
}
