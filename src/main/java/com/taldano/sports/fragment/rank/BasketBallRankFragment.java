/*
 * Shows basketball team and player leaderboards in one list, with a choice of period (the year
 * list, the current month or a history period) and of sort column. The team, player, year and
 * month tabs, the history confirm button, the sort dropdown, pull-to-refresh and load-more lead to
 * initTeamData or initPlayerData, which send a paged GET request answered in teamRankResponse or
 * playerRankResponse. Those callbacks parse the JSON with gson, fill the logged-in user's own row,
 * and replace or append adapter rows according to the shared loadMode. Shared fields carry the
 * selection between steps: flag picks team or player mode, identify picks the period, mPosition
 * picks the sort column, and the history button's text encodes the chosen history period.
 */
package com.taldano.sports.fragment.rank;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.data.BasPlayerRankInfo;
import com.taldano.sports.data.BasTeamRankInfo;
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
import com.meltavex.mobile.android.utils.AppInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 篮球排行界面
 */
public class BasketBallRankFragment extends BaseFragment implements View.OnClickListener, GreatListView.GListViewListener {

    /**
     * View references are looked up once in onInitView. ll_team and ll_player hold the user's own
     * ranking row and are shown or hidden by the response callbacks.
     */
    private RelativeLayout rl_back;
    private LinearLayout ll_rank, ll_team, ll_down, ll_player, ll_integral_odds;
    private TextView tv_total_left, tv_total_right, tv_player_name, tv_team, tv_rank, tv_team_name, tv_win_rate,
            tv_player_rank, tv_sort_player;
    private ImageView iv_down, iv_help;
    private AutoAttachRecyclingImageView iv_team, iv_player;

    private GreatListView lv_team_info;
    private RadioButton rb_team_rank, rb_player_rank, rb_month_rank, rb_year_rank, rb_history_search;


    private RelativeLayout defaultView;


    /**
     * Header labels, indexed by sort position. Team positions run 0 to 7 and player positions 0 to
     * 4. initList compares tv_total_left against these arrays to decide which dropdown row starts
     * checked, and onCheckedChanged writes the chosen entry back into tv_total_left.
     */
    String[] playerIntegalStrs = new String[]{"总分", "总板", "总助", "总犯", "总数"};
    String[] teamIntegalStrs = new String[]{"积分", "胜率", "总分", "总失", "总板", "总助", "总犯", "总数"};

    // 0：年度榜，1：月度榜，2：历史回查
    private int identify = 0;

    private BasTeamRankAdapter mTeamRankAdapter;   // 篮球球队排行适配器
    private BasPlayerRankAdapter mPlayerRankAdapter;   // 球员排行适配器
    /**
     * In team mode this is 0 to 7 and in player mode 0 to 4. Both response callbacks switch on it
     * to pick which stat pair to show in the user's own row, and freshData maps it back to a sort
     * code.
     */
    private int mPosition = 0; // 用于排行榜排序

    /**
     * popupWindow is the history-period popup and popupWindow1 is the sort dropdown. Each is set
     * to null when dismissed, and null means "not showing", which is what the history-tab click
     * checks before building a new popup.
     */
    private PopupWindow popupWindow;
    private PopupWindow popupWindow1;


    /**
     * historySearch refills this with the ten months before the current one, formatted yyyy-MM,
     * with the most recent month first.
     */
    private List<String> dateList;
    private Calendar cal;

    /**
     * Computed once, when the fragment is constructed. month is built by plain int concatenation,
     * so it has no zero padding: if getMonth() returns 2, the value is year + "-3". Compare the
     * zero-padded yyyy-MM labels in the history popup.
     */
    String year = DateFormat.getYear() + "";
    String month = year + "-" + (DateFormat.getMonth() + 1);
    boolean flag1 = true;
    /**
     * true means team mode and false means player mode. It decides which request method, label
     * array and sort-code table are used everywhere below.
     */
    private boolean flag = true;


    /**
     * Holds at most one entry: the header label of the currently checked dropdown row. It is
     * cleared whenever the selection changes or the dropdown is rebuilt.
     */
    private List beSelectedData = new ArrayList();

