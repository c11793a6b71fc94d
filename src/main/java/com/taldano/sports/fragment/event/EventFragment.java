/*
 * Builds the event screen: a five-tab pager (introduction, sign-up, news, pictures, video) under a
 * top bar with share and follow buttons. The tab indicator reports the chosen tab, which is stored
 * in mIndex for sharing, drives the video tab's pause and resume, and hides the share icon on tabs
 * 2 to 4. Following is toggled through ServiceProvider.attentDo and mirrored in a set of followed
 * event ids that SettingManager returns for a user id. onStart reads that set to draw the follow
 * icon, and onActivityResult refreshes userId after a login so that later reads and requests use
 * the new user.
 */
package com.taldano.sports.fragment.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.taldano.sports.R;
import com.taldano.sports.activity.CommonShareActivity;
import com.taldano.sports.activity.TerminalLoginActivity;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.fragment.login.LoginFragment;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.SettingManager;
import com.taldano.sports.utils.UmengStatistics;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.view.TopActionBar;
import com.taldano.sports.view.viewpagerindicator.EventLinePageIndicator;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class EventFragment extends BaseFragment {


	/**
	 * Static, so it holds the last title set by any instance; the share action sends it as the
	 * description.
	 */
	public static String title ="";

	
	/**
	 * 活动页各标签的 FragmentPagerAdapter
	 */
	private class EventFragmentPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragmentList;

		/**
		 * The list is held as given, so the tab order is the order of fragmentList.
		 */
		public EventFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			// A null list counts as no pages.
			return fragmentList != null ? fragmentList.size() : 0;
		}

		 

	}

	private List<Fragment> fragmentList;
	private EventFragmentPagerAdapter viewPagerAdapter;

	private ViewPager viewPager;
	private EventLinePageIndicator pageIndicator;
	/**
	 * Index of the tab last reported by the indicator; 0 until the first change.
	 */
	private int mIndex;
	private EventVideoFragment eventVideoFragment;
	private TopActionBar topActionBar;
	private EventIntroduceFragment eventIntroduceFragment;
	private EventEnrollFragment eventEnrollFragment;
	/**
	 * Read once when the fragment is created; both the follow request and the saved follow set use
	 * it.
	 */
	public int eventId = UserInfo.getInstance().getEventId();
	private String userId = UserInfo.getInstance().getCurrentUserId();

	/**
	 * Request code for the login screen opened by the follow button.
	 */
	private final int LOGIN_CODE = 900;
	/**
	 * Whether the current user follows this event; set in onStart from the saved set and flipped
	 * only after the server accepts a change.
	 */
	private boolean isAttent = false;

	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_event_layout;
	}

	@Override
	protected void onInitView() {
		// Requires arguments; without a "title" key the static title keeps its earlier value.
		if (getArguments().getString("title")!=null) {
			title=getArguments().getString("title");
		}
		
		topActionBar = (TopActionBar) containerView.findViewById(R.id.topactionbar);
		topActionBar.setSeperatorShow(true);
		topActionBar.showButtonImage(R.drawable.icon_share_event, 3);
		topActionBar.showButtonImage(R.drawable.icon_attention_normal, 4);
		topActionBar.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener() {

			
			@Override
			public void onRightButtonClick(View v) {
				onAttentCLick();
			}

			

			@Override
			public void onLeftButtonClick(View view) {
				getActivity().finish();
			}

			@Override
			public void onRightButton2Click(View view) {
				Bundle bundle = new Bundle();
				String shareDes = "i动-爱运动，就用i动";
				bundle.putString("shareTitle", shareDes);
				String url;
				// Tab 1 shares the sign-up address, and every other tab shares the introduction
				// address.
				if (mIndex==1) {
					url=eventEnrollFragment.enroll_url;
				}else {
					url=eventIntroduceFragment.introduce_url;
				}
				// The sign-up address is shared as enroll_url is built, with nothing after
				// "user_id=".
				bundle.putString("url_share",url);
				bundle.putString("shareDes", title);
				CommonShareActivity.show(getActivity(), bundle, 0);
				UmengStatistics.clickEvent(getActivity(), "um_activity_share");
			}

			
		});
		
		viewPager = (ViewPager) containerView.findViewById(R.id.pager);
		// Keeps up to three pages on each side of the current one alive, so from the middle tab
		// all five stay created.
		viewPager.setOffscreenPageLimit(3);
		pageIndicator = (EventLinePageIndicator) containerView.findViewById(R.id.pager_indicator);
		// The first id is the line layout, and the next five are the tab views in pager order.
		pageIndicator.setViewIds(new int[] { R.id.discover_tab_line_layout, R.id.discover_tab_one,
				R.id.discover_tab_two, R.id.discover_tab_three, R.id.discover_tab_four, R.id.discover_tab_five });
		eventVideoFragment = new EventVideoFragment();
		eventIntroduceFragment = new EventIntroduceFragment();
		eventEnrollFragment = new EventEnrollFragment();
		fragmentList = new ArrayList<Fragment>();
		// The order added here fixes the tab indexes used in onLineChange and by the share action.
		fragmentList.add(eventIntroduceFragment);
		fragmentList.add(eventEnrollFragment);
		fragmentList.add(new EventNewsFragment());
		fragmentList.add(new EventPictureFragment());
		fragmentList.add(eventVideoFragment);

		viewPagerAdapter = new EventFragmentPagerAdapter(getFragmentManager(), fragmentList);
		viewPager.setAdapter(viewPagerAdapter);
		pageIndicator.setViewPager(viewPager);

		pageIndicator.setOnLineChangeListener(new EventLinePageIndicator.OnLineChangeListener() {

			@Override
			public void onLineChange(int index) {
				mIndex = index;
				switch (index) {
				case 0:
					// Tabs 0 to 3 pause the video fragment by hand, since the pager may keep it
					// alive while it is off screen; only tab 4 resumes it.
					if (eventVideoFragment != null) {
						eventVideoFragment.onPause();
					}
					topActionBar.showButtonImage(R.drawable.icon_share_event, 3);
					/*
					 * 点击活动详情次数统计
					 */
					UmengStatistics.clickEvent(getActivity(), "um_activity_introTab");

					break;
				case 1:
					if (eventVideoFragment != null) {
						eventVideoFragment.onPause();
					}
					topActionBar.showButtonImage(R.drawable.icon_share_event, 3);
					/*
					 * 点击活动报名次数统计
					 */
					UmengStatistics.clickEvent(getActivity(), "um_activity_signUpTab");
					break;
				case 2:
					if (eventVideoFragment != null) {
						eventVideoFragment.onPause();
					}
					topActionBar.showButtonImage(0, 3);		
					/*
					 * 点击 活动新闻 次数统计
					 */
					UmengStatistics.clickEvent(getActivity(), "um_activity_newsTab");
					break;

				case 3:
					if (eventVideoFragment != null) {
						eventVideoFragment.onPause();
					}
					topActionBar.showButtonImage(0, 3);
					/*
					 * 点击活动相册次数统计
					 */
					UmengStatistics.clickEvent(getActivity(), "um_activity_photoTab");

					break;
				case 4:
					if (eventVideoFragment != null) {
						eventVideoFragment.onResume();
					}
					topActionBar.showButtonImage(0, 3);
					/*
					 * 点击活动视频次数统计
					 */
					UmengStatistics.clickEvent(getActivity(), "um_activity_videoTab");

					break;

				default:
					break;
				}

			}
		});

	}

	/*
	 * 关注 / 取消关注
	 */
	private void onAttentCLick() {
		// A signed-out user is sent to login for LOGIN_CODE, and nothing is sent to the server.
		if (!UserInfo.getInstance().isLogin()) {

			Bundle bundle = new Bundle();
			bundle.putBoolean(LoginFragment.SHOW_FROM_EXPERIENCE, true);
			TerminalLoginActivity.showFragmentForResult(getActivity(), LoginFragment.class, bundle, LOGIN_CODE);
		} else {
			// Sends 1 to follow and 0 to unfollow, based on the state before the tap.
			int attentValue=1;
			if (isAttent) {
				attentValue=0;
			}
			int type=2;
			ServiceProvider.attentDo(eventId, attentValue, type, userId, new INetResponse() {

				@Override
				public void response(INetRequest req, JsonValue obj) {
					if (obj instanceof JsonObject) {
						JsonObject object = (JsonObject) obj;
						// Only replies without an error reach the UI update; other replies leave
						// the icon and isAttent unchanged.
						if (ServiceError.noError(object, false)) {
							final JsonObject data =  object.getJsonObject("data");
							if (getActivity() == null) {
								return;
							}
							getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if (data.getNum("code")==200) {
										// The saved set is copied into a new HashSet, so adding or
										// removing the id changes only the copy until
										// setAttentInfo stores it.
										Set<String> attentInfo = new java.util.HashSet<String>(SettingManager.getInstance().getAttentInfo(userId));
										// Ids are stored as decimal strings, for example event 12
										// as "12", matching the lookup in onStart.
										String attentid=""+eventId;
										if (isAttent) {
											topActionBar.showButtonImage(R.drawable.icon_attention_normal, 4);
											if (attentInfo.contains(attentid)) {
												attentInfo.remove(attentid);
												
											}
										}else {
											topActionBar.showButtonImage(R.drawable.icon_attention_select, 4);
											if (!attentInfo.contains(attentid)) {
												attentInfo.add(attentid);
												
											}
										}
										SettingManager.getInstance().setAttentInfo(attentInfo);
										// Flipped last, so the branch above still sees the state
										// from before the tap.
										isAttent=!isAttent;
										
									}else {
									
										Methods.showToast("操作失败");
									}

								}
							});
									
						
						}
					}
				}
			});
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==LOGIN_CODE&&resultCode==Activity.RESULT_OK) {
			// Only a successful login replaces userId; later follow requests and saved-set lookups
			// use the new id.
			userId = UserInfo.getInstance().getCurrentUserId();
		}
	}
	
	@Override
	public void onStart() {

		// Uses topActionBar, so onInitView must have run first; an id found in the user's saved
		// set shows the selected icon and marks isAttent, and any other case shows the normal
		// icon.
		Set<String> attentInfo = SettingManager.getInstance().getAttentInfo(userId);
		if (attentInfo.contains(""+eventId)) {
			
			topActionBar.showButtonImage(R.drawable.icon_attention_select, 4);
			isAttent=true;
			}else {
				topActionBar.showButtonImage(R.drawable.icon_attention_normal, 4);
				isAttent=false;				
			}
	
		
		super.onStart();
	}
}
