/*
 * Shows football rankings for teams or players in one GreatListView, loading them page by page
 * from two server endpoints. Clicks on the tab buttons, the sort dropdown and the history popup
 * update shared fields: flag (team or player), identify (board kind), mPosition (sort column), and
 * loadMode with pageNum (paging). They then call initTeamData or initPlayerData, which build the
 * JSON request. teamRankResponse and playerRankResponse parse the reply with gson and fill the
 * current adapter on the UI thread, replacing rows on refresh and appending them on load-more.
 * Pull-to-refresh and load-more go through freshData, which rebuilds the request from the same
 * fields and from rb_history_search's label, so that label also acts as state.
 */
package com.taldano.sports.fragment.rank;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.data.FootTeamRankInfo;
import com.taldano.sports.data.PlayerRankInfo;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.DateFormat;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.view.GreatListView;
import com.taldano.sports.view.NetErrorView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.meltavex.mobile.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.ui.RenrenConceptDialog;
import com.meltavex.mobile.android.utils.AppInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 足球排名Fragment
 */
public class FootRankFragment extends BaseFragment implements View.OnClickListener,GreatListView.GListViewListener{
	// 布局文件
	private LinearLayout ll_down, ll_rank, ll_team, ll_player,ll_integral_odds;
	private TextView tv_total_left, tv_total_right, tv_score, tv_player_name, tv_team_name,tv_team,tv_rank,tv_win_rate,tv_player_rank,tv_sort_player;
	private ImageView iv_down,iv_help;
	private RadioButton rb_team_rank, rb_player_rank, rb_month_rank,
			rb_year_rank, rb_history_search;
	private RelativeLayout rl_back;
	private GreatListView lv_team_info;
	private ListView lv_integal;
	private AutoAttachRecyclingImageView iv_team,iv_player;
	private TeamRankAdapter mTeamRankAdapter;
	private PlayerRankAdapter mPlayerRankAdapter;
	// 历史回查弹窗选项
	private CheckBox cb_total_history, cb_year, cb_month_1, cb_month_2, cb_month_3,
			cb_month_4, cb_month_5, cb_month_6, cb_month_7, cb_month_8,
			cb_month_9, cb_month_10;
	// 历史回查弹窗选项列表
	List<CheckBox> cbList = null;

	/**
	 * The history popup. It is set to null whenever it is dismissed, so the next click on
	 * rb_history_search rebuilds it through historySearch.
	 */
	private PopupWindow popupWindow;
	/**
	 * The sort-column dropdown opened from ll_down. It is rebuilt on every click and set to null
	 * when a touch on its content dismisses it.
	 */
	private PopupWindow popupWindow1;

	/**
	 * Set to 0 by the two tab buttons and the total-board button, 1 by the month button and 2 by
	 * the history button. sort and freshData branch on it to choose the request's type and
	 * recordTime.
	 */
	private int identify = 0;;// 0:总榜，1:月度榜， 2：历史回查
	/**
	 * Recomputed before each sort or refresh from identify and the history label. It holds the
	 * value that sort passes on as the request's "type".
	 */
	private int type;// 类型：1(默认)总榜，2月度榜，3上个年度
	/**
	 * The history button's label, captured when the history popup is built. It is used to
	 * pre-check the matching check box.
	 */
	private String rbStr;

	// 页面变量声明
	private int pageNum = 1;// 页码
	/**
	 * Written only by initTeamData and initPlayerData. Both response handlers read it to choose
	 * setData or addData and stopRefresh or stopLoadMore, so the most recent request decides how a
	 * reply is handled.
	 */
	private boolean loadMode = true;// true:刷新，false:加载
	/**
	 * For teams, the dropdown's fourth entry sets 4, not 3, and freshData's team switch handles 0,
	 * 1, 2 and 4. For players the values are 0 to 2.
	 */
	private int mPosition = 0;// 排序条件（球队：0积分 1胜率 2进球 4得牌；球员：0进球 1助攻 2得牌）
	// 判断选球队还是选球员(true:选球队，false:选球员)
	private boolean flag = true;
	private boolean flag1 = true;
	// 历史回查
	String year = "" + DateFormat.getYear();// 当前年
	/**
	 * Built once when the fragment is created, without zero padding. The history popup's month
	 * labels use "yyyy-MM", so the two formats can differ for a single-digit month.
	 */
	String month = year + "-" + (DateFormat.getMonth() + 1);// 当前月
	/**
	 * Filled by historySearch with the ten months before the current one, most recent first.
	 */
	private List<String> dateList;
	private Calendar cal;

	/**
	 * Holds the NetErrorView added in onInitView. It is shown when a reply carries code -98 and
	 * hidden when a reply passes ServiceError.noError.
	 */
	private RelativeLayout defaultView;


