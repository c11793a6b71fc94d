/*
 * Builds the basketball home screen. onStart sets the team button's label from the logged-in
 * user's saved team set and requests the newest message for the notice line. onClick sends each
 * tap to another screen through TerminalActivity or TerminalLoginActivity. onClick reads two
 * things that onStart and its message callback leave behind: the team set and messageId. So the
 * team and notice taps act on whatever the last onStart found.
 */
package com.taldano.sports.fragment.home;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.taldano.sports.fragment.rank.BasketBallRankFragment;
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

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BasketBallFragement extends BaseFragment implements View.OnClickListener {
	private UpMarqueeTextView upMarqueeTextView;
	private TextView joinTeamTextView;
	private TextView importantNotice;
	int index = 0;
	/**
	 * Starts empty, and only an onStart with a logged-in user replaces it with the set saved for
	 * that user.
	 */
	Set<String> basketballSet = new HashSet<String>();
	int REQUEST_CODE_PAYMENT = 500;

	private List<MessageItemData.MessageItem> itemList;
	private String teamId;
	private String eventId;
	private String memberType;
	/**
	 * Holds the id of the message shown in the notice. It stays 0 until the message callback sets
	 * it, and onClick passes it as text to MessageDetailFragment.
	 */
	int messageId;

	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_home_basketball_layout;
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
	}

	@Override
	public void onStart() {
		if (UserInfo.getInstance().isLogin()) {
			// Uses id 1, the same id HomeEventFragment stores as event id before opening this
			// screen. Any non-empty set makes the button read as the user's own team.
			basketballSet = SettingManager.getInstance().getTeamInfoSet(UserInfo.getInstance().getCurrentUserId(), 1);
			if (basketballSet !=null&&basketballSet.size() > 0) {
				joinTeamTextView.setText(getString(R.string.home_my_team));
			}else{
				joinTeamTextView.setText(getString(R.string.home_creat_team));
			}
		} else {
			joinTeamTextView.setText(getString(R.string.home_creat_team));
		}
		super.onStart();
		// Requests messages with id 1, and the response decides whether the notice line and its
		// label are shown.
		ServiceProvider.getMessageData(1, 0, 0, new INetResponse() {
			@Override
			public void response(INetRequest req, final JsonValue obj) {
				if (obj instanceof JsonObject) {
					JsonObject ret = (JsonObject) obj;
					final MessageItemData messageItemData = gson.fromJson(ret.toJsonString(), MessageItemData.class);

					// Only a response that ServiceError accepts changes the views. On an error,
					// the notice keeps whatever state it already had.
					if (ServiceError.noError(ret, true)) {
						// The reply can arrive after the fragment has left its activity, and then
						// getActivity returns null. Returning here avoids calling runOnUiThread on
						// a missing activity.
						if (getActivity() == null) {
							return;
						}
						// Views may only be changed on the UI thread, so the update is posted
						// there.
						getActivity().runOnUiThread(new Runnable() {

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
										upMarqueeTextView.setOnClickListener(BasketBallFragement.this);
										importantNotice.setOnClickListener(BasketBallFragement.this);
									}
								} else {
									// INVISIBLE keeps the notice's space in the layout. Clearing
									// both listeners means a tap no longer opens a message.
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
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onLoadNetworkData() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * onLoadNetworkData is empty in this class, so selecting the tab loads nothing. The notice is
	 * refreshed only in onStart.
	 */
	public void onTabSelected() {
		onLoadNetworkData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Both the label and the scrolling title open the message whose id the last callback
			// stored.
			case R.id.improtant_notice:
			case R.id.notice_home:

				Bundle bundle = new Bundle();
				bundle.putString(MessageDetailFragment.MESSAGE_ID, "" +messageId);
				TerminalActivity.showFragment(context, MessageDetailFragment.class, bundle);

				break;
			case R.id.join_team_text:
				// A logged-in user with saved teams goes to team information, a logged-in user
				// with none goes to team creation, and a user who isn't logged in goes to login.
				if (UserInfo.getInstance().isLogin()) {
					if (basketballSet.size() > 0) {
						String data = "";
						Iterator<String> iterator = basketballSet.iterator();
						// The loop keeps only the last entry the HashSet yields. HashSet order is
						// not defined, so with several saved teams any one of them may be picked.
						while (iterator.hasNext()) {
							data = iterator.next();
							Log.i("jdoe", data);
						}
						// Reads an entry as comma-separated with the team id first, so "12,x"
						// gives teamId "12". For "," alone, String.split drops the trailing empty
						// strings and returns an empty array, so the length check skips it. An
						// entry without a comma opens nothing.
						if (data.contains(",")) {
							if (data.split(",").length >= 1) {
								String[] ss = data.split(",");
								String teamId = ss[0];
								String eventId = "" + UserInfo.getInstance().getEventId();
								Bundle bundle1 = new Bundle();
								bundle1.putString("teamId", teamId);
								bundle1.putString("eventId",eventId);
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
				TerminalActivity.showFragment(context, BasketBallRankFragment.class, null);
				break;
			case R.id.order_text:
				TerminalActivity.showFragment(AppInfo.getContext(), HomeEnrollOrderFragment.class, null);
				break;
			default:
				break;
		}

	}

}
