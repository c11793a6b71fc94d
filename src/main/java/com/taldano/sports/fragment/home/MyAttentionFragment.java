/*
 * Shows the current user's followed events as a picture list and opens the matching screen when an
 * item is tapped. onLoadNetworkData calls loadData, which requests the list for the current user
 * id from ServiceProvider. The response is parsed with gson and, when ServiceError reports no
 * error and the fragment is attached, the list is updated on the UI thread. The same step saves
 * the followed event ids to SettingManager. The back button closes the hosting activity.
 */
package com.taldano.sports.fragment.home;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.data.AttentionListData;
import com.taldano.sports.fragment.adapter.CommonAdapter;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.fragment.event.EventFragment;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.SettingManager;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.view.GreatListView;
import com.taldano.sports.view.TopActionBar;
import com.meltavex.mobile.android.img.recycling.LoadOptions;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.utils.AppInfo;

import java.util.HashSet;
import java.util.Set;

public class MyAttentionFragment extends BaseFragment {

	private GreatListView listView;
	private int pagNum = 1;
	private int pagSize = 20;

	private CommonAdapter<AttentionListData.EVentData> adapter;

	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_home_event_layout;
	}

	@Override
	protected void onInitView() {

		TopActionBar actionBar = (TopActionBar) containerView
				.findViewById(R.id.topactionbar);
		actionBar.setTitle("我的关注");

		actionBar.showButtonImage(R.drawable.icon_back_white,
				1);

		actionBar
				.setLeftButtonClickListener(new TopActionBar.OnLeftButtonClickListener() {

					@Override
					public void onLeftButtonClick(View v) {
						getActivity().finish();
					}
				});

		listView = (GreatListView) containerView
				.findViewById(R.id.event_picture_list);

		// Neither pull refresh nor load-more is enabled, so each load shows one unpaged response.
		listView.setPullRefreshEnable(false);

		listView.setPullLoadEnable(false);

		adapter = new CommonAdapter<AttentionListData.EVentData>(getActivity(), null,
				R.layout.item_event_layout) {

			@Override
			public void convert(CommonAdapter.ViewHolder holder, final AttentionListData.EVentData item,
					int positon) {

				if (item != null) {
					holder.setText(R.id.event_pictiure_title, item.title);

					// The content text is removed and the title hidden while keeping its space, so
					// only the picture shows.
					holder.getView(R.id.event_pictiure_content).setVisibility(
							View.GONE);

					holder.getView(R.id.event_pictiure_title).setVisibility(
							View.INVISIBLE);

					LoadOptions options = new LoadOptions();
					options.imageOnFail = R.drawable.default_picture;
					options.defaultImageResId = R.drawable.default_picture;
					// Images are sized to the portrait screen width minus 40 dp, by 160 dp tall.
					options.setSize(AppInfo.screenWidthForPortrait
							- Methods.dp2px(40), Methods.dp2px(160));
					holder.setAutoAttachRecyclingImageView(R.id.event_pictiure,
							item.img, options);
					holder.getConvertView().setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									// Id 1 opens the basketball screen and id 2 the football
									// screen; any other id opens EventFragment titled with the
									// item title. Every branch stores the id in UserInfo.
									if (item.id == 1) {
										TerminalActivity.showFragment(AppInfo
												.getContext(),
												BasketBallFragement.class, null);

										UserInfo.getInstance().setEventId(1);

									} else if (item.id == 2) {
										TerminalActivity.showFragment(AppInfo
												.getContext(),
												FootBallFragment.class, null);

										UserInfo.getInstance().setEventId(2);
									} else {
										UserInfo.getInstance().setEventId(
												item.id);
										Bundle bundle = new Bundle();
										bundle.putString("title",
												item.title);

										TerminalActivity.showFragment(AppInfo
												.getContext(),
												EventFragment.class, bundle);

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

	private void loadData(boolean isRefrsh) {

		ServiceProvider.getAttentList(
				UserInfo.getInstance().getCurrentUserId(), new INetResponse() {

					@Override
					public void response(INetRequest req, JsonValue obj) {

						if (obj instanceof JsonObject) {
							final JsonObject ret = (JsonObject) obj;
							final AttentionListData attentionListData = gson
									.fromJson(ret.toJsonString(),
											AttentionListData.class);

							// Comparing as text works whatever type code has; this code only adds
							// a toast, and processing continues.
							if ("-98".equals(attentionListData.code + "")) {
								Methods.showToast(R.string.error_network);
							}

							if (ServiceError.noError(ret, true)) {
								// Once the fragment is detached there is no activity to post to,
								// so the method returns before the UI post and before the final
								// refresh calls.
								if (getActivity() == null) {
									return;
								}
								getActivity().runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// Replaces the adapter data, then rebuilds the saved set
										// of followed ids as strings. Duplicates collapse, so ids
										// 3, 3 and 7 are stored as {"3","7"}.
										if (attentionListData != null && attentionListData.data != null) {
											adapter.setData(attentionListData.data);
											Set<String> set = new HashSet<String>();
											for(int i=0;i<attentionListData.data.size();i++){
												String attentId = attentionListData.data.get(i).id + "";
												Log.i("devlog", attentId);
												set.add(attentId);
											}
											SettingManager.getInstance()
											.setAttentInfo(
													set);
										}
										else
										{
											// A successful response without data leaves the old
											// rows in place and only ends the refresh state.
											listView.stopRefresh();
											listView.showEmptyError(false);
										}
									}
								});

							}
							
							
							// Reached for every JsonObject response, error or not, right after any
							// UI update has been queued.
							listView.stopRefresh();
							listView.showEmptyError(false);
						}
					}
				});
	}
}