	/**
	 * 足球积分排名
	 */
		INetResponse teamRankResponse = new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue obj) {
				// Only a JsonObject reply is handled; any other reply leaves every view as it is.
				if(obj instanceof JsonObject) {
					final JsonObject teamRankObject = (JsonObject) obj;
					final FootTeamRankInfo mRankInfo = gson.fromJson(teamRankObject.toJsonString(), FootTeamRankInfo.class);
					// A reply with code -98 shows the network error view. showDefaultView posts
					// through the UI handler, so it can be called from this callback.
					if(mRankInfo.code == -98){
						showDefaultView();
						dismissProgressBar();
					}
					// Rows are rendered only when ServiceError.noError accepts the reply. The stop
					// and showEmptyError calls below run for every JsonObject reply.
					if (ServiceError.noError(teamRankObject)){
						dismissProgressBar();
						// If the fragment is detached, the method returns here, before the list's
						// refresh or load-more state is stopped.
						if (getActivity() == null) {
							return;
						}
						// Off the UI thread, this runnable runs after the stop and showEmptyError
						// calls below. On the UI thread, runOnUiThread runs it at once.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								FootTeamRankInfo.FootTeamData mFootTeamData = mRankInfo.data;
								// A missing data block or team list leaves both the adapter and
								// the own-team row untouched.
								List<FootTeamRankInfo.FootTeamData.TeamListEntity> teamList = mFootTeamData != null ? mFootTeamData.teamList : null;
								hideDefaultView();
								if (mFootTeamData != null && teamList != null){
									// The own-team row appears only for a logged-in user whose
									// reply carries myList. The player row is always hidden in
									// team mode.
									if (UserInfo.getInstance().isLogin()){// 已登录
										if (mFootTeamData.myList == null){
											ll_team.setVisibility(View.GONE);
											ll_player.setVisibility(View.GONE);
										}else {
											ll_player.setVisibility(View.GONE);
											ll_team.setVisibility(View.VISIBLE);
											FootTeamRankInfo.FootTeamData.MyListEntity mMyListEntity = mFootTeamData.myList;
											tv_rank.setText(mMyListEntity.rank + "");
											// mPosition chooses the pair shown by
											// Methods.getStyl3: points with the win rate for 0,
											// and for every other value the chosen stat with
											// matchesPlay followed by "场".
											switch (mPosition){
												case 0:
													tv_win_rate.setText(Methods.getStyl3(mMyListEntity.point + "", mMyListEntity.winRatePercent));
													break;
												case 1:
													tv_win_rate.setText(Methods.getStyl3(mMyListEntity.winRatePercent, mMyListEntity.matchesPlay + "场"));
													break;
												case 2:
													tv_win_rate.setText(Methods.getStyl3(mMyListEntity.goalsFor, mMyListEntity.matchesPlay + "场"));
													break;
												case 3:
													tv_win_rate.setText(Methods.getStyl3(mMyListEntity.assists + "", mMyListEntity.matchesPlay + "场"));
													break;
												case 4:
													tv_win_rate.setText(Methods.getStyl3(mMyListEntity.card + "", mMyListEntity.matchesPlay + "场"));
													break;
											}

											tv_team_name.setText(mMyListEntity.team.name);
											// A null or empty logo skips loading, so iv_team keeps
											// whatever image it already had.
											if (mMyListEntity.team.logo != null && !mMyListEntity.team.logo.equals("")){
												iv_team.loadImage(mMyListEntity.team.logo);
											}
										}
									}
                                    // The footer stays hidden from onInitView until the first
                                    // successful reply.
                                    lv_team_info.setFooterViewVisible(true);
									// A refresh replaces the rows and turns pull-load on again. A
									// load-more appends the new page to the rows already shown.
									if (loadMode){
										mTeamRankAdapter.setData(teamList, mPosition);
										lv_team_info.setPullLoadEnable(true);
										// Pages hold at most 20 rows, so a shorter page is the
										// last one and the footer shows no_more. For example, 13
										// rows end the list, while exactly 20 leave the footer as
										// it was and allow another load-more.
										if (mFootTeamData.teamList.size() < 20){
											lv_team_info.setFooterText(getActivity().getResources().getString(R.string.no_more), getResources().getColor(R.color.white_e0));
										}
									}else {
										mTeamRankAdapter.addData(teamList, mPosition);
										if (mFootTeamData.teamList.size() < 20){
											lv_team_info.setFooterText(getActivity().getResources().getString(R.string.no_more), getResources().getColor(R.color.white_e0));
										}
									}

								}
							}
						});
					}
					if (loadMode){
						lv_team_info.stopRefresh();
					}else {
						lv_team_info.stopLoadMore();
					}
					lv_team_info.showEmptyError();
					dismissProgressBar();
				}
			}

		};

	/**
	 * Works like teamRankResponse but for the member list. It fills mPlayerRankAdapter and the
	 * own-player row.
	 */
	INetResponse playerRankResponse = new INetResponse() {
		@Override
		public void response(INetRequest req, JsonValue obj) {
			if(obj instanceof JsonObject) {
				final JsonObject playerRankObject = (JsonObject) obj;
				final PlayerRankInfo mPlayerRankInfo = gson.fromJson(playerRankObject.toJsonString(), PlayerRankInfo.class);
				if(mPlayerRankInfo.code == -98){
					showDefaultView();
					dismissProgressBar();
				}
				if (ServiceError.noError(playerRankObject)){
					dismissProgressBar();
					if (getActivity() == null) {
						return;
					}
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							final PlayerRankInfo.PlayerRankData mPlayerRankData = mPlayerRankInfo.data;
							List<PlayerRankInfo.FootMemberList> mFootMemberList = mPlayerRankData != null ? mPlayerRankData.memberList : null;

							hideDefaultView();
							if (mPlayerRankData != null && mFootMemberList != null) {
								// ll_team's visibility follows myList here and again inside the
								// login check. ll_player is only ever made visible in this
								// handler.
								if (mPlayerRankData.myList == null){
									ll_team.setVisibility(View.GONE);
								}else {
									ll_team.setVisibility(View.VISIBLE);
								}
								if (UserInfo.getInstance().isLogin()){// 已登录
									if (mPlayerRankData.myList == null){
										ll_team.setVisibility(View.GONE);
									}else {
										ll_team.setVisibility(View.VISIBLE);
										ll_player.setVisibility(View.VISIBLE);
										tv_player_rank.setText(mPlayerRankData.myList.rank + "");
										tv_player_name.setText(mPlayerRankData.myList.memberName);
										if (mPlayerRankData.myList.memberLogo != null && ! mPlayerRankData.myList.memberLogo.equals("")){
											iv_player.loadImage(mPlayerRankData.myList.memberLogo);
										}
										// The sort column picks the stat and unit shown: goals
										// with "球" for 0, assists with "次" for 1 and cards with
										// "张" for 2.
										switch (mPosition){
											case 0:
												tv_sort_player.setText(mPlayerRankData.myList.goalsFor + "球");
												break;
											case 1:
												tv_sort_player.setText(mPlayerRankData.myList.assists + "次");
												break;
											case 2:
												tv_sort_player.setText(mPlayerRankData.myList.card + "张");
												break;
										}
										// Ranks 1, 2 and 3 get the three badge backgrounds. Any
										// other rank has its background cleared.
										switch (mPlayerRankData.myList.rank) {
											case 1:
												tv_player_rank.setBackgroundResource(R.drawable.icon_jinpai);
												break;
											case 2:
											    tv_player_rank.setBackgroundResource(R.drawable.icon_yinpai);
												break;
											case 3:
												tv_player_rank.setBackgroundResource(R.drawable.icon_tongpai);
												break;
											default:
												tv_player_rank.setBackgroundResource(0);
												break;
										}
									}
								}
                                lv_team_info.setFooterViewVisible(true);
								if (loadMode){
									mPlayerRankAdapter.setData(mFootMemberList, mPosition);
									lv_team_info.setPullLoadEnable(true);
									// Uses the same 20-row page rule as the team handler: a
									// shorter page shows no_more.
									if (mPlayerRankData.memberList.size() < 20){
										lv_team_info.setFooterText(getActivity().getResources().getString(R.string.no_more), getResources().getColor(R.color.white_e0));
									}
								}else {
									mPlayerRankAdapter.addData(mFootMemberList, mPosition);
									if (mPlayerRankData.memberList.size() < 20){
										lv_team_info.setFooterText(getActivity().getResources().getString(R.string.no_more), getResources().getColor(R.color.white_e0));
									}
								}
							}
						}
					});
				}
				if (loadMode){
					lv_team_info.stopRefresh();
				}else {
					lv_team_info.stopLoadMore();
				}
				lv_team_info.showEmptyError();
				dismissProgressBar();
			}
		}
	};

	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_rank;
	}

	@Override
	protected void onInitView() {
		// The progress bar stays up until the first reply reaches one of the response handlers.
		showProgressBar();
		rl_back = (RelativeLayout) containerView.findViewById(R.id.rl_back);
		ll_rank = (LinearLayout) containerView.findViewById(R.id.ll_rank);
		ll_team = (LinearLayout) containerView.findViewById(R.id.ll_team);
		ll_down = (LinearLayout) containerView.findViewById(R.id.ll_down);
		ll_player = (LinearLayout) containerView.findViewById(R.id.ll_player);
		ll_integral_odds = (LinearLayout) containerView.findViewById(R.id.ll_integral_odds);

		tv_score = (TextView) containerView.findViewById(R.id.tv_score);
		tv_total_left = (TextView) containerView.findViewById(R.id.tv_total_left);
		tv_total_right = (TextView) containerView.findViewById(R.id.tv_total_right);
		tv_player_name = (TextView) containerView.findViewById(R.id.tv_player_name);
		tv_team_name = (TextView) containerView.findViewById(R.id.tv_team_name);
		tv_team = (TextView) containerView.findViewById(R.id.tv_team);
		tv_rank = (TextView) containerView.findViewById(R.id.tv_rank);
		tv_win_rate = (TextView) containerView.findViewById(R.id.tv_win_rate);
		tv_player_rank = (TextView) containerView.findViewById(R.id.tv_player_rank);
		tv_sort_player = (TextView) containerView.findViewById(R.id.tv_sort_player);

		iv_down = (ImageView) containerView.findViewById(R.id.iv_down);
		iv_help = (ImageView) containerView.findViewById(R.id.iv_help);
		iv_team = (AutoAttachRecyclingImageView) containerView.findViewById(R.id.iv_team);
		iv_player = (AutoAttachRecyclingImageView) containerView.findViewById(R.id.iv_player);

		lv_team_info = (GreatListView) containerView.findViewById(R.id.lv_team_info);

		rb_team_rank = (RadioButton) containerView.findViewById(R.id.rb_team_rank);
		rb_player_rank = (RadioButton) containerView.findViewById(R.id.rb_player_rank);
		rb_month_rank = (RadioButton) containerView.findViewById(R.id.rb_month_rank);
		rb_year_rank = (RadioButton) containerView.findViewById(R.id.rb_year_rank);
		rb_history_search = (RadioButton) containerView.findViewById(R.id.rb_history_search);
		defaultView = (RelativeLayout) containerView.findViewById(R.id.default_view);

		// Team mode is the starting state. The first request asks for the total board (type 1)
		// with sort "JF", an empty recordTime and refresh mode.
		mTeamRankAdapter = new TeamRankAdapter(context);
		lv_team_info.setAdapter(mTeamRankAdapter);
		mTeamRankAdapter.setData(null, mPosition);
		initTeamData(1, "JF", "", true);


		rb_team_rank.setOnClickListener(this);
		rb_player_rank.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		rb_month_rank.setOnClickListener(this);
		rb_year_rank.setOnClickListener(this);
		rb_history_search.setOnClickListener(this);
		ll_down.setOnClickListener(this);
		iv_help.setOnClickListener(this);

		// Pull-to-refresh works at once, but the footer stays hidden until a reply arrives.
		lv_team_info.setPullRefreshEnable(true);
		lv_team_info.setFooterViewVisible(false);
		lv_team_info.setGListViewListener(this);

		// The month tab's label uses DateFormat.getMonth() + 1, the same month as the month field.
		rb_month_rank.setText(DateFormat.getMonth() + 1 + "月度榜");

		// The reload text on the error view calls freshData(true), which requests the current
		// board and sort again from page 1.
		NetErrorView netErrorView = new NetErrorView(getActivity());
		TextView textView = (TextView) netErrorView.findViewById(R.id.list_network_error_reload_tv);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				freshData(true);
			}
		});
		defaultView.addView(netErrorView);
	}

	/**
	 * Posting through the UI handler lets the response callbacks call this from any thread.
	 */
	public void hideDefaultView() {
		AppInfo.getUIHandler().post(new Runnable() {
			@Override
			public void run() {
				defaultView.setVisibility(View.GONE);
			}
		});
	}

	public void showDefaultView() {
		AppInfo.getUIHandler().post(new Runnable() {
			@Override
			public void run() {
				defaultView.setVisibility(View.VISIBLE);
			}
		});
	}
	/**
	 * View.setBackground, used below to clear the tab backgrounds, needs API level 16, hence the
	 * lint suppression.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {

		// setCompoundDrawables draws a drawable only within bounds already set on it, so the
		// marker's bounds are set before it is attached under the selected board button.
		Drawable image = context.getResources().getDrawable(R.drawable.sanjiao);
		image.setBounds(1,1, image.getIntrinsicWidth(), image.getIntrinsicHeight());
		switch (v.getId()) {
		case R.id.iv_close_history://关闭历史回查弹窗
			popupWindow.dismiss();
			popupWindow = null;
			break;
		// Each check box maps to its index in cbList: cb_month_1 to cb_month_10 are 0 to 9,
		// cb_year is 10 and cb_total_history is 11, matching the order in historySearch.
		case R.id.cb_total_history://4：总榜回查
			historyResearch(11);
			break;
		case R.id.cb_year://3：年度榜回查
			historyResearch(10);
			break;
		case R.id.cb_month_10:
			historyResearch(9);
			break;
		case R.id.cb_month_9:
			historyResearch(8);
			break;
		case R.id.cb_month_8:
			historyResearch(7);
			break;
		case R.id.cb_month_7:
			historyResearch(6);
			break;
		case R.id.cb_month_6:
			historyResearch(5);
			break;
		case R.id.cb_month_5:
			historyResearch(4);
			break;
		case R.id.cb_month_4:
			historyResearch(3);
			break;
		case R.id.cb_month_3:
			historyResearch(2);
			break;
		case R.id.cb_month_2:
			historyResearch(1);
			break;
		case R.id.cb_month_1:
			historyResearch(0);
			break;
		// hisPosition is the last box clicked. It starts at 0 and keeps its value between popups,
		// so confirming with no click uses cb_month_1's month.
		case R.id.bt_ensure://确定按钮，用来选择当前显示哪种排名，或历史数据
			rb_history_search.setText(cbList.get(hisPosition).getText());
			// Index 11 is cb_total_history, labelled with the current year. It requests type 3
			// using the year field.
			if (hisPosition == 11) {// 总榜
				if (flag) {
					initTeamData(3, "JF", year, true);
				} else {
					initPlayerData(3, "JQ", year, true);
				}
			} else if(hisPosition == 10){// 历年
				String hisStr = cbList.get(hisPosition).getText().toString();
				if (flag) {
					initTeamData(3, "JF", hisStr.substring(0, hisStr.length() - 3), true);
				} else {
					initPlayerData(3, "JQ", hisStr.substring(0, hisStr.length() - 3), true);
				}
			} else {// 其它月度榜
                if (flag) {
                    initTeamData(2, "JF", cbList.get(hisPosition).getText().toString(), true);
                } else {
                    initPlayerData(2, "JQ", cbList.get(hisPosition).getText().toString(), true);
                }
            }
			// Dismissing also runs the popup's onDismiss listener, which sets the field to null as
			// well.
			popupWindow.dismiss();
			popupWindow = null;
			break;

		case R.id.rl_back:
			context.finish();
			break;
		// Switching to teams resets the sort to 0, restores the history label, checks the total
		// tab and sets identify to 0. It then installs a new adapter and requests the total board
		// sorted by "JF".
		case R.id.rb_team_rank://球队排名
			mPosition = 0;
			rb_history_search.setText("历史回查");
			rb_history_search.setChecked(false);
			rb_year_rank.setChecked(true);
			flag1 = true;
			identify = 0;
			tv_team.setText("球队");
			ll_integral_odds.setVisibility(View.VISIBLE);
			tv_total_left.setText("积分");
			tv_total_right.setText("/胜率");
			tv_score.setVisibility(View.GONE);
			rb_team_rank.setBackgroundResource(R.drawable.button_press);
			rb_player_rank.setBackground(null);
			mTeamRankAdapter = new TeamRankAdapter(context);
			lv_team_info.setAdapter(mTeamRankAdapter);
			mTeamRankAdapter.setData(null, mPosition);
			initTeamData(1, "JF", "", true);
			flag = true;
			break;
		// Works like the team tab, with a new player adapter, sort "JQ" and the goals header in
		// place of the points/win-rate header.
		case R.id.rb_player_rank://球员排名
			mPosition = 0;
			rb_history_search.setText("历史回查");
			rb_history_search.setChecked(false);
			rb_year_rank.setChecked(true);
            flag1 = true;
            identify = 0;
			tv_team.setText("球员");
			mPlayerRankAdapter = new PlayerRankAdapter(context);
			lv_team_info.setAdapter(mPlayerRankAdapter);
			mPlayerRankAdapter.setData(null, mPosition);
			mPlayerRankAdapter.notifyDataSetChanged();
			initPlayerData(1, "JQ", "",true);
			ll_integral_odds.setVisibility(View.GONE);
			tv_score.setVisibility(View.VISIBLE);
			tv_score.setText("进球");
			rb_team_rank.setBackground(null);
			rb_player_rank.setBackgroundResource(R.drawable.button_press);
			flag = false;
			break;
		case R.id.iv_help:
			TerminalActivity.showFragment(AppInfo.getContext(),
                    RankHelpEnroll.class, null);
			break;
		// In team mode the total board is requested as type 1 with no time. In player mode it is
		// requested as type 3 with the current year.
		case R.id.rb_year_rank://总榜
			mPosition = 0;
			rb_history_search.setText("历史回查");
            flag1 = true;
            if (flag){
            	initTeamData(1, "JF", "", true);
				ll_integral_odds.setVisibility(View.VISIBLE);
				tv_total_left.setText("积分");
				tv_total_right.setText("/胜率");
				tv_score.setVisibility(View.GONE);
            }else {
            	initPlayerData(3, "JQ", year, true);
				ll_integral_odds.setVisibility(View.GONE);
				tv_score.setVisibility(View.VISIBLE);
				tv_score.setText("进球");
            }
			rb_year_rank.setCompoundDrawables(null, null, null, image);
			rb_month_rank.setCompoundDrawables(null, null, null, null);
  			rb_history_search.setCompoundDrawables(null, null, null, null);
			identify = 0;
			break;
		// The month board always uses the month field, whatever history entry was chosen before.
		case R.id.rb_month_rank://月度榜
			mPosition = 0;
			rb_history_search.setText("历史回查");
            flag1 = true;
			if (flag){
				initTeamData(2, "JF",month, true);
				ll_integral_odds.setVisibility(View.VISIBLE);
				tv_total_left.setText("积分");
				tv_total_right.setText("/胜率");
				tv_score.setVisibility(View.GONE);
				tv_score.setText("进球");
			}else {
				initPlayerData(2, "JQ", month,true);
				ll_integral_odds.setVisibility(View.GONE);
				tv_score.setVisibility(View.VISIBLE);
				tv_score.setText("进球");
			}
			rb_year_rank.setCompoundDrawables(null, null, null, null);
			rb_month_rank.setCompoundDrawables(null, null, null, image);
 			rb_history_search.setCompoundDrawables(null, null, null, null);
			identify = 1;
			break;
		// No request is sent here; the board changes only when bt_ensure confirms a choice. The
		// popup is built only if none is open.
		case R.id.rb_history_search://历史回查
			mPosition = 0;
			if (flag){
				ll_integral_odds.setVisibility(View.VISIBLE);
				tv_total_left.setText("积分");
				tv_total_right.setText("/胜率");
				tv_score.setVisibility(View.GONE);
			}else {
				ll_integral_odds.setVisibility(View.GONE);
				tv_score.setVisibility(View.VISIBLE);
				tv_score.setText("进球");
			}
			rb_year_rank.setCompoundDrawables(null, null, null, null);
			rb_month_rank.setCompoundDrawables(null, null, null, null);
 			rb_history_search.setCompoundDrawables(null, null, null, image);
			if (popupWindow == null) {
				historySearch();
			}
			identify = 2;
			break;
		case R.id.ll_down://下拉选择
			initPopupWindow();
			break;
		}

	}

    /**
     * Builds the dropdown from scratch on each call: four team sort options in a 212dp-high window
     * or three player options in a 132dp-high one. initList pre-checks the option that matches the
     * current header.
     */
    private void initPopupWindow() {
        String[] teamIntegalStr = {"积分", "胜率", "进球", "得牌"};
        String[] playerIntegalStr = {"进球", "助攻", "得牌"};
        View popView = context.getLayoutInflater().inflate(R.layout.pop_integal_odds, null);
        lv_integal = (ListView) popView.findViewById(R.id.lv_integal);
        if (flag) {
            integalAdapter = new IntegalAdapter(teamIntegalStr);
            lv_integal.setAdapter(integalAdapter);
            initList(teamIntegalStr);
            popupWindow1 = new PopupWindow(popView, Methods.dp2px(90), Methods.dp2px(212));
            popupWindow1.setAnimationStyle(R.style.popupwindow_anim_style_scle_top);
            popupWindow1.setFocusable(true);
            popupWindow1.setOutsideTouchable(true);
            popupWindow1.showAsDropDown(iv_down, -Methods.dp2px(30), Methods.dp2px(4));
        } else {
            integalAdapter = new IntegalAdapter(playerIntegalStr);
            lv_integal.setAdapter(integalAdapter);
            initList(playerIntegalStr);
            popupWindow1 = new PopupWindow(popView, Methods.dp2px(90), Methods.dp2px(132));
            popupWindow1.setAnimationStyle(R.style.popupwindow_anim_style_scle_top);
            popupWindow1.setFocusable(true);
            popupWindow1.setOutsideTouchable(true);
            popupWindow1.showAsDropDown(iv_down, -Methods.dp2px(55), Methods.dp2px(4));
        }
        // Dismissing rotates the arrow back; roateAnimation below flips it when the dropdown
        // opens.
        popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cacleAnimation(iv_down);
            }
        });
        roateAnimation(iv_down);
        // Any touch on the popup's content view dismisses it. Returning false still passes the
        // touch on to the views underneath.
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow1 != null && popupWindow1.isShowing()) {
                    popupWindow1.dismiss();
                    popupWindow1 = null;
                }
                return false;
            }
        });
    }

    // Adapter
	private IntegalAdapter integalAdapter;
	/**
	 * Shared by the sort dropdown and the history popup. initList replaces it with 3 or 4 entries
	 * and historySearch with 12, so whichever ran last defines it.
	 */
	private Map<Integer, Boolean> isSelected;
	/**
	 * Inflates a new row on every getView call and ignores convertView. Each row's listeners
	 * capture its position.
	 */
	class IntegalAdapter extends BaseAdapter {

		String[] strings;
		private CheckBox cb_integal;

		public IntegalAdapter(String[] strings) {
			this.strings = strings;
		}

		@Override
		public int getCount() {
			return strings.length;
		}

		@Override
		public Object getItem(int position) {
			return strings[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The listener is attached before setChecked in getView, so binding the pre-checked row
		 * fires a checked callback. That first callback only sets this flag; later ones send
		 * requests.
		 */
		boolean isOnclick = false;// 首次勾选回调不发起请求

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_integral_odds, null);
			cb_integal = (CheckBox) view.findViewById(R.id.cb_integal);
			cb_integal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow1.dismiss();
				}
			});
			cb_integal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Flips the clicked row's stored state, clears every other entry and then
					// stores the flipped value, so at most one row is marked.
					final boolean cu = !isSelected.get(position) ? true : false;
					for (Integer p : isSelected.keySet()) {
						isSelected.put(p, false);
					}
					isSelected.put(position, cu);
					integalAdapter.notifyDataSetChanged();

					beSelectedData.clear();
					if (cu) {
						beSelectedData.add(strings[position]);
					}

					// Unchecking only updates the selection map; new headers and requests come
					// only from a check.
					if (isChecked) {
						if (flag) {// 选择球队
							tv_total_left.setText(strings[position]);
							// Only the first team option pairs with "/胜率"; the others pair with
							// "/总场".
							if (position == 0) {// 胜率
								tv_total_right.setText("/胜率");
							} else {
								tv_total_right.setText("/总场");
							}//获取当前显示的状态，是历史回查，还是总榜，还是年度榜，还是月度榜
							// 判断：1：默认，2:月度榜，3：年度榜
							if (!isOnclick) {
								isOnclick = true;
							}else{
							// type comes from the history label: the current year's annual label
							// gives 3, a label with "-" gives 2, the default "历史回查" gives 1 and
							// any other label gives 3. For example, a "yyyy-MM" label gives 2.
							String historyStr = rb_history_search.getText().toString().trim();
								if (historyStr.equals(year + "年度榜")) {//本年度榜
									type = 3;
								} else if(historyStr.contains("-")){//月度榜
									type = 2;
								} else if(historyStr.equals("历史回查")){//总榜
									type = 1;
								}else{//历史回查的历年榜
									type = 3;
								}

								// Team options 0 to 3 map to sort codes JF, SL, JQ and DP. The
								// last one stores mPosition 4, which freshData maps back to DP.
								switch (position) {
									case 0:// 积分/胜率
										mPosition = 0;
										sort("JF", type, historyStr, true);
										break;
									case 1:// 胜率/总场
										mPosition = 1;
										sort("SL", type, historyStr, true);
										break;
									case 2:// 进球数
										mPosition = 2;
										sort("JQ", type, historyStr, true);
										break;
									case 3:// 得牌
										mPosition = 4;
										sort("DP", type, historyStr, true);
										break;
								}
							}
						} else {// 选择球员
							tv_score.setText(strings[position]);
							if (!isOnclick) {
								isOnclick = true;
							}else{
							String historyStr = rb_history_search.getText().toString().trim();
							if (historyStr.equals(year + "年度榜")) {//本年度榜
								type = 3;
							} else if(historyStr.contains("-")){//月度榜
								type = 2;
							} else if(historyStr.equals("历史回查")){//总榜
								type = 1;
							}else{//历年榜
								type = 3;
							}

								// Player options 0 to 2 map to JQ, ZG and DP, with mPosition
								// matching the index.
								switch (position) {
								case 0:// 进球
									mPosition = 0;
									sort("JQ", type, historyStr, true);
									break;
								case 1:// 助攻
									mPosition = 1;
									sort("ZG", type, historyStr, true);
									break;
								case 2:// 得牌
									mPosition = 2;
									sort("DP", type, historyStr, true);
									break;
								}
							}
						}

					}
				}
			});
			// 设置数据
			cb_integal.setChecked(isSelected.get(position));
			cb_integal.setText(strings[position]);

			return view;
		}

	}

	/**
	 * 设置listView默认选项
	 */
	void initList(String[] strs) {
		// Marks as selected the option whose text equals the current header: tv_total_left for
		// teams or tv_score for players. For example, a team header "胜率" selects index 1. An empty
		// array leaves the map and list unchanged.
		String leftString = tv_total_left.getText().toString();
		String playerStr = tv_score.getText().toString();
		if (strs.length != 0) {
			if (isSelected != null) {
				isSelected = null;
			}
			isSelected = new HashMap<Integer, Boolean>();
			for (int i = 0; i < strs.length; i++) {
				if (flag) { // 选择球队的筛选
					if (leftString.equals(strs[i])) {
						isSelected.put(i, true);
					} else {
						isSelected.put(i, false);
					}
				} else {// 选择球员的筛选
					if (playerStr.equals(strs[i])) {
						isSelected.put(i, true);
					}
					else {
						isSelected.put(i, false);
					}
				}
			}
			if (beSelectedData.size() > 0) {
				beSelectedData.clear();
			}
			// Single choice mode is set on the ListView, but the selection shown comes from
			// isSelected through the adapter.
			lv_integal.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			integalAdapter.notifyDataSetChanged();
		}
	}

	private List beSelectedData = new ArrayList();


	/**
	 * 球队/球员排名
	 */
	public void sort(String sort, int type, String recordTime, Boolean flg) {
		// identify 0 passes the given type with no time. identify 1 always sends type 2 with the
		// month field. identify 2 depends on type: 1 sends no time, 3 strips the label's last
		// three characters to get the year, and 2 sends the label unchanged.
		if (flag) {
			if (identify == 0) {// 总榜
				initTeamData(type, sort, "", flg);
			} else if (identify == 1) {// 月度榜
				initTeamData(2, sort, month, flg);
			}else{//历史回查
				if (type == 1) {
					initTeamData(type, sort, "", flg);
				} else if (type == 3){
					// The label is expected to end with the three characters "年度榜", so "<year>年度榜"
					// becomes "<year>".
					initTeamData(type, sort, recordTime.substring(0, recordTime.length() - 3), flg);
				}else {//type=2,切换历史月度榜
					initTeamData(type, sort, recordTime, flg);
				}
			}

		} else {
			if (identify == 0) {// 总榜
				initPlayerData(type, sort, "", flg);
			} else if (identify == 1) {// 月度榜
				initPlayerData(2, sort, month, flg);
			}else{//历史回查
				if (type == 1) {
					initPlayerData(type, sort, "", flg);
				} else if (type == 3){
					initPlayerData(type, sort, recordTime.substring(0, recordTime.length() - 3), flg);
				}else {//type=2,切换历史月度榜
					initPlayerData(type, sort, recordTime, flg);
				}
			}
		}
	}

	/**
	 * 请求服务器，获取足球排名数据
	 */
	private void initTeamData(int type, String sort, String recordTime, boolean mode) {
		// A refresh starts the header animation unless the user is already pulling, so the
		// animation does not start twice.
		if (mode && !lv_team_info.isPullRefreshing()){
			lv_team_info.callRefreshAnim();
		}
		// A refresh restarts at page 1, and a load-more asks for the next page. pageNum is shared
		// with initPlayerData, so switching between teams and players must go through a refresh.
		loadMode = mode;
		if (loadMode) {
			pageNum = 1;
		} else {
			pageNum++;
		}
		JsonObject mJsonObject = new JsonObject();
		mJsonObject.put("pageNum", pageNum);
		mJsonObject.put("type", type);//类型：（1:总榜  2:月度榜   3:历史）
		mJsonObject.put("sort", sort); //（JF：积分，SL：胜率，JQ：进球，DP：得牌）
		mJsonObject.put("eventId", "2");
		mJsonObject.put("recordTime", recordTime); //时间：历史：yyyy， 月度：yyyy-mm
		// The reply goes to teamRankResponse, which reads loadMode and mPosition as they stand
		// when it arrives.
		ServiceProvider.sendGetRequest("/team/jhzqTeamList.do", mJsonObject, teamRankResponse);
	}

	/**
	 * 获取球员综合信息
	 */
	private void initPlayerData(int type, String sort, String recordTime, boolean mode) {
		// Builds the same paging as initTeamData and sends it to the member endpoint, without an
		// eventId field.
		if (mode && !lv_team_info.isPullRefreshing()){
			lv_team_info.callRefreshAnim();
		}
		loadMode = mode;
		if (loadMode) {
			pageNum = 1;
		} else {
			pageNum++;
		}
		JsonObject mJsonObject = new JsonObject();
		mJsonObject.put("pageNum", pageNum);
		mJsonObject.put("type", type);//（1:总榜  2:月度榜   3:历史）
		mJsonObject.put("sort", sort); //（JQ：进球，ZG：助攻，DP：得牌）
		mJsonObject.put("recordTime", recordTime); //时间：历史：yyyy， 月度：yyyy-mm
		ServiceProvider.sendGetRequest("/list/jhzqMemberList.do", mJsonObject, playerRankResponse);
	}


	private void historySearch() {
		// A new Calendar for each step makes every offset count from the current month, and
		// Calendar.add rolls back across year boundaries. Index 0 is last month and index 9 is ten
		// months back.
		dateList = new ArrayList<String>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
		cal = Calendar.getInstance();
		int mYear = cal.get(Calendar.YEAR);
		for (int i = 1; i <= 10; i++) {
			cal = Calendar.getInstance();
			cal.add(Calendar.MONTH, -i);
			dateList.add(format.format(cal.getTime()));
		}

		cbList = new ArrayList<CheckBox>();
		View popView = context.getLayoutInflater().inflate(R.layout.foot_pop_history, null);
		// The popup takes 85% of the portrait screen's width and height and is shown centred over
		// ll_rank.
		int with = (int) (AppInfo.screenWidthForPortrait * 0.85);
		int height = (int) (AppInfo.screenHeightForPortrait * 0.85);
		popupWindow = new PopupWindow(popView, with, height);
		popupWindow.setAnimationStyle(R.style.popupwindow_anim_style_scle);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow = null;
			}
		});
		Button bt_ensure = (Button) popView.findViewById(R.id.bt_ensure);
		ImageView iv_close_history = (ImageView) popView.findViewById(R.id.iv_close_history);
		bt_ensure.setOnClickListener(this);
		iv_close_history.setOnClickListener(this);
		// 选择框选择以上数据
		cb_total_history = (CheckBox) popView.findViewById(R.id.cb_total_history);
		cb_year = (CheckBox) popView.findViewById(R.id.cb_year);
		cb_month_1 = (CheckBox) popView.findViewById(R.id.cb_month_1);
		cb_month_2 = (CheckBox) popView.findViewById(R.id.cb_month_2);
		cb_month_3 = (CheckBox) popView.findViewById(R.id.cb_month_3);
		cb_month_4 = (CheckBox) popView.findViewById(R.id.cb_month_4);
		cb_month_5 = (CheckBox) popView.findViewById(R.id.cb_month_5);
		cb_month_6 = (CheckBox) popView.findViewById(R.id.cb_month_6);
		cb_month_7 = (CheckBox) popView.findViewById(R.id.cb_month_7);
		cb_month_8 = (CheckBox) popView.findViewById(R.id.cb_month_8);
		cb_month_9 = (CheckBox) popView.findViewById(R.id.cb_month_9);
		cb_month_10 = (CheckBox) popView.findViewById(R.id.cb_month_10);

		// The order here defines the index that onClick passes to historyResearch and that
		// bt_ensure reads through hisPosition.
		cbList.add(cb_month_1);
		cbList.add(cb_month_2);
		cbList.add(cb_month_3);
		cbList.add(cb_month_4);
		cbList.add(cb_month_5);
		cbList.add(cb_month_6);
		cbList.add(cb_month_7);
		cbList.add(cb_month_8);
		cbList.add(cb_month_9);
		cbList.add(cb_month_10);
		cbList.add(cb_year);
		cbList.add(cb_total_history);
		isSelected = new HashMap<Integer, Boolean>();

		int offset = (int) (AppInfo.screenHeightForPortrait * 0.1);
		for (int i = 0; i < 12; i++) {
			isSelected.put(i, false);
			cbList.get(i).setOnClickListener(this);
		}
		// cb_total_history is labelled with the current year and cb_year with the previous one.
		// bt_ensure later strips the "年度榜" suffix from cb_year's label.
		cb_total_history.setText(mYear + "年度榜");
		cb_year.setText(mYear -1 + "年度榜");
		for (int i = 0; i < 10; i++) {
			cbList.get(i).setText(dateList.get(i));
		}
		// 获取历史回查控件的文字，赋值给弹窗控件
		rbStr = rb_history_search.getText().toString().trim();
		// Pre-checks the box whose label equals the history button's text, so the last confirmed
		// choice appears selected again.
		for (int i = 0; i < 12; i++) {
			isSelected.put(i, false);
			cbList.get(i).setOnClickListener(this);
			if (rbStr.equals(cbList.get(i).getText().toString())) {
				cbList.get(i).setChecked(true);
			}
		}
		popupWindow.showAtLocation(ll_rank, Gravity.CENTER, 0 , 0);
	}

	/**
	 * Index into cbList of the most recently clicked history option. It is read by bt_ensure and
	 * is not reset when the popup closes.
	 */
	int hisPosition;

	/**
	 * 历史回查
	 */
	private void historyResearch(int position) {

		// Makes the twelve boxes act as a single choice: only the clicked index stays checked and
		// is stored in hisPosition.
		for (int i = 0; i < 12; i++) {
			if (position == i) {
				cbList.get(position).setChecked(true);
				hisPosition = position;
			} else {
				cbList.get(i).setChecked(false);
			}
		}
	}



	/**
	 * 上下翻转
	 *
	 * @param view
	 */
	private void roateAnimation(View view) {
		// Flips the dropdown arrow around its X axis over 500 ms; cacleAnimation plays the
		// reverse.
		if (view != null) {
			ObjectAnimator
					.ofFloat(view, "rotationX", new float[]{0.0F, 180.0F})
					.setDuration(500).start();
		}
	}

	private void cacleAnimation(View view) {
		if (view != null) {
			ObjectAnimator
					.ofFloat(view, "rotationX", new float[]{180.0F, 0.0F})
					.setDuration(500).start();

		}
	}

	// 弹出让用户选择的弹出框
	private void showGrounSelect() {
		// Builds a dialog with only the OK button, which simply dismisses it. Touching outside
		// does not close it.
		final RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(getActivity());
		final RenrenConceptDialog dialog = builder.create();
		dialog.setOkBtnVisibility(true);
		dialog.setCancleBtnVisibility(false);
		dialog.setTitle(context.getString(R.string.rank_order), 18, getResources().getColor(R.color.black));
		dialog.setMessage(getResources().getString(R.string.setting_about_text), 14);
		dialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setmDividerBg(android.R.color.transparent);
		dialog.setBtnDividerVisibility(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh reloads page 1 of the current board and sort.
		freshData(true);
	}

	@Override
	public void onLoadMore() {
		// Load-more requests the next page through the same path, with initTeamData or
		// initPlayerData incrementing pageNum.
		freshData(false);
	}


	@Override
	public void onDeleteItem(int index) {

	}

	private void freshData(Boolean flg){
		// Rebuilds the current request from state: identify gives type 1 or 2 directly, and in
		// history mode type comes from the button label, using the same rules as the sort
		// dropdown.
		String historyStr = rb_history_search.getText().toString().trim();
		if (flag) {

			if (identify == 0) {
				type = 1;
			} else if (identify == 1) {
				type = 2;
			} else {
				if (historyStr.equals(year + "年度榜")) {
					type = 3;
				} else if (historyStr.contains("-")) {//月度榜
					type = 2;
				} else if (historyStr.equals("历史回查")) {//总榜
					type = 1;
				} else {//历史榜单
					type = 3;
				}
			}
			// Maps the stored team mPosition back to its sort code: 0 JF, 1 SL, 2 JQ, 4 DP.
			switch (mPosition) {
				case 0:// 积分/胜率
					mPosition = 0;
					sort("JF", type, historyStr, flg);
					break;
				case 1:// 胜率/总场
					mPosition = 1;
					sort("SL", type, historyStr, flg);
					break;
				case 2:// 进球数
					mPosition = 2;
					sort("JQ", type, historyStr, flg);
					break;
				case 4:// 得牌
					mPosition = 4;
					sort("DP", type, historyStr, flg);
					break;
			}

		}else{
			if (identify == 0) {
				type = 1;
			} else if (identify == 1) {
				type = 2;
			} else {
				if (historyStr.equals(year + "年度榜")) {
					type = 3;
				} else if (historyStr.contains("-")) {//月度榜
					type = 2;
				} else if (historyStr.equals("历史回查")) {//总榜
					type = 1;
				} else {//历史榜单
					type = 3;
				}
			}
			// Maps the stored player mPosition back to its sort code: 0 JQ, 1 ZG, 2 DP.
			switch (mPosition) {
				case 0:// 进球
					mPosition = 0;
					sort("JQ", type, historyStr, flg);
					break;
				case 1:// 助攻
					mPosition = 1;
					sort("ZG", type, historyStr, flg);
					break;
				case 2:// 得牌
					mPosition = 2;
					sort("DP", type, historyStr, flg);
					break;
			}
		}
		}
}
