/*
 * Builds the football home screen. It uses id 2 for the saved team set and for the message
 * request, and FootRankFragment for rankings. onStart sets the team button's label and fetches the
 * newest message for the notice; the team set and messageId it leaves behind are what onClick
 * reads. isTheSameDay separately compares a timestamp string with the current day.
 */
package com.taldano.sports.fragment.home;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.activity.TerminalLoginActivity;
import com.taldano.sports.data.MessageItemData;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.fragment.createteam.CreateOrAddTeamFragment;
import com.taldano.sports.fragment.enroll.Enroll_selectFragment;
import com.taldano.sports.fragment.enroll.HomeEnrollOrderFragment;
import com.taldano.sports.fragment.login.LoginFragment;
import com.taldano.sports.fragment.matchday.MatchdayFragment;
import com.taldano.sports.fragment.message.MessageDetailFragment;
import com.taldano.sports.fragment.rank.FootRankFragment;
import com.taldano.sports.fragment.teaminformation.TeamInformation;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.SettingManager;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.view.UpMarqueeTextView;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.utils.AppInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FootBallFragment extends BaseFragment implements View.OnClickListener
{

	private UpMarqueeTextView upMarqueeTextView;
	private TextView joinTeamTextView;
	private TextView importantNotice;
	private final String TAG = "FootBallFragment";
	private List<MessageItemData.MessageItem> itemList;
	int index = 0;
	/**
	 * Starts empty and is replaced on each onStart while a user is logged in.
	 */
	Set<String> footballSet = new HashSet<String>();

	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_home_football_layout;
	}

	@Override
	protected void onPreConfigured() {
		// Keeps the soft keyboard hidden, and stops the window from resizing or panning if a
		// keyboard does open.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
		        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
	}

	@Override
	protected void onInitView() {
		joinTeamTextView = (TextView) containerView.findViewById(R.id.join_team_text);
		importantNotice = (TextView) containerView.findViewById(R.id.improtant_notice);
		upMarqueeTextView = (UpMarqueeTextView) containerView.findViewById(R.id.notice_home);
		containerView.findViewById(R.id.matchday_text).setOnClickListener(this);
		containerView.findViewById(R.id.rank_text).setOnClickListener(this);
		containerView.findViewById(R.id.order_text).setOnClickListener(this);
		containerView.findViewById(R.id.enroll_text).setOnClickListener(this);
	}

	@Override
	protected void onInitListener() {
		super.onInitListener();
		joinTeamTextView.setOnClickListener(this);
		// The scrolling title is clickable before any message arrives, so an early tap opens the
		// detail screen with id "0". The message callback later sets or clears this listener.
		upMarqueeTextView.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		if (UserInfo.getInstance().isLogin()) {
			// Uses id 2, the id HomeEventFragment stores as event id before opening this screen. A
			// non-empty set labels the button as the user's own team.
			footballSet = SettingManager.getInstance().getTeamInfoSet(UserInfo.getInstance().getCurrentUserId(), 2);
			if (footballSet != null && footballSet.size() > 0) {
				joinTeamTextView.setText(getString(R.string.home_my_team));
			} else {
				joinTeamTextView.setText(getString(R.string.home_creat_team));
			}
		} else {
			joinTeamTextView.setText(getString(R.string.home_creat_team));
		}

		// Requests messages with id 2. The reply fills the notice line or hides it.
		ServiceProvider.getMessageData(2, 0, 0, new INetResponse() {
			@Override
			public void response(INetRequest req, final JsonValue obj) {
				if (obj instanceof JsonObject) {
					JsonObject ret = (JsonObject) obj;
					final MessageItemData messageItemData = gson.fromJson(ret.toJsonString(), MessageItemData.class);

					// The activity is read once, so the null test and the runOnUiThread call use
					// the same reference. A reply that arrives after the fragment has detached is
					// dropped.
					final Activity activity = getActivity();
					if (ServiceError.noError(ret, true) && activity != null) {
						// Views may only be changed on the UI thread, so the update is posted
						// there.
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (messageItemData.data != null
								        && messageItemData.data.item != null
								        && messageItemData.data.item.size() > 0) {
									MessageItemData.Data data = messageItemData.data;
									itemList = data.item;
									if (itemList != null && itemList.size() > 0) {
										index = 0;
										// The notice shows the newest message, and a tap opens that message.
										messageId = itemList.get(index).id;
										upMarqueeTextView.setText(itemList.get(index).title);
										upMarqueeTextView.setVisibility(View.VISIBLE);

										importantNotice.setText(getString(R.string.important_notice));
										upMarqueeTextView.setVisibility(View.VISIBLE);
										importantNotice.setVisibility(View.VISIBLE);
										upMarqueeTextView.setOnClickListener(FootBallFragment.this);
										importantNotice.setOnClickListener(FootBallFragment.this);
									}
								} else {
									// Without any message, both notice views are hidden but keep
									// their layout space, and their listeners are removed so taps
									// do nothing.
									upMarqueeTextView.setVisibility(View.INVISIBLE);
									importantNotice.setVisibility(View.INVISIBLE);
									upMarqueeTextView.setOnClickListener(null);
									importantNotice.setOnClickListener(null);
								}
							}
						});
					}
				}
			}

		});
		super.onStart();
	}

	/**
	 * Parses data with the pattern yyyy-MM-dd hh:mm:ss and compares it with the current time in
	 * the default time zone. Text that fails to parse prints the stack trace and returns false.
	 */
	public boolean isTheSameDay(String data) {
		boolean flag = false;
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		try {
			Date mDate1 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(data);
			Date mDate2 = new Date();
			c1.setTime(mDate1);
			c2.setTime(mDate2);
			// The checks are nested, so year, month and day of month must all match for true.
			// Hours, minutes and seconds play no part.
			if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) {
				if (c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)) {
					if (c1.get(Calendar.DATE) == c2.get(Calendar.DATE)) {
						flag = true;
					}
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return flag;
	}

	private final int TIME = 3 * 1000;
	/**
	 * Holds the id of the message shown in the notice. It is 0 until the message callback stores
	 * one, and it is sent as text to MessageDetailFragment.
	 */
	int messageId;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onLoadNetworkData() {
	}

	/**
	 * onLoadNetworkData has an empty body here, so selecting the tab triggers no request. The
	 * notice refreshes in onStart.
	 */
	public void onTabSelected() {
		onLoadNetworkData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.improtant_notice:
			// Either notice view opens the message whose id was stored last.
			case R.id.notice_home:

				Bundle bundle = new Bundle();
				bundle.putString(MessageDetailFragment.MESSAGE_ID, "" + messageId);
				TerminalActivity.showFragment(context, MessageDetailFragment.class, bundle);

				break;
			case R.id.join_team_text:
				// Users who aren't logged in go to login. Logged-in users with no football team go
				// to team creation, and those with one go to team information.
				if (UserInfo.getInstance().isLogin()) {
					if (footballSet != null && footballSet.size() > 0) {
						String data = "";
						Iterator<String> iterator = footballSet.iterator();
						// Only the entry from the last iteration survives, and HashSet iteration
						// order is not defined, so with several teams any one of them may be used.
						while (iterator.hasNext()) {
							data = iterator.next();
							Log.i("jdoe", data);
						}
						// Entries are comma-separated with the team id first, so "7,abc" gives
						// teamId "7". The string "," splits to an empty array because trailing
						// empty strings are dropped, so the length check skips it. An entry
						// without a comma opens nothing.
						if (data.contains(",")) {
							if (data.split(",").length >= 1) {
								String[] ss = data.split(",");
								String teamId = ss[0];
								// The event id is taken from UserInfo rather than from this
								// fragment, and is passed as text.
								String eventId = "" + UserInfo.getInstance().getEventId();
								Bundle bundle1 = new Bundle();
								bundle1.putString("teamId", teamId);
								bundle1.putString("eventId", eventId);
								bundle1.putBoolean("index", false);
								TerminalActivity.showFragment(AppInfo.getContext(), TeamInformation.class, bundle1);
							}
						}
					} else {
						TerminalActivity.showFragment(context, CreateOrAddTeamFragment.class, null);
					}
				} else {
					Bundle bundle1 = new Bundle();
					bundle1.putBoolean(LoginFragment.SHOW_FROM_EXPERIENCE, true);
					TerminalLoginActivity.showFragment(AppInfo.getContext(), LoginFragment.class, bundle1);
				}

				break;
			case R.id.enroll_text:
				TerminalActivity.showFragment(context, Enroll_selectFragment.class, null);
				break;
			case R.id.matchday_text:
				TerminalActivity.showFragment(AppInfo.getContext(), MatchdayFragment.class, null);
				break;
			case R.id.rank_text:
				TerminalActivity.showFragment(context, FootRankFragment.class, null);
				break;
			case R.id.order_text:
				TerminalActivity.showFragment(AppInfo.getContext(), HomeEnrollOrderFragment.class, null);
				break;
			default:
				break;
		}
	}

}
