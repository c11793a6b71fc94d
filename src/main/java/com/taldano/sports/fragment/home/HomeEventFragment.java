/*
 * Lists events from ServiceProvider.getEventsList and opens a screen for the tapped one.
 * Pull-to-refresh and tab selection both reach loadData, which asks for page 1 of 20 every time
 * and replaces the adapter's contents; load-more is switched off. A tap stores the event id in
 * UserInfo, which the basketball and football screens read when they open team information.
 */
package com.taldano.sports.fragment.home;

import android.os.Bundle;
import android.view.View;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.data.HotEventData;
import com.taldano.sports.fragment.adapter.CommonAdapter;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.fragment.event.EventFragment;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.UmengStatistics;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.view.GreatListView;
import com.taldano.sports.view.TopActionBar;
import com.meltavex.mobile.android.img.recycling.LoadOptions;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.utils.AppInfo;

public class HomeEventFragment extends BaseFragment {

	private GreatListView listView;
	/**
	 * Neither value is ever changed, so every load fetches the first page of 20 items.
	 */
	private int pagNum = 1;
	private int pagSize = 20;

	private CommonAdapter<HotEventData.Data.EVentData> adapter;

	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_home_event_layout;
	}

	@Override
	protected void onInitView() {
		listView = (GreatListView) containerView.findViewById(R.id.event_picture_list);
		((TopActionBar) containerView.findViewById(R.id.topactionbar)).setSeperatorShow(true);
		listView.setPullRefreshEnable(true);
		listView.setGListViewListener(new GreatListView.GListViewListener() {
			@Override
			public void onRefresh() {
				onLoadNetworkData();
			}

			@Override
			public void onLoadMore() {
			}

			@Override
			public void onDeleteItem(int position) {

			}
		});
		listView.setPullLoadEnable(false);
		// The adapter starts with no data and is filled only by loadData's posted update.
		adapter = new CommonAdapter<HotEventData.Data.EVentData>(getActivity(), null, R.layout.item_event_layout) {
			@Override
			public void convert(CommonAdapter.ViewHolder holder, final HotEventData.Data.EVentData item, int positon) {
				if (item != null) {
					holder.setText(R.id.event_pictiure_title, item.title);
					// Only the image stays visible. The content view is removed from the layout,
					// and the title is hidden but keeps its space.
					holder.getView(R.id.event_pictiure_content).setVisibility(View.GONE);
					holder.getView(R.id.event_pictiure_title).setVisibility(View.INVISIBLE);
					LoadOptions options = new LoadOptions();
					options.imageOnFail = R.drawable.default_picture;
					options.defaultImageResId = R.drawable.default_picture;
					// Requests the image at screen width less Methods.dp2px(40) and at a height of
					// Methods.dp2px(160). The default picture shows while loading and on failure.
					options.setSize(AppInfo.screenWidthForPortrait - Methods.dp2px(40), Methods.dp2px(160));
					holder.setAutoAttachRecyclingImageView(R.id.event_pictiure, item.img, options);

					holder.getConvertView().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Ids 1 and 2 open the basketball and football home screens. Any other
							// id opens EventFragment with the event's title under "title" and logs
							// a statistics click. Every branch records the id in UserInfo.
							if (item.id == 1) {
								TerminalActivity.showFragment(AppInfo.getContext(), BasketBallFragement.class, null);
								UserInfo.getInstance().setEventId(1);
							} else if (item.id == 2) {
								TerminalActivity.showFragment(AppInfo.getContext(), FootBallFragment.class, null);
								UserInfo.getInstance().setEventId(2);
							} else {
								UserInfo.getInstance().setEventId(item.id);
								Bundle bundle = new Bundle();
								bundle.putString("title", item.title);
								TerminalActivity.showFragment(AppInfo.getContext(), EventFragment.class, bundle);
								UmengStatistics.clickEvent(HomeEventFragment.this.getActivity(), "um_activity_activity");
							}
						}
					});

				}
			}
		};
		listView.setAdapter(adapter);
	}

	@Override
	protected void onLoadNetworkData() {
		loadData(true);

		super.onLoadNetworkData();
	}

	public void onTabSelected() {
		// Starts the refresh animation only if one is not already running, then loads on the UI
		// handler 100 ms later.
		if (!listView.isPullRefreshing()) {
			listView.callRefreshAnim();
		}
		
		AppInfo.getUIHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadData(true);
			}
		}, 100);
	}

	private void loadData(final boolean isRefrsh) {
		ServiceProvider.getEventsList(pagNum, pagSize, new INetResponse() {
			@Override
			public void response(INetRequest req, final JsonValue obj) {
				if (obj instanceof JsonObject) {
					JsonObject ret = (JsonObject) obj;
					final HotEventData hotEventData = gson.fromJson(ret.toJsonString(), HotEventData.class);
					// A code of -98, compared as text, shows the network-error toast. The
					// ServiceError check below still runs afterwards.
					if ("-98".equals(hotEventData.code + "")) {
						Methods.showToast(R.string.error_network);
					}
					if (ServiceError.noError(ret, true)) {
						// The adapter is changed on the UI handler. If the data block is missing,
						// that runnable stops the refresh and shows the empty state instead.
						AppInfo.getUIHandler().post(new Runnable() {
							@Override
							public void run() {
								if (hotEventData != null && hotEventData.data != null) {
									adapter.setData(hotEventData.data.data);
								} else {
									listView.stopRefresh();
									listView.showEmptyError(false);
								}
							}
						});
					}
					// These two calls run for every JSON reply, whatever the error check returned.
					// They are not posted, so they run before the posted adapter update.
					listView.stopRefresh();
					listView.showEmptyError(false);
				}
			}
		});
	}
}
