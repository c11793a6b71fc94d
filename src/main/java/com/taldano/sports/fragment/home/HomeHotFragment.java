/*
 * Builds the hot tab of the home screen: a list of news titles with a five-page image carousel as
 * its header, filled by two separate network requests. onInitView wires the list, the header pager
 * and both adapters, then asks UserInfo to check for a version update, passing whether the stored
 * last check time falls on today. onLoadNetworkData runs on pull-to-refresh and from
 * onTabSelected. It stores events in the shared homeHotData field and hands news to the list
 * adapter. ImageAdapter reads homeHotData only when it instantiates pages, so the pager is reset
 * after each event response.
 */
package com.taldano.sports.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.activity.WebVeiwActivity;
import com.taldano.sports.data.HomeHotData;
import com.taldano.sports.data.HotNewsData;
import com.taldano.sports.fragment.adapter.CommonAdapter;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.fragment.event.EventFragment;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.SettingManager;
import com.taldano.sports.utils.UmengStatistics;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.view.GreatListView;
import com.taldano.sports.view.viewpagerindicator.CirclePageIndicator;
import com.meltavex.mobile.android.img.recycling.LoadOptions;
import com.meltavex.mobile.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.utils.AppInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HomeHotFragment extends BaseFragment{

	private GreatListView listView;

	private ViewPager mPager;

	private CommonAdapter<HotNewsData.Data.NewsData> mAdapter;

	private ImageAdapter imageAdapter;

	/**
	 * Latest parsed event response, written in the network callback and read by
	 * ImageAdapter.instantiateItem; while it is null every page shows the default picture.
	 */
	private HomeHotData homeHotData;
	
	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_home_hot_layout;
	}

	@Override
	protected void onInitView() {

		listView = (GreatListView) containerView.findViewById(R.id.home_list);

		listView.setPullRefreshEnable(true);

		// Only pull-to-refresh is used, which is why the load-more and delete callbacks are empty.
		listView.setPullLoadEnable(false);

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

		View headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.home_header_layout, null);
		mPager = (ViewPager) headView.findViewById(R.id.pager);
		CirclePageIndicator mIndicator = (CirclePageIndicator) headView
				.findViewById(R.id.indicator);
		mPager.setOffscreenPageLimit(3);
		imageAdapter = new ImageAdapter();
		mPager.setAdapter(imageAdapter);

		mIndicator.setViewPager(mPager);
		mPager.setPageTransformer(true,new ZoomOutPageTransformer());
		// Forwards touches anywhere on the header's pager layout to the ViewPager, so swipes
		// outside the pager's own bounds still turn pages.
		headView.findViewById(R.id.view_pager_layout).setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						return mPager.dispatchTouchEvent(event);
					}
				});

		listView.addHeaderView(headView);

		mAdapter = new CommonAdapter<HotNewsData.Data.NewsData>(getActivity(),
				null, R.layout.simple_item) {

			@Override
			public void convert(CommonAdapter.ViewHolder holder, final HotNewsData.Data.NewsData item,
					int positon) {
				if (item != null) {
					holder.setText(R.id.textview, item.title);
					holder.getConvertView().setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (item.h5RUL != null) {
										Intent intent = new Intent(getActivity(),
												WebVeiwActivity.class);
										intent.putExtra(
												WebVeiwActivity.URL,
												item.h5RUL);
										intent.putExtra(WebVeiwActivity.CONTENT,
												item.title);
										intent.putExtra(WebVeiwActivity.ISSHARE,
												true);
										getActivity().startActivity(intent);
										UmengStatistics.clickEvent(getActivity(),
												"um_hot_news");
									}
								}

							});
				}
			}

		};

		listView.setAdapter(mAdapter);

		// Passes true when the last version-check time is on today's date, and false when it is on
		// another day or cannot be parsed.
		UserInfo.getInstance().checkVersionUpdate(getActivity(),
				isTheSameDay(SettingManager.getInstance().getLastVersiondateTime()),
				false);
	}
		/**
		 * Compares only year, month and day of month in the default time zone, so any two times on
		 * the same calendar day match whatever their hour. A ParseException yields false, so a
		 * malformed stored value counts as a different day.
		 */
		public boolean isTheSameDay(String data){
			boolean flag = true;
			Calendar c1 = Calendar.getInstance();
			Calendar c2 = Calendar.getInstance();
			try {
				Date mDate1 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(data);//获取版本检测时间
				Date mDate2=new  Date();

				c1.setTime(mDate1);
				c2.setTime(mDate2);
				if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
						&& c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
						&& c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH)) {
					return flag;
				} else {
					flag = false;
					return flag;
				}
			} catch (ParseException e) {
				e.printStackTrace();
				flag = false;
			}
			return flag;
		}
	/**
	 * Starts the list's refresh animation unless a pull refresh is already running, then posts the
	 * load to the UI handler 100 ms later instead of running it inline.
	 */
	public void onTabSelected() {

		if (!listView.isPullRefreshing()) {
			listView.callRefreshAnim();
		}
		AppInfo.getUIHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				onLoadNetworkData();

			}
		}, 100);

	}

	@Override
	protected void onLoadNetworkData() {
		
		
		// The event response feeds only the carousel and has no error check: any JSON value is
		// parsed straight into homeHotData.
		ServiceProvider.getHotEventsList(new INetResponse() {
			
			@Override
			public void response(INetRequest req, JsonValue obj) {
				homeHotData = gson.fromJson(obj.toJsonString(),
						HomeHotData.class);
				Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Setting the same adapter again makes the pager rebuild its pages, so
						// instantiateItem runs again and reads the new homeHotData.
						mPager.setAdapter(imageAdapter);
						
					}
				});
				
			}
		});

		ServiceProvider.getHotNewsList(new INetResponse() {

			@Override
			public void response(INetRequest req, JsonValue obj) {
				if (obj instanceof JsonObject) {
					final JsonObject object = (JsonObject) obj;
					final HotNewsData hotNewsData = gson.fromJson(object.toJsonString(),
							HotNewsData.class);
					// Appending an empty string compares the code as text, whatever the type of
					// code. This code only adds a toast, and processing continues.
					if ("-98".equals(hotNewsData.code + "")) {
						Methods.showToast(R.string.error_network);
					}
					final Activity activity = getActivity();
					// The list gets new rows only when ServiceError reports no error and the
					// fragment is attached; a response without a news list just stops the refresh.
					if (ServiceError.noError(object, true) && activity != null) {
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if(hotNewsData != null && hotNewsData.data != null && hotNewsData.data.newsList != null){
									mAdapter.setData(hotNewsData.data.newsList);
								} else {
									listView.stopRefresh();
								}
							}
						});
						
					}
					
					// Posted whenever an activity exists, even after an error, so any JSON object
					// response ends the refresh indicator; a response that is not an object leaves
					// it running.
					if (activity != null) {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								listView.stopRefresh();
							}
						});
					}

				}
			}
		});
		
		super.onLoadNetworkData();

	}

	/**
	 * Five-page adapter whose views are created once in the constructor and reused on every
	 * instantiation. Page n shows event n of homeHotData when that event exists; later pages show
	 * the default picture.
	 */
	public class ImageAdapter extends PagerAdapter {

		public List<AutoAttachRecyclingImageView> viewList;

		public ImageAdapter() {
			super();
			viewList = new ArrayList<AutoAttachRecyclingImageView>();
			// Creates exactly five image views to match getCount, each using the default picture
			// as both placeholder and failure image.
			for (int i = 0; i < 5; i++) {
				AutoAttachRecyclingImageView imageView = new AutoAttachRecyclingImageView(
						getActivity());
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				final LoadOptions options = new LoadOptions();
				options.defaultImageResId = R.drawable.default_picture;
				options.imageOnFail = R.drawable.default_picture;
				options.setSize(AppInfo.screenWidthForPortrait
						- Methods.dp2px(100), Methods.dp2px(150));
				imageView.loadImage("", options, null);
				viewList.add(imageView);
			}
		}

		@Override
		public int getCount() {
			return 5;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			final LoadOptions options = new LoadOptions();
			options.defaultImageResId = R.drawable.default_picture;
			options.imageOnFail = R.drawable.default_picture;

			AutoAttachRecyclingImageView view = null;
			if (viewList.get(position) != null) {
				view = viewList.get(position);
			} else {
				view = new AutoAttachRecyclingImageView(getActivity());
				view.setScaleType(ImageView.ScaleType.FIT_XY);

			}

			// destroyItem never removes views, so a reused view may still be attached from an
			// earlier pass. Android rejects adding a child that already has a parent, so the view
			// is detached before addView.
			ViewParent vp = view.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(view);
			}

			container.addView(view);
			// Example: with three events, positions 0 to 2 get images and click handlers.
			// Positions 3 and 4 take the else branch, which clears their listeners so a handler
			// from an earlier response cannot fire.
			if (homeHotData != null && homeHotData.data != null && homeHotData.data.data != null && position < homeHotData.data.data.size()) {
				final HomeHotData.Data.EVentData eVentData = homeHotData.data.data.get(position);
				System.out.print("devlog  " + position + "  " + eVentData.img);
				view.loadImage(eVentData.img, options, null);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {


						// Only the current page reacts; tapping a partly visible neighbour does
						// nothing.
						if (position == mPager.getCurrentItem()) {
							if (!Methods.isNetworkAvaiable()) {
								Methods.showToast(R.string.error_network);
								return;
							}

							// Id 1 opens the basketball screen and id 2 the football screen. Any
							// other id opens EventFragment with the event title, and only that
							// branch logs um_hot_activity. Each branch stores the id in UserInfo.
							if (eVentData.id == 1) {
								TerminalActivity.showFragment(AppInfo.getContext(),
										BasketBallFragement.class, null);
								UserInfo.getInstance().setEventId(1);
							} else if (eVentData.id == 2) {
								TerminalActivity.showFragment(AppInfo.getContext(),
										FootBallFragment.class, null);
								UserInfo.getInstance().setEventId(2);
							} else {
								Bundle bundle = new Bundle();
								bundle.putString("title",
										eVentData.title);
								UserInfo.getInstance().setEventId(eVentData.id);
								TerminalActivity.showFragment(AppInfo.getContext(),
										EventFragment.class, bundle);
								UmengStatistics.clickEvent(getActivity(),
										"um_hot_activity");
							}
						}
					}
				});
			}else{
				view.loadImage("", options, null);
				view.setOnClickListener(null);
			}

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		@Override
		public int getItemPosition(Object object) {

			return super.getItemPosition(object);
		}

	}

}