    /**
     * Handles team-list responses. Only JsonObject payloads are processed. A code of -98 shows the
     * default view, and processing then goes on to the normal success check. On success, the UI
     * work is posted with runOnUiThread.
     */
    INetResponse teamRankResponse = new INetResponse() {
        @Override
        public void response(INetRequest req, JsonValue obj) {
            if (obj instanceof JsonObject) {
                final JsonObject teamRankObject = (JsonObject) obj;
                final BasTeamRankInfo mRankInfo = gson.fromJson(teamRankObject.toJsonString(), BasTeamRankInfo.class);
                // This is not an early return: the noError branch below still runs. That branch
                // calls hideDefaultView, and both methods post to the UI handler.
                if (-98 == mRankInfo.code) {
                    showDefaultView();
                    dismissProgressBar();
                }
                if (ServiceError.noError(teamRankObject)) {

                    dismissProgressBar();
                    // If the fragment is detached, this return also skips the
                    // stopRefresh/stopLoadMore and showEmptyError calls further down.
                    if (getActivity() == null) {
                        return;
                    }
                    // The list update runs as a separate UI-thread step. When this callback is not
                    // already on the UI thread, the stopRefresh and showEmptyError calls below can
                    // run before the new rows are set.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final BasTeamRankInfo.BasTeamData mBasTeamData = mRankInfo.data;
                            final List<BasTeamRankInfo.BasTeamData.TeamListEntity> teamList =
                                    mBasTeamData != null ? mBasTeamData.teamList : null;
                            hideDefaultView();

                            // Rows are touched only when both data and teamList are present. A
                            // missing list leaves the adapter's previous contents in place.
                            if (mBasTeamData != null && teamList != null) {

                                // The user's own team row appears only for a logged-in user who
                                // has a myList entry; otherwise both own-row containers are
                                // hidden. Players-only row ll_player is always hidden in team
                                // mode.
                                if (UserInfo.getInstance().isLogin()) {

                                    if (mBasTeamData.myList == null) {
                                        ll_team.setVisibility(View.GONE);
                                        ll_player.setVisibility(View.GONE);
                                    } else {
                                        ll_player.setVisibility(View.GONE);
                                        ll_team.setVisibility(View.VISIBLE);
                                        final BasTeamRankInfo.BasTeamData.MyListEntity mMyListEntity = mBasTeamData.myList;
                                        tv_rank.setText(mMyListEntity.rank + "");
                                        // mPosition follows the teamIntegalStrs order. For
                                        // example, mPosition 1 (win rate) shows winRatePercent
                                        // together with matchesPlay + "场", and mPosition 2 shows
                                        // totalScore with the per-game fieldScore + "分".
                                        switch (mPosition) {
                                            case 0:
                                                tv_win_rate.setText(Methods.getStyl3(mMyListEntity.point + "",
                                                        mMyListEntity.winRatePercent));
                                                break;
                                            case 1:
                                                tv_win_rate.setText(Methods.getStyl3(mMyListEntity.winRatePercent,
                                                        mMyListEntity.matchesPlay + "场"));
                                                break;
                                            case 2:
                                                tv_win_rate.setText(Methods.getStyl3(mMyListEntity.totalScore + "",
                                                        mMyListEntity.fieldScore + "分"));
                                                break;
                                            case 3:
                                                tv_win_rate.setText(Methods.getStyl3(mMyListEntity.totalLose + "",
                                                        mMyListEntity.fieldLose + "分"));
                                                break;
                                            case 4:
                                                tv_win_rate.setText(Methods.getStyl3(mMyListEntity.totalRebounds + "",
                                                        mMyListEntity.fieldRebounds + "个"));
                                                break;
                                            case 5:
                                                tv_win_rate.setText(Methods.getStyl3(mMyListEntity.totalAssists + "",
                                                        mMyListEntity.fieldAssists + "次"));
                                                break;
                                            case 6:
                                                tv_win_rate.setText(Methods.getStyl3(mMyListEntity.totalFoul + "",
                                                        mMyListEntity.fieldFoul + "次"));
                                                break;
                                            case 7:
                                                tv_win_rate.setText(Methods.getStyl3(mMyListEntity.totalThreeScore + "",
                                                        mMyListEntity.fieldThreeScore + "个"));
                                                break;

                                        }
                                        tv_team_name.setText(mMyListEntity.team.name);
                                        // An empty or null logo skips loadImage, so the view keeps
                                        // whatever image it had before.
                                        if (mMyListEntity.team.logo != null && !mMyListEntity.team.logo.equals("")) {
                                            iv_team.loadImage(mMyListEntity.team.logo);
                                        }

                                    }
                                }
                                // When loadMode is true (first page or refresh), the rows are
                                // replaced and load-more is re-enabled. Otherwise they are
                                // appended. A page with fewer than 20 rows is treated as the last
                                // one, so the footer switches to the no_more text. Example: 13
                                // rows on page 2 shows no_more.
                                lv_team_info.setFooterViewVisible(true);
                                if (loadMode) {
                                    mTeamRankAdapter.setData(teamList, mPosition);
                                    lv_team_info.setPullLoadEnable(true);
                                    if (teamList.size() < 20) {
                                        lv_team_info.setFooterText(getActivity().getResources().getString(R.string.no_more), getResources().getColor(R.color.white_e0));
                                    }
                                } else {
                                    mTeamRankAdapter.addData(teamList, mPosition);
                                    if (teamList.size() < 20) {
                                        lv_team_info.setFooterText(getActivity().getResources().getString(R.string.no_more), getResources().getColor(R.color.white_e0));
                                    }
                                }

                            }
                        }
                    });
                }
                // This runs for every JsonObject response, successful or not. It ends whichever
                // spinner matches the current loadMode, then calls showEmptyError and hides the
                // progress bar again.
                if (loadMode) {
                    lv_team_info.stopRefresh();
                } else {
                    lv_team_info.stopLoadMore();
                }
                lv_team_info.showEmptyError();
                dismissProgressBar();
            }
        }
    };

    /**
     * Handles player-list responses the same way as teamRankResponse, with two differences: the
     * own row shows both containers with the player's data, and ranks 1 to 3 get a medal
     * background.
     */
    INetResponse playerRankResponse = new INetResponse() {
        @Override
        public void response(INetRequest req, JsonValue obj) {
            if (obj instanceof JsonObject) {
                JsonObject playerRankObject = (JsonObject) obj;
                final BasPlayerRankInfo mPlayerRankInfo = gson.fromJson(playerRankObject.toJsonString(), BasPlayerRankInfo.class);
                if (-98 == mPlayerRankInfo.code) {
                    showDefaultView();
                    dismissProgressBar();
                }
                if (ServiceError.noError(playerRankObject)) {

                    dismissProgressBar();
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final BasPlayerRankInfo.PlayerRankData mPlayerRankData = mPlayerRankInfo.data;
                            final List<BasPlayerRankInfo.BasMemberList> mBasMemberList =
                                    mPlayerRankData != null ? mPlayerRankData.memberList : null;

                            hideDefaultView();
                            if (mPlayerRankData != null && mBasMemberList != null) {

                                // A logged-in user with a myList entry gets the player row.
                                // ll_team is also made visible here, so both own-row containers
                                // show.
                                if (UserInfo.getInstance().isLogin()) {
                                    if (mPlayerRankData.myList == null) {
                                        ll_team.setVisibility(View.GONE);
                                        ll_player.setVisibility(View.GONE);
                                    } else {
                                        ll_team.setVisibility(View.VISIBLE);
                                        ll_player.setVisibility(View.VISIBLE);
                                        tv_player_rank.setText(mPlayerRankData.myList.rank + "");
                                        tv_player_name.setText(mPlayerRankData.myList.memberName);
                                        if (mPlayerRankData.myList.memberLogo != null && !mPlayerRankData.myList.memberLogo.equals("")) {
                                            iv_player.loadImage(mPlayerRankData.myList.memberLogo);
                                        }

                                        // mPosition follows the playerIntegalStrs order. For
                                        // example, position 1 shows the rebound total next to
                                        // fieldRebounds + "个".
                                        switch (mPosition) {
                                            case 0:
                                                tv_sort_player.setText(Methods.getStyl3(mPlayerRankData.myList.score + "", mPlayerRankData.myList.fieldScore + "分"));
                                                break;
                                            case 1:
                                                tv_sort_player.setText(Methods.getStyl3(mPlayerRankData.myList.rebounds + "", mPlayerRankData.myList.fieldRebounds + "个"));
                                                break;
                                            case 2:
                                                tv_sort_player.setText(Methods.getStyl3(mPlayerRankData.myList.assists + "", mPlayerRankData.myList.fieldAssists + "次"));
                                                break;
                                            case 3:
                                                tv_sort_player.setText(Methods.getStyl3(mPlayerRankData.myList.foul + "", mPlayerRankData.myList.fieldFoul + "次"));
                                                break;
                                            case 4:
                                                tv_sort_player.setText(Methods.getStyl3(mPlayerRankData.myList.threeScore + "", mPlayerRankData.myList.fieldThreeScore + "个"));
                                                break;
                                        }

                                        // For ranks 1 to 3, the number set a few lines above is
                                        // replaced by a medal background and cleared text. Any
                                        // other rank clears the background with resource id 0 and
                                        // keeps the number.
                                        switch (mPlayerRankData.myList.rank) {
                                            case 1:
                                                tv_player_rank.setBackgroundResource(R.drawable.icon_jinpai);
                                                tv_player_rank.setText("");
                                                break;
                                            case 2:
                                                tv_player_rank.setBackgroundResource(R.drawable.icon_yinpai);
                                                tv_player_rank.setText("");
                                                break;
                                            case 3:
                                                tv_player_rank.setBackgroundResource(R.drawable.icon_tongpai);
                                                tv_player_rank.setText("");
                                                break;
                                            default:
                                                tv_player_rank.setBackgroundResource(0);
                                                break;
                                        }
                                    }

                                }
                                // Same paging rule as the team callback. It fills
                                // mPlayerRankAdapter, which only exists after the player tab has
                                // been tapped.
                                lv_team_info.setFooterViewVisible(true);
                                if (loadMode) {
                                    mPlayerRankAdapter.setData(mBasMemberList, mPosition);
                                    lv_team_info.setPullLoadEnable(true);
                                    if (mBasMemberList.size() < 20) {
                                        lv_team_info.setFooterText(getActivity().getResources().getString(R.string.no_more), getResources().getColor(R.color.white_e0));
                                    }
                                } else {
                                    mPlayerRankAdapter.addData(mBasMemberList, mPosition);
                                    if (mBasMemberList.size() < 20) {
                                        lv_team_info.setFooterText(getActivity().getResources().getString(R.string.no_more), getResources().getColor(R.color.white_e0));
                                    }
                                }

                            }
                        }
                    });
                }
                if (loadMode) {
                    lv_team_info.stopRefresh();
                } else {
                    lv_team_info.stopLoadMore();
                }
                lv_team_info.showEmptyError();
                dismissProgressBar();
            }
        }
    };

    @Override
    protected int onSetContainerViewId() {
        // Layout inflated by BaseFragment into containerView, which onInitView reads its views
        // from.
        return R.layout.fragment_bas_rank;
    }

    @Override
    protected void onInitView() {
        showProgressBar();
        rl_back = (RelativeLayout) containerView.findViewById(R.id.rl_back);
        ll_rank = (LinearLayout) containerView.findViewById(R.id.ll_rank);
        ll_team = (LinearLayout) containerView.findViewById(R.id.ll_team);
        ll_down = (LinearLayout) containerView.findViewById(R.id.ll_down);
        ll_player = (LinearLayout) containerView.findViewById(R.id.ll_player);
        ll_integral_odds = (LinearLayout) containerView.findViewById(R.id.ll_integral_odds);

        tv_total_left = (TextView) containerView.findViewById(R.id.tv_total_left);
        tv_total_right = (TextView) containerView.findViewById(R.id.tv_total_right);
        tv_player_name = (TextView) containerView.findViewById(R.id.tv_player_name);
        tv_team = (TextView) containerView.findViewById(R.id.tv_team);
        tv_rank = (TextView) containerView.findViewById(R.id.tv_rank);
        tv_team_name = (TextView) containerView.findViewById(R.id.tv_team_name);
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

        mTeamRankAdapter = new BasTeamRankAdapter(context);
        lv_team_info.setAdapter(mTeamRankAdapter);
        // Clears the adapter before the first request so the list starts empty while the progress
        // bar shows.
        mTeamRankAdapter.setData(null, mPosition);
        // Type 1 with an empty recordTime is the request freshData also builds for identify 0 at
        // position 0.
        initTeamData(1, "JF", "", true);
        lv_team_info.setPullRefreshEnable(true);
        lv_team_info.setGListViewListener(this);

        rb_team_rank.setOnClickListener(this);
        rb_player_rank.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        rb_month_rank.setOnClickListener(this);
        rb_year_rank.setOnClickListener(this);
        rb_history_search.setOnClickListener(this);
        ll_down.setOnClickListener(this);
        iv_help.setOnClickListener(this);

        rb_month_rank.setText((DateFormat.getMonth() + 1) + "月度榜");


        // The reload button on the network-error view re-runs the current selection as a
        // first-page refresh through freshData(true).
        NetErrorView netErrorView = new NetErrorView(getActivity());
        netErrorView.findViewById(R.id.list_network_error_reload_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                freshData(true);
            }
        });

        defaultView.addView(netErrorView);

    }

    /**
     * Posts to the UI handler, so it can be called from either response path regardless of thread.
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

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // This drawable is the underline put under the selected period tab. setCompoundDrawables
        // only draws drawables that have bounds, which is why setBounds is called first.
        Drawable image = context.getResources().getDrawable(R.drawable.red_line_press);
        image.setBounds(1, 1, image.getIntrinsicWidth(), image.getIntrinsicHeight());
        switch (v.getId()) {
            case R.id.rl_back:
                finish();

                break;
            case R.id.rb_team_rank:
                // Switching to team mode resets the state to the year list with sort index 0 and
                // the default history label. A fresh adapter is installed before the request, so
                // the old player rows never mix with team rows.
                mPosition = 0;
                rb_history_search.setText("历史回查");
                rb_history_search.setChecked(false);
                rb_year_rank.setChecked(true);
                flag1 = true;
                identify = 0;
                tv_team.setText("球队");
                tv_total_left.setText("积分");
                tv_total_right.setText("/胜率");
                rb_team_rank.setBackgroundResource(R.drawable.btn_basketball_press);

                rb_player_rank.setBackground(null);

                mTeamRankAdapter = new BasTeamRankAdapter(context);
                lv_team_info.setAdapter(mTeamRankAdapter);
                mTeamRankAdapter.setData(null, mPosition);
                initTeamData(1, "JF", "", true);
                mTeamRankAdapter.notifyDataSetChanged();

                flag = true;
                break;
            case R.id.rb_player_rank:
                // Mirror of the team tab for player mode. The player list's default sort code is
                // "ZDF" and its header is "总分"/"场均", which matches playerIntegalStrs[0].
                mPosition = 0;

                rb_history_search.setText("历史回查");
                rb_history_search.setChecked(false);
                rb_year_rank.setChecked(true);
                flag1 = true;
                identify = 0;
                tv_team.setText("球员");
                tv_total_left.setText("总分");
                tv_total_right.setText("/场均");

                mPlayerRankAdapter = new BasPlayerRankAdapter(context);
                lv_team_info.setAdapter(mPlayerRankAdapter);
                mPlayerRankAdapter.setData(null, mPosition);
                initPlayerData(1, "ZDF", "", true);
                rb_team_rank.setBackground(null);
                rb_player_rank.setBackgroundResource(R.drawable.btn_basketball_press);
                flag = false;
                break;
            case R.id.iv_help:
                TerminalActivity.showFragment(getActivity(), RankHelpEnroll.class, null);
                break;
            case R.id.rb_month_rank:
                // Requests type 2 for the current month using the month field, in whichever mode
                // flag selects. identify 1 then makes sort and freshData keep using month.
                mPosition = 0;

                rb_history_search.setText("历史回查");
                flag1 = true;
                if (flag) {
                    tv_total_left.setText("积分");
                    tv_total_right.setText("/胜率");
                    initTeamData(2, "JF", month, true);
                } else {
                    tv_total_left.setText("总分");
                    tv_total_right.setText("/场均");
                    initPlayerData(2, "ZDF", month, true);
                }

                rb_year_rank.setCompoundDrawables(null, null, null, null);
                rb_month_rank.setCompoundDrawables(null, null, null, image);
                rb_history_search.setCompoundDrawables(null, null, null, null);
                identify = 1;

                break;
            case R.id.rb_year_rank:
                // Requests the year list (type 1, empty recordTime) in the current mode and sets
                // identify back to 0.
                mPosition = 0;

                rb_history_search.setText("历史回查");
                flag1 = true;
                if (flag) {
                    tv_total_left.setText("积分");
                    tv_total_right.setText("/胜率");
                    initTeamData(1, "JF", "", true);

                } else {

                    tv_total_left.setText("总分");
                    tv_total_right.setText("/场均");
                    initPlayerData(1, "ZDF", "", true);
                }

                rb_year_rank.setCompoundDrawables(null, null, null, image);
                rb_month_rank.setCompoundDrawables(null, null, null, null);
                rb_history_search.setCompoundDrawables(null, null, null, null);
                identify = 0;
                break;
            case R.id.rb_history_search:
                // Only updates labels and the underline and opens the popup. No request is sent
                // until bt_ensure is pressed. The null check keeps a second popup from being
                // created while one is showing.
                mPosition = 0;
                if (flag) {
                    tv_total_left.setText("积分");
                    tv_total_right.setText("/胜率");
                } else {
                    tv_total_left.setText("总分");
                    tv_total_right.setText("/场均");
                }

                rb_year_rank.setCompoundDrawables(null, null, null, null);
                rb_month_rank.setCompoundDrawables(null, null, null, null);
                rb_history_search.setCompoundDrawables(null, null, null, image);
                if (popupWindow == null) {
                    historySearch();
                }
                identify = 2;

                break;
            case R.id.ll_down:
                initPopupWindow(v);

                break;

            // Checkbox ids map to cbList indices in the order historySearch builds the list:
            // cb_month_1 to cb_month_10 are 0 to 9, cb_year is 10 and cb_total_history is 11.
            case R.id.cb_total_history:
                historyResearch(11);
                break;
            case R.id.cb_year:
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

            case R.id.bt_ensure:
                // hisPosition is 0 unless a checkbox was tapped, so confirming without a tap uses
                // index 0, the most recent month. Its label is copied onto the history tab, and
                // freshData and the sort dropdown later parse that label.
                rb_history_search.setText(cbList.get(hisPosition).getText());
                if (hisPosition == 11) {
                    if (flag) {
                        initTeamData(3, "JF", year, true);
                    } else {
                        initPlayerData(3, "ZDF", year, true);
                    }
                } else if (hisPosition == 10) {
                    // Index 10 is the previous-year label, built as year digits + "年度榜". Dropping
                    // the last three characters leaves just the year; for example, a 7-character
                    // label keeps its first 4.
                    String hisStr = cbList.get(hisPosition).getText().toString();
                    if (flag) {

                        initTeamData(3, "JF", hisStr.substring(0,
                                hisStr.length() - 3), true);
                    } else {
                        initPlayerData(3, "ZDF", hisStr.substring(0,
                                hisStr.length() - 3), true);
                    }

                } else {
                    // Month indices send their yyyy-MM label unchanged as recordTime, with type 2.
                    if (flag) {
                        initTeamData(2, "JF", cbList.get(hisPosition).getText()
                                .toString(), true);
                    } else {
                        initPlayerData(2, "ZDF", cbList.get(hisPosition)
                                .getText().toString(), true);
                    }
                }

                // The dismiss listener set in historySearch also nulls popupWindow, so the field
                // is null either way before the next history-tab click.
                popupWindow.dismiss();
                popupWindow = null;
                break;
            case R.id.iv_close_history:
                popupWindow.dismiss();
                popupWindow = null;
                break;

            default:
                break;
        }
    }

    /**
     * Builds the sort dropdown under iv_down. The adapter must be attached before initList, which
     * notifies it, and initList must run before getListviewHeight, because measuring calls
     * getView, which reads isSelected.
     */
    private void initPopupWindow(View v) {
        final View popView = context.getLayoutInflater().inflate(R.layout.pop_integal_odds, null);
        // These are the row texts shown in the popup. The labels written to the header come from
        // the field arrays instead, by the same index.
        String[] playerIntegalStr = new String[]{"得分", "篮板", "助攻", "犯规", "三分"};
        String[] teamIntegalStr = new String[]{"积分", "胜率", "得分", "失分", "篮板", "助攻", "犯规", "三分"};
        lv_integal = (ListView) popView.findViewById(R.id.lv_integal);

        if (flag) {
            integalAdapter = new IntegalAdapter(teamIntegalStr);
            lv_integal.setAdapter(integalAdapter);
            initList(teamIntegalStr);
            // 90dp wide, and as tall as all rows plus dividers plus 7dp, so the whole list fits
            // without scrolling.
            popupWindow1 = new PopupWindow(popView, Methods.dp2px(90), getListviewHeight(lv_integal) + Methods.dp2px(7));
        } else {
            integalAdapter = new IntegalAdapter(playerIntegalStr);
            lv_integal.setAdapter(integalAdapter);
            initList(playerIntegalStr);
            popupWindow1 = new PopupWindow(popView, Methods.dp2px(90),
                    getListviewHeight(lv_integal) + Methods.dp2px(7));

        }
        popupWindow1.setAnimationStyle(R.style.popupwindow_anim_style_scle_top);
        popupWindow1.setFocusable(true);
        popupWindow1.setOutsideTouchable(true);
        // Drops below the arrow, shifted 35dp left and 3dp down. The arrow then flips, and
        // onDismiss flips it back.
        popupWindow1.showAsDropDown(iv_down, -Methods.dp2px(35), Methods.dp2px(3));
        popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cacleAnimation(iv_down);
                popupWindow1 = null;
            }
        });
        roateAnimation(iv_down);

        // Any touch that reaches the popup root dismisses it. Returning false lets the touch
        // continue to other handlers.
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow1 != null && popupWindow1.isShowing()) {
                    popupWindow1.dismiss();
                }
                return false;
            }
        });

    }

    /**
     * Flips the arrow around the X axis from 0 to 180 degrees in 500 ms. cacleAnimation plays the
     * reverse when the dropdown closes.
     */
    private void roateAnimation(View view) {
        if (view != null) {
            ObjectAnimator.ofFloat(view, "rotationX", 0.0F, 180.0F).setDuration(500).start();
        }
    }

    private void cacleAnimation(View view) {
        if (view != null) {
            ObjectAnimator.ofFloat(view, "rotationX", 180.0F, 0.0F).setDuration(500).start();
        }
    }


    /**
     * Map from row index to checked state. initList rebuilds it for the sort dropdown, and
     * historySearch replaces it with 12 entries. Whichever ran last is what getView reads, so
     * every adapter row index must have a key.
     */
    private Map<Integer, Boolean> isSelected;
    private IntegalAdapter integalAdapter;
    private ListView lv_integal;


    /**
     * Adapter for the sort dropdown. getView inflates a new row every time, without reusing
     * convertView, so each call attaches fresh listeners.
     */
    class IntegalAdapter extends BaseAdapter {
        private CheckBox cb_integal;
        String[] strings = null;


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
         * Starts false. It becomes true when restoring a preselected row fires onCheckedChanged.
         * If no row matched tv_total_left, the first real tap only arms this flag and updates the
         * header, without sending a request.
         */
        boolean isOnclick = false;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bas_integral_odds, null);
            cb_integal = (CheckBox) convertView.findViewById(R.id.cb_integal);

            // CompoundButton toggles and runs onCheckedChanged before calling the click listener,
            // so the request below is sent before the dropdown closes.
            cb_integal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow1.dismiss();
                }
            });

            cb_integal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // A restored state equals the stored one and comes from getView, not a tap.
                    if (isSelected.get(position) == isChecked) {
                        isOnclick = true;
                        return;
                    }
                    // cu is the new state for the tapped row: the opposite of the stored value.
                    // Every entry is then cleared before this row is set, which keeps at most one
                    // row checked. Tapping the checked row leaves all rows unchecked and sends
                    // nothing.
                    boolean cu;
                    if (isSelected.get(position) == false) {
                        cu = true;
                    } else {
                        cu = false;
                    }
                    for (Integer p : isSelected.keySet()) {
                        isSelected.put(p, false);
                    }
                    isSelected.put(position, cu);
                    BasketBallRankFragment.this.integalAdapter.notifyDataSetChanged();
                    beSelectedData.clear();

                    if (cu) {
                        if (flag) {
                            beSelectedData.add(teamIntegalStrs[position]);
                        } else {
                            beSelectedData.add(playerIntegalStrs[position]);

                        }

                    }
                    if (isChecked) {
                        if (flag) {

                            tv_total_left.setText(teamIntegalStrs[position]);
                            if (position == 0) {
                                // The right-hand header depends on the team column: index 0 shows
                                // the win-rate suffix, index 1 the game-count suffix, and every
                                // other column the per-game suffix.
                                tv_total_right.setText("/胜率");
                            } else if (position == 1) {
                                tv_total_right.setText("/总场");
                            } else {
                                tv_total_right.setText("/场均");
                            }
                            if (isOnclick == false) {
                                isOnclick = true;
                            } else {
                                // The period type is recovered from the history tab's text. The
                                // current-year label gives 3, a yyyy-MM label gives 2, the default
                                // label gives 1 with an empty time, and anything else (the
                                // previous-year label) gives 3. sort overrides this for identify 0
                                // and 1.
                                String historyStr = rb_history_search.getText().toString().trim();
                                if (historyStr.equals(year + "年度榜")) {
                                    type = 3;
                                } else if (historyStr.contains("-")) {
                                    type = 2;
                                } else if (historyStr.equals("历史回查")) {
                                    type = 1;
                                    historyStr = "";
                                } else {
                                    type = 3;
                                }
                                // Row index becomes both mPosition and the sort code, using the
                                // same code table as freshData. For example, tapping row 4 sets
                                // mPosition 4 and requests "ZLB".
                                switch (position) {
                                    case 0:
                                        mPosition = 0;
                                        sort("JF", type, historyStr, true);
                                        break;
                                    case 1:
                                        mPosition = 1;
                                        sort("SL", type, historyStr, true);
                                        break;
                                    case 2:
                                        mPosition = 2;
                                        sort("ZDF", type, historyStr, true);
                                        break;
                                    case 3:
                                        mPosition = 3;
                                        sort("ZSF", type, historyStr, true);
                                        break;
                                    case 4:
                                        mPosition = 4;
                                        sort("ZLB", type, historyStr, true);
                                        break;
                                    case 5:
                                        mPosition = 5;
                                        sort("ZZG", type, historyStr, true);
                                        break;
                                    case 6:
                                        mPosition = 6;
                                        sort("ZFG", type, historyStr, true);
                                        break;
                                    case 7:
                                        mPosition = 7;
                                        sort("Z3F", type, historyStr, true);
                                        break;

                                }

                            }
                        } else {
                            tv_total_left.setText(playerIntegalStrs[position]);

                            if (isOnclick == false) {
                                isOnclick = true;
                            } else {
                                // Unlike the team branch, historyStr is not cleared for type 1.
                                // sort passes an empty recordTime for type 1 anyway, so the
                                // request is the same.
                                String historyStr = rb_history_search.getText().toString().trim();
                                if (historyStr.equals(year + "年度榜")) {
                                    type = 3;
                                } else if (historyStr.contains("-")) {
                                    type = 2;
                                } else if (historyStr.equals("历史回查")) {
                                    type = 1;
                                } else {
                                    type = 3;
                                }
                                switch (position) {
                                    case 0:
                                        mPosition = 0;
                                        sort("ZDF", type, historyStr, true);
                                        break;
                                    case 1:
                                        mPosition = 1;
                                        sort("ZLB", type, historyStr, true);
                                        break;
                                    case 2:
                                        mPosition = 2;
                                        sort("ZZG", type, historyStr, true);
                                        break;
                                    case 3:
                                        mPosition = 3;
                                        sort("ZFG", type, historyStr, true);
                                        break;
                                    case 4:
                                        mPosition = 4;
                                        sort("Z3F", type, historyStr, true);
                                        break;
                                }
                            }


                        }
                    }

                }

            });
            // The checked-change listener is already attached here, so restoring the stored state
            // fires onCheckedChanged for the preselected row. That event matches the stored state,
            // so it only arms isOnclick and sends no request.
            cb_integal.setChecked(isSelected.get(position));
            cb_integal.setText(strings[position]);
            return convertView;
        }
    }

    /**
     * 计算ListView所有条目的总高度
     */
    public int getListviewHeight(ListView listView) {
        if (listView == null)
            return 0;
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null)
            return 0;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);

            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        totalHeight += (listView.getDividerHeight() * (adapter.getCount() - 1));
        return totalHeight;

    }

    /**
     * 根据当前排序项初始化选中状态
     */
    void initList(String[] strs) {
        // The header text decides which row starts checked. The tab clicks set it to index 0's
        // label, so a fresh tab opens the dropdown with row 0 checked. strs supplies only the row
        // count: the labels compared come from the field arrays.
        String leftString = tv_total_left.getText().toString();

        if (strs.length == 0)
            return;
        if (isSelected != null) {
            isSelected = null;
        }
        isSelected = new ArrayMap<Integer, Boolean>();

        for (int i = 0; i < strs.length; i++) {
            if (flag) {
                if (leftString.equals(teamIntegalStrs[i])) {
                    isSelected.put(i, true);
                } else {
                    isSelected.put(i, false);
                }
            } else {
                if (leftString.equals(playerIntegalStrs[i])) {
                    isSelected.put(i, true);
                } else {
                    isSelected.put(i, false);
                }
            }

        }
        if (beSelectedData.size() > 0) {
            beSelectedData.clear();
        }
        // Refresh the rows so that getView restores the new checked states.
        lv_integal.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        integalAdapter.notifyDataSetChanged();
    }

    /**
     * Routes a sort request by period. identify 0 uses the given type with an empty time, and
     * identify 1 always requests the current month. For history (identify 2), type 3 strips the
     * last three characters of the label to get the year, and type 2 sends the label as is.
     */
    public void sort(String sort, int type, String recordTime, Boolean flg) {
        if (flag) {

            if (identify == 0) {
                initTeamData(type, sort, "", flg);
            } else if (identify == 1) {

                initTeamData(2, sort, month, flg);
            } else {
                if (type == 1) {
                    initTeamData(type, sort, "", flg);
                } else if (type == 3) {
                    initTeamData(type, sort, recordTime.substring(0, recordTime.length() - 3), flg);
                } else {
                    initTeamData(type, sort, recordTime, flg);
                }

            }

        } else {
            if (identify == 0) {
                initPlayerData(type, sort, "", flg);
            } else if (identify == 1) {
                initPlayerData(2, sort, month, flg);

            } else {
                if (type == 1) {
                    initPlayerData(type, sort, "", flg);
                } else if (type == 3) {
                    initPlayerData(type, sort, recordTime.substring(0, recordTime.length() - 3), flg);
                } else {

                    initPlayerData(type, sort, recordTime, flg);
                }

            }

        }

    }

    /**
     * Separate page counters for the team list and the player list. loadMode is shared, and the
     * response callbacks read it when the answer arrives, not when the request was sent.
     */
    private int pageNum = 1;
    int pageNum1 = 1;
    private boolean loadMode = true;

    /**
     * A first-page request (loadMode true) resets pageNum to 1 and starts the refresh animation
     * unless a pull is already in progress. Load-more increments it, so a refresh followed by two
     * load-mores requests pages 1, 2 and 3.
     */
    private void initTeamData(int type, String sort, String recordTime, boolean loadMode) {
        if (loadMode && !lv_team_info.isPullRefreshing()) {
            lv_team_info.callRefreshAnim();
        }
        this.loadMode = loadMode;
        if (this.loadMode) {
            pageNum = 1;
        } else {
            pageNum++;
        }
        JsonObject mJsonObject = new JsonObject();
        mJsonObject.put("pageNum", pageNum);
        mJsonObject.put("type", type);
        mJsonObject.put("sort", sort);
        // The team request carries a fixed eventId; the player request has none.
        mJsonObject.put("eventId", "1");
        mJsonObject.put("recordTime", recordTime);
        ServiceProvider.sendGetRequest("/team/jhlqTeamList.do", mJsonObject, teamRankResponse);
    }

    /**
     * Same paging scheme as initTeamData, using pageNum1 and the player endpoint.
     */
    private void initPlayerData(int type, String sort, String recordTime, boolean loadMode) {
        if (loadMode && !lv_team_info.isPullRefreshing()) {
            lv_team_info.callRefreshAnim();
        }
        this.loadMode = loadMode;
        if (this.loadMode) {
            pageNum1 = 1;
        } else {
            pageNum1++;
        }
        JsonObject mJsonObject = new JsonObject();
        mJsonObject.put("pageNum", pageNum1);
        mJsonObject.put("type", type);
        mJsonObject.put("sort", sort);
        mJsonObject.put("recordTime", recordTime);
        ServiceProvider.sendGetRequest("/list/jhlqMemberList.do", mJsonObject, playerRankResponse);
    }


    /**
     * Order matters: indices 0 to 9 are the months (most recent first), 10 is the previous year
     * and 11 the current year. onClick and bt_ensure rely on these positions.
     */
    List<CheckBox> cbList = null;

    /**
     * Builds the history popup. The ten month labels come from subtracting 1 to 10 months from a
     * fresh Calendar each time, so index 0 is always last month. The checkbox whose text equals
     * the history tab's current label starts checked.
     */
    private void historySearch() {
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
        View popView = context.getLayoutInflater().inflate(R.layout.bas_pop_history, null);

        // The popup covers 85% of the portrait screen width and height.
        int with = (int) (AppInfo.screenWidthForPortrait * 0.85);
        int height = (int) (AppInfo.screenHeightForPortrait * 0.85);

        if (popupWindow == null) {
            popupWindow = new PopupWindow(popView, with, height);
        }

		/*
         * 设置弹出动画 弹出和退出时的效果
		 */
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style_scle);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Nulling on dismiss lets the next history-tab click rebuild the popup with fresh month
        // labels.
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

        // This replaces the map shared with the sort dropdown. initList builds a new one the next
        // time the dropdown opens.
        isSelected = new ArrayMap<Integer, Boolean>();
        cb_total_history.setText(mYear + "年度榜");
        cb_year.setText((mYear - 1) + "年度榜");

        for (int i = 0; i < 10; i++) {
            cbList.get(i).setText(dateList.get(i));
        }
        // The tab's label before the popup opened. A matching checkbox shows as checked.
        // hisPosition is not updated here, so confirming without a tap still uses its last value.
        rbStr = rb_history_search.getText().toString().trim();

        for (int i = 0; i < 12; i++) {
            isSelected.put(i, false);
            cbList.get(i).setOnClickListener(this);
            if (rbStr.equals(cbList.get(i).getText().toString())) {
                cbList.get(i).setChecked(true);
            }
        }
        popupWindow.showAtLocation(ll_rank, Gravity.CENTER, 0, 0);
    }

    /**
     * Index into cbList of the last tapped history checkbox. bt_ensure reads it.
     */
    int hisPosition;
    private String rbStr;
    private CheckBox cb_total_history, cb_year, cb_month_1, cb_month_2, cb_month_3, cb_month_4, cb_month_5, cb_month_6,
            cb_month_7, cb_month_8, cb_month_9, cb_month_10;

    /**
     * Gives single-choice behaviour across the 12 checkboxes. Tapping an already-checked box
     * toggles it off, and this sets it back on, so one box always stays selected after a tap.
     */
    private void historyResearch(int position) {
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
     * Pull-to-refresh reloads page 1 of the current selection. onLoadMore requests the next page
     * with the same parameters.
     */
    @Override
    public void onRefresh() {
        freshData(true);
    }

    @Override
    public void onLoadMore() {
        freshData(false);

    }

    @Override
    public void onDeleteItem(int index) {
    }

    /**
     * Period type shared by the dropdown listener and freshData. Each of them recomputes it before
     * use.
     */
    int type;

    /**
     * Rebuilds the current request from state alone. The period type comes from identify, or from
     * the history label when identify is 2, and the sort code comes from mPosition. Example:
     * player mode, identify 2, label in yyyy-MM form, mPosition 1 leads to initPlayerData(2,
     * "ZLB", label, flg).
     */
    private void freshData(Boolean flg) {
        String historyStr = rb_history_search.getText().toString().trim();

        if (flag) {
            if (identify == 0) {
                type = 1;
            } else if (identify == 1) {
                type = 2;
            } else if (historyStr.equals(year + "年度榜")) {
                type = 3;
            } else if (historyStr.contains("-")) {
                type = 2;
            } else if (historyStr.equals("历史回查")) {
                type = 1;
            } else {
                type = 3;
            }

            switch (mPosition) {
                case 0:
                    mPosition = 0;
                    sort("JF", type, historyStr, flg);
                    break;
                case 1:
                    mPosition = 1;
                    sort("SL", type, historyStr, flg);
                    break;
                case 2:
                    mPosition = 2;
                    sort("ZDF", type, historyStr, flg);
                    break;
                case 3:
                    mPosition = 3;
                    sort("ZSF", type, historyStr, flg);
                    break;
                case 4:
                    mPosition = 4;
                    sort("ZLB", type, historyStr, flg);
                    break;
                case 5:
                    mPosition = 5;
                    sort("ZZG", type, historyStr, flg);
                    break;
                case 6:
                    mPosition = 6;
                    sort("ZFG", type, historyStr, flg);
                    break;
                case 7:
                    mPosition = 7;
                    sort("Z3F", type, historyStr, flg);
                    break;
            }

        } else {

            if (identify == 0) {
                type = 1;
            } else if (identify == 1) {
                type = 2;
            } else if (historyStr.equals(year + "年度榜")) {
                type = 3;
            } else if (historyStr.contains("-")) {
                type = 2;
            } else if (historyStr.equals("历史回查")) {
                type = 1;
            } else {
                type = 3;
            }
            // Player codes in playerIntegalStrs order. These are the same codes the dropdown sends
            // for rows 0 to 4.
            switch (mPosition) {
                case 0:
                    mPosition = 0;
                    sort("ZDF", type, historyStr, flg);
                    break;
                case 1:
                    mPosition = 1;
                    sort("ZLB", type, historyStr, flg);
                    break;
                case 2:
                    mPosition = 2;
                    sort("ZZG", type, historyStr, flg);
                    break;
                case 3:
                    mPosition = 3;
                    sort("ZFG", type, historyStr, flg);
                    break;
                case 4:
                    mPosition = 4;
                    sort("Z3F", type, historyStr, flg);
                    break;
            }
        }
    }

}
