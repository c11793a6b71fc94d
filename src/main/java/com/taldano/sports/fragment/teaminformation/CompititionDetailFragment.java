/*
 * Shows one match's details from the fragment arguments and a network request. onInitView finds
 * every view, sets mChoseBasket from the "eventId" argument, then calls initData, which copies the
 * arguments into fields and fills the header: date, match type, venue, status, score and result
 * markers. onLoadNetworkData later sends the team ids and item id and parses the reply into
 * FootMatchDetail on the UI thread. The reply fills either two player lists or the per-team stat
 * rows, and that callback reads the fields and mChoseBasket set earlier.
 */
package com.taldano.sports.fragment.teaminformation;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.data.FootMatchDetail;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.ServiceError;
import com.meltavex.mobile.android.img.recycling.view.RoundedImageView;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;

public class CompititionDetailFragment extends BaseFragment {
	private int guestTeamId;
	private int homeTeamId;
	private String homeTeamName;
	private String homeTeamLogo;
	private String guestTeamName;
	private String guestTeamLogo;
	/**
	 * Match state from the arguments: 1 renders as not started, 2 as finished with score and
	 * result rows, and 3 or any other value as cancelled.
	 */
	private int status;
	private int itemId;
	/**
	 * Zero hides the penalty line under the score; any other value shows it.
	 */
	private int hasPenalty;
	private int matchType;
	/**
	 * Penalty goals are counted inside the totals below, so initData subtracts them to get the
	 * regular-time result.
	 */
	private int homeTeamPenalty;
	private int guestTeamPenalty;
	private int homeTeamScore;
	private int guestTeamscore;
	private String playTime;
	private String venueName;
	private ListView lv_com_detail;
	/**
	 * Result block (ll_com_detail), visible only for status 2.
	 */
	private LinearLayout linearLayout;
	private TextView tv_event_name;
	private TextView tv_time;
	private TextView tv_match_style;
	private TextView tv_match_local;
	private TextView tv_match_status;
	private TextView tv_score;
	private TextView tv_kick;
	private TextView tv_home_name;
	private TextView tv_guest_name;
	private TextView tv_kick_win;
	private TextView tv_shoot_home;
	private TextView tv_shoot_guest;
	private TextView tv_kick_home;
	private TextView tv_kick_guest;
	private TextView tv_corner_home;
	private TextView tv_corner_guest;
	private TextView tv_free_home;
	private TextView tv_free_guest;
	private TextView tv_yellow_home;
	private TextView tv_yellow_guest;
	private TextView tv_red_home;
	private TextView tv_red_guest;
	private TextView tv_foul_home;
	private TextView tv_foul_guest;
	private TextView tv_home_nam;
	private TextView tv_guest_nam;
	private TextView tv_data_title;
	private LinearLayout ll_player_data;
	private LinearLayout ll_bas;
	private TextView tv_normal;
	private TextView tv_normal_drawn;
	private TextView tv_guest_integral;
	private TextView tv_home_integral;
	private TextView tv_kick_integral;
	private TextView tv_kick_integral_guest;
	private RelativeLayout rl_home;
	private RelativeLayout rl_guest;
	private RelativeLayout rl_normal;
	private RelativeLayout rl_dian;
	private RelativeLayout rl_dian_guest;
	private RoundedImageView iv_home;
	private RoundedImageView iv_guest;
	private ListView lv_home_com_detail;
	/**
	 * True only when the "eventId" argument is "1". It selects the title, which data section is
	 * visible, the penalty wording and how the network reply is rendered.
	 */
	private boolean mChoseBasket;

	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_competition_detail;
	}

	@Override
	protected void onInitView() {
		// The arguments must carry "eventId", because equals is called directly on the value
		// getString returns.
		mChoseBasket = getArguments().getString("eventId").equals("1") ? true
				: false;
		lv_com_detail = (ListView) containerView
				.findViewById(R.id.lv_com_detail);
		lv_home_com_detail = (ListView) containerView
				.findViewById(R.id.lv_home_com_detail);
		linearLayout = (LinearLayout) containerView
				.findViewById(R.id.ll_com_detail);
		tv_event_name = (TextView) containerView
				.findViewById(R.id.tv_event_name);
		tv_time = (TextView) containerView.findViewById(R.id.tv_time);
		tv_match_style = (TextView) containerView
				.findViewById(R.id.tv_match_style);
		tv_match_local = (TextView) containerView
				.findViewById(R.id.tv_match_local);
		tv_match_status = (TextView) containerView
				.findViewById(R.id.tv_match_status);
		tv_score = (TextView) containerView.findViewById(R.id.tv_score);
		tv_kick = (TextView) containerView.findViewById(R.id.tv_kick);
		tv_home_name = (TextView) containerView.findViewById(R.id.tv_home_name);
		tv_guest_name = (TextView) containerView
				.findViewById(R.id.tv_guest_name);
		tv_kick_win = (TextView) containerView.findViewById(R.id.tv_kick_win);
		tv_shoot_home = (TextView) containerView
				.findViewById(R.id.tv_shoot_home);
		tv_shoot_guest = (TextView) containerView
				.findViewById(R.id.tv_shoot_guest);
		tv_kick_home = (TextView) containerView.findViewById(R.id.tv_kick_home);
		tv_kick_guest = (TextView) containerView
				.findViewById(R.id.tv_kick_guest);
		tv_corner_home = (TextView) containerView
				.findViewById(R.id.tv_corner_home);
		tv_corner_guest = (TextView) containerView
				.findViewById(R.id.tv_corner_guest);
		tv_free_home = (TextView) containerView.findViewById(R.id.tv_free_home);
		tv_free_guest = (TextView) containerView
				.findViewById(R.id.tv_free_guest);
		tv_yellow_home = (TextView) containerView
				.findViewById(R.id.tv_yellow_home);
		tv_yellow_guest = (TextView) containerView
				.findViewById(R.id.tv_yellow_guest);
		tv_red_home = (TextView) containerView.findViewById(R.id.tv_red_home);
		tv_red_guest = (TextView) containerView.findViewById(R.id.tv_red_guest);
		tv_foul_home = (TextView) containerView.findViewById(R.id.tv_foul_home);
		tv_foul_guest = (TextView) containerView
				.findViewById(R.id.tv_foul_guest);
		tv_home_nam = (TextView) containerView.findViewById(R.id.tv_home_nam);
		tv_guest_nam = (TextView) containerView.findViewById(R.id.tv_guest_nam);
		tv_data_title = (TextView) containerView
				.findViewById(R.id.tv_data_title);
		iv_home = (RoundedImageView) containerView.findViewById(R.id.iv_home);
		iv_guest = (RoundedImageView) containerView.findViewById(R.id.iv_guest);
		ll_player_data = (LinearLayout) containerView
				.findViewById(R.id.ll_player_data);
		ll_bas = (LinearLayout) containerView.findViewById(R.id.ll_bas);
		tv_normal = (TextView) containerView.findViewById(R.id.tv_normal);
		tv_normal_drawn = (TextView) containerView
				.findViewById(R.id.tv_normal_drawn);
		tv_guest_integral = (TextView) containerView
				.findViewById(R.id.tv_guest_integral);
		tv_home_integral = (TextView) containerView
				.findViewById(R.id.tv_home_integral);
		tv_kick_integral = (TextView) containerView
				.findViewById(R.id.tv_kick_integral);
		tv_kick_integral_guest = (TextView) containerView
				.findViewById(R.id.tv_kick_integral_guest);
		rl_home = (RelativeLayout) containerView.findViewById(R.id.rl_home);
		rl_guest = (RelativeLayout) containerView.findViewById(R.id.rl_guest);
		rl_normal = (RelativeLayout) containerView
				.findViewById(R.id.rl_normal);
		rl_dian = (RelativeLayout) containerView.findViewById(R.id.rl_dian);
		rl_dian_guest = (RelativeLayout) containerView
				.findViewById(R.id.rl_dian_guest);
		ScrollView sv = (ScrollView) containerView.findViewById(R.id.sv);
		sv.smoothScrollTo(0, 20);

		// initData writes into the views, so it must run after every findViewById above. The
		// branch after it then sets the title and shows exactly one of ll_bas or ll_player_data.
		initData();
		if (mChoseBasket) {
			tv_event_name.setText("江湖篮球大擂台");
			tv_data_title.setText("个人数据");
			ll_bas.setVisibility(View.VISIBLE);
			ll_player_data.setVisibility(View.GONE);
		} else {
			tv_event_name.setText("江湖足球大擂台");
			tv_data_title.setText("球队数据");
			ll_bas.setVisibility(View.GONE);
			ll_player_data.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		// Green placeholder text, used only when a team name argument is empty.
		SpannableStringBuilder style = new SpannableStringBuilder("待定");
		style.setSpan(
				new ForegroundColorSpan(Color.parseColor("#00FF00")),
				0,
				"待定".length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Bundle.getInt yields 0 for a missing key. So a missing matchType leaves the style text
		// unset, and a missing hasPenalty hides the penalty line.
		guestTeamId = getArguments().getInt("guestTeamId");
		homeTeamId = getArguments().getInt("homeTeamId");
		itemId = getArguments().getInt("itemId");
		status = getArguments().getInt("status");
		matchType = getArguments().getInt("matchType");
		hasPenalty = getArguments().getInt("hasPenalty");
		homeTeamPenalty = getArguments().getInt("homeTeamPenalty");
		guestTeamPenalty = getArguments().getInt("guestTeamPenalty");
		homeTeamScore = getArguments().getInt("homeTeamScore");
		guestTeamscore = getArguments().getInt("guestTeamscore");
		playTime = getArguments().getString("playTime");
		venueName = getArguments().getString("venueName");
		guestTeamName = getArguments().getString("guestTeamName");
		homeTeamName = getArguments().getString("homeTeamName");
		homeTeamLogo = getArguments().getString("homeTeamLogo");
		guestTeamLogo = getArguments().getString("guestTeamLogo");
		// Each logo loads only when its URL argument is non-null. The rounded corner uses
		// Methods.computePixelsWithDensity(70).
		if (homeTeamLogo != null) {
			iv_home.loadImage(homeTeamLogo);
			iv_home.setCornerRadius(Methods.computePixelsWithDensity(70));
		}
		if (guestTeamLogo != null) {
			iv_guest.loadImage(guestTeamLogo);
			iv_guest.setCornerRadius(Methods.computePixelsWithDensity(70));
		}
		// Only the text before the first space is shown, so a playTime of "A B" displays "A". A
		// value without a space is shown whole.
		if (!TextUtils.isEmpty(playTime)) {
			String[] split = playTime.split(" ");
			tv_time.setText(split[0]);
		}
		// Only types 1, 2 and 3 get a label; any other non-zero value leaves tv_match_style as the
		// layout set it.
		if (matchType != 0) {
			switch (matchType) {
			case 1:
				tv_match_style.setText("周擂台赛");
				break;
			case 2:
				tv_match_style.setText("月度决赛");
				break;
			case 3:
				tv_match_style.setText("年度决赛");
				break;
			}
		}
		if (!TextUtils.isEmpty(venueName)) {
			tv_match_local.setText(venueName);
		}
		if (!TextUtils.isEmpty("" + status)) {
			switch (status) {
			case 1:
				tv_match_status.setText("未开赛");

				linearLayout.setVisibility(View.GONE);
				tv_score.setText("VS");
				tv_kick.setVisibility(View.GONE);
				break;
			case 2:
				linearLayout.setVisibility(View.VISIBLE);
				// Regular-time scores are the totals minus penalty goals. Example: totals 5:4 with
				// penalties 3:2 give 2:2, a regular-time draw.
				int homeScore = homeTeamScore - homeTeamPenalty;
				int guestScore = guestTeamscore - guestTeamPenalty;
				// Only the label wording differs between the two modes; visibility is decided
				// further down.
				if (mChoseBasket) {
					tv_kick_win.setText("罚球战胜");
				} else {
					tv_kick_win.setText("点球胜");
				}
				// The penalty line reads as a prefix plus home:guest penalty goals, for example
				// 3:2.
				if (hasPenalty == 0) {
					tv_kick.setVisibility(View.GONE);
				} else {
					tv_kick.setVisibility(View.VISIBLE);
					if (mChoseBasket) {
						tv_kick.setText("含罚球战" + homeTeamPenalty + ":"
								+ guestTeamPenalty);
					} else {
						tv_kick.setText("含点球战" + homeTeamPenalty + ":"
								+ guestTeamPenalty);
					}
				}
				// A regular-time win shows only the winner's row with +300 and hides both penalty
				// markers. Home uses rl_normal and tv_normal; guest uses rl_guest and
				// tv_normal_drawn.
				if (homeScore > guestScore) {
					rl_normal.setVisibility(View.VISIBLE);
					rl_guest.setVisibility(View.GONE);
					rl_dian.setVisibility(View.GONE);
					rl_dian_guest.setVisibility(View.GONE);
					tv_home_integral.setText("+300积分");
					tv_normal.setText("常规时间胜");
				} else if (homeScore < guestScore) {
					rl_guest.setVisibility(View.VISIBLE);
					rl_normal.setVisibility(View.GONE);
					rl_dian.setVisibility(View.GONE);
					rl_dian_guest.setVisibility(View.GONE);
					tv_guest_integral.setText("+300积分");
					tv_normal_drawn.setText("常规时间胜");
				} else {
					// On a regular-time draw both rows are shown, each with +100. Example: 2:2 in
					// regular time after 5:4 totals.
					rl_guest.setVisibility(View.VISIBLE);
					rl_normal.setVisibility(View.VISIBLE);
					// After a regular-time draw, the totals decide the penalty marker: 5:4 marks
					// home. Equal totals also take this else branch but mark neither side.
					if (homeTeamScore > guestTeamscore) {
						rl_dian.setVisibility(View.VISIBLE);
						rl_dian_guest.setVisibility(View.GONE);
						tv_home_integral.setText("+100积分");
						tv_guest_integral.setText("+100积分");
						tv_normal.setText("常规时间平");
						tv_normal_drawn.setText("常规时间平");
					} else {
						// The guest marker appears only when the guest total is strictly higher.
						rl_dian_guest.setVisibility(homeTeamScore < guestTeamscore ? View.VISIBLE : View.GONE);
						rl_dian.setVisibility(View.GONE);
						tv_home_integral.setText("+100积分");
						tv_guest_integral.setText("+100积分");
						tv_normal.setText("常规时间平");
						tv_normal_drawn.setText("常规时间平");
					}
				}
				// The displayed score is the full totals, penalties included, so 5:4 in the
				// example rather than 2:2.
				tv_score.setText(homeTeamScore + ":" + guestTeamscore);
				tv_match_status.setText("已结束");
				break;
			// Status 3 and the default case render identically: result block hidden, "VS" in place
			// of a score, penalty line hidden.
			case 3:
				linearLayout.setVisibility(View.GONE);
				tv_match_status.setText("已取消");
				tv_score.setText("VS");
				tv_kick.setVisibility(View.GONE);
				break;
			default:
				linearLayout.setVisibility(View.GONE);
				tv_match_status.setText("已取消");
				tv_score.setText("VS");
				tv_kick.setVisibility(View.GONE);
				break;
			}
		}
		// An empty or null name falls back to the shared green placeholder span; the same span
		// object is set on both views.
		if (!TextUtils.isEmpty(homeTeamName)) {
			tv_home_name.setText(homeTeamName);
		} else {
			tv_home_name.setText(style);
		}
		if (!TextUtils.isEmpty(guestTeamName)) {
			tv_guest_name.setText(guestTeamName);
		} else {
			tv_guest_name.setText(style);
		}

	}

	@Override
	protected void onLoadNetworkData() {
		// The progress bar is dismissed in both ServiceError branches. A reply that is not a
		// JsonObject returns without dismissing it.
		showProgressBar();
		// Uses the ids captured by initData, so onInitView must have run before this request is
		// sent.
		ServiceProvider.sendCompititionDetailRequest(guestTeamId, homeTeamId,
				itemId, new INetResponse() {

					@Override
					public void response(INetRequest req, final JsonValue obj) {
						if (obj instanceof JsonObject) {
							final JsonObject mJsonObject = (JsonObject) obj;
							if (ServiceError.noError(mJsonObject)) {
								dismissProgressBar();
								// If the fragment is detached by the time the reply arrives,
								// getActivity is null and the reply is dropped. View updates are
								// posted to the UI thread through runOnUiThread.
								Activity activity = getActivity();
								if (activity == null) {
									return;
								}
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// The JsonObject is serialized back to a string so that
										// gson can map it onto FootMatchDetail.
										FootMatchDetail mFootMatchDetail = gson
												.fromJson(
														mJsonObject
																.toJsonString(),
														FootMatchDetail.class);
										final FootMatchDetail.Data data = mFootMatchDetail.data;
										// A reply without a data block leaves all detail views
										// untouched.
										if (data != null) {
											// With mChoseBasket, home players go to
											// lv_home_com_detail and guest players to
											// lv_com_detail, each through its own adapter.
											if (mChoseBasket) {
												tv_home_nam
														.setText(homeTeamName);
												tv_guest_nam
														.setText(guestTeamName);
												lv_home_com_detail
														.setAdapter(new ComHomeDetailAdapter(
																context,
																data.homeData));
												lv_com_detail
														.setAdapter(new ComDetailAdapter(
																context,
																data.guestData));
												// Heights are fixed after the adapters are attached,
												// because the helper returns early when a list has
												// no adapter.
												setListViewHeightBasedOnChildren(lv_home_com_detail);
												setListViewHeightBasedOnChildren(lv_com_detail);
											} else {
												// Each stat is concatenated with "" so setText
												// receives text and cannot treat the count as a
												// resource id. The code assumes homeTeam and
												// guestTeam are both present.
												tv_shoot_home
														.setText(data.homeTeam.shoot
																+ "");
												tv_shoot_guest
														.setText(data.guestTeam.shoot
																+ "");
												tv_kick_home
														.setText(data.homeTeam.shotTarget
																+ "");
												tv_kick_guest
														.setText(data.guestTeam.shotTarget
																+ "");
												tv_corner_home
														.setText(data.homeTeam.corner
																+ "");
												tv_corner_guest
														.setText(data.guestTeam.corner
																+ "");
												tv_free_home
														.setText(data.homeTeam.freeKick
																+ "");
												tv_free_guest
														.setText(data.guestTeam.freeKick
																+ "");
												tv_yellow_home
														.setText(data.homeTeam.yellowCard
																+ "");
												tv_yellow_guest
														.setText(data.guestTeam.yellowCard
																+ "");
												tv_red_home
														.setText(data.homeTeam.redCard
																+ "");
												tv_red_guest
														.setText(data.guestTeam.redCard
																+ "");
												tv_foul_home
														.setText(data.homeTeam.foul
																+ "");
												tv_foul_guest
														.setText(data.guestTeam.foul
																+ "");
											}
										}

									}
								});
							} else {
								dismissProgressBar();
							}
						}

					}

				});
	}

	/**
	 * Gives the list a fixed height equal to the sum of its rows plus the dividers between them,
	 * so every row is laid out at once. Each row is built with getView(i, null, listView) and
	 * measured with measure(0, 0), an unspecified width and height. Example: 3 rows of 40 px and a
	 * 1 px divider give 120 + 1 × 2 = 122. With zero rows the height becomes minus one divider
	 * height. A null list or null adapter leaves the layout unchanged.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		if (listView == null) {
			return;
		}
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		// The list must already have layout params, since their height field is written directly.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight())
				* (listAdapter.getCount() - 1);
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
}
