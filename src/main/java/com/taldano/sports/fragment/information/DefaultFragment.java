/*
 * Shows a paged list of information items for the page id passed in the "PAGE" argument.
 * Pull-to-refresh, a tab click or loadDate(false) resets to page 1, and the results replace the
 * adapter's rows. Load-more, or loadDate(true), requests the next page and appends its rows. The
 * loadMode and pageNum fields are shared between the request and its response callback. pageNum
 * only advances when a response arrives carrying a non-null news list.
 */
package com.taldano.sports.fragment.information;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.taldano.sports.R;
import com.taldano.sports.data.InformationItemData;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.view.GreatListView;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.utils.AppInfo;

import java.util.List;

public class DefaultFragment extends BaseFragment  implements GreatListView.GListViewListener{
	private RelativeLayout defaultView;
	private GreatListView mListView;
	private DefaultListAdapter mAdapter;
	/**
	 * Raw "PAGE" argument, parsed with Integer.valueOf on every load, so it must be set and hold a
	 * numeric string before loadDate runs.
	 */
	private String mPage;
	/**
	 * Mode of the most recent request; the response callback reads it to choose between appending
	 * and replacing rows.
	 */
	private boolean loadMode;
	/**
	 * Next page to request, starting at 1 after each refresh.
	 */
	private int pageNum = 1;
	private int pageSize = 20;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mPage = getArguments().getString("PAGE");
		}
	}
	
	@Override
	public void onRefresh() {
		loadDate(false);
	}

	@Override
	public void onLoadMore() {
		loadDate(true);
	}

	@Override
	public void onDeleteItem(int position) {
	}
	
	/**
	 * The refresh animation starts only when no pull refresh is already showing, but the reload
	 * runs in both cases.
	 */
	public void onTabclick(){
		if(!mListView.isPullRefreshing()){
			mListView.callRefreshAnim();
		}
		AppInfo.getUIHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadDate(false);
			}
		}, 100);
	}

	/**
	 * Example: a refresh sets pageNum to 1, and two responses with data raise it to 3, so the next
	 * load-more asks for page 3 with 20 items.
	 */
	public void loadDate(boolean mode) {
		loadMode = mode;
		
		if (!loadMode) {
			pageNum=1;
		}
		Log.i("defaulinfor","loadMore  = "+loadMode+"  pagenum = " +pageNum);
		ServiceProvider.getInformationData(Integer.valueOf(mPage), pageNum, pageSize, response);
	}

	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_default;
	}

	@Override
	protected void onInitView() {
		defaultView = (RelativeLayout)containerView.findViewById(R.id.default_view);
        mListView = (GreatListView)containerView.findViewById(R.id.home_list);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setmAheadPullUpCount(5);
        mListView.setFooterDividersEnabled(false);
        mListView.setHeaderDividersEnabled(false);
        mListView.setGListViewListener(this);
        mAdapter = new DefaultListAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        
	}
	
	/**
	 * Parses the JSON into InformationItemData before the error check, and only touches views
	 * through runOnUiThread when the fragment still has an activity.
	 */
	private INetResponse response = new INetResponse() {

		@Override
		public void response(INetRequest req, JsonValue response) {
			dismissProgressBar();
			if (!(response instanceof JsonObject)) {
				return;
			}
			JsonObject ret = (JsonObject) response;
			final InformationItemData messageItemData = gson.fromJson(ret.toJsonString(), InformationItemData.class);
			if (ServiceError.noError(ret, true)) {
				if (getActivity() == null) {
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(messageItemData.data != null
								&&messageItemData.data.newsList != null
								&&messageItemData.data.newsList != null){
							defaultView.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
							mListView.setFooterViewVisible(true);
							InformationItemData.Data data = messageItemData.data;
							List<InformationItemData.InformationItem> newsList = data.newsList;
							// Advances even when the returned list is empty, so a later load-more
							// asks for the page after it.
							pageNum++;
							if(loadMode){
								mAdapter.addDataAndNotify(newsList);
							}else{
								mAdapter.setDataAndNotify(newsList);
							}
							// An empty page keeps the rows already shown and sets the footer text
							// instead.
							if (newsList.size() < 1) {
								mListView.setFooterText("没有更多了");
							}
						}else{
							// With no data block, a refresh shows the empty message, while
							// load-more only stops its footer animation.
							if(!loadMode){
								mListView.stopRefresh();
								mListView.showWhiteEmptyError("暂无资讯");
							}else{
								mListView.stopLoadMore();
							}
						}
					}
				});
			}
			if(loadMode){
				mListView.stopLoadMore();
			}else{
				mListView.stopRefresh();
			}
			mListView.showWhiteEmptyError("暂无资讯");
		}
	};
}
