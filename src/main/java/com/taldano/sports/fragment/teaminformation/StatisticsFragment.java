/*
 * Loads one team's record and honours and shows them in an expandable list of four groups.
 * Basketball styling is used when the "eventId" argument is "1", and goal-based statistics
 * otherwise. onInitView reads the arguments, fills the group labels and sends a single request for
 * the team id. The response is parsed into the static mTeamCount; only on success is a new
 * StatisticAdapter attached on the UI thread, with the first two groups expanded. The adapter
 * reads mTeamCount and mChoseBasket directly for every count and row, so both must be set before
 * it is attached. Group 0 lists honours, and groups 1 to 3 show figures from totalData, yearData
 * and monthData.
 */
package com.taldano.sports.fragment.teaminformation;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.data.TeamCount;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.view.NetErrorView;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 球队统计
 */
public class StatisticsFragment extends BaseFragment {

    /**
     * The list for the four groups. It gets no adapter until a successful response arrives, so it
     * stays empty while the request is in flight or after a service error.
     */
    private ExpandableListView lv_statistics;
    /**
     * Replaced by a new instance on each successful response rather than updated in place.
     */
    private StatisticAdapter mStatisticAdapter;
    /** 存放第一层的数据 */
    private ArrayList<String> groupArray;
    /** 历史荣誉图标 **/
    int[] honourImg = { R.drawable.icon_year_gold, R.drawable.icon_month_silver, R.drawable.icon_month_bronze,
            R.drawable.icon_month, R.drawable.icon_month };
    /** 年战绩前9项的图标 **/
    int[] yearImg = { R.drawable.icon_ji, R.drawable.icon_zong, R.drawable.icon_sheng, R.drawable.icon_lv,
            R.drawable.icon_jin, R.drawable.icon_shi, R.drawable.icon_jing, R.drawable.icon_shi, R.drawable.icon_jing };
    /** 篮球统计项的图标 **/
    int[] basketball = { R.drawable.basket_ji, R.drawable.basket_z, R.drawable.basket_sheng, R.drawable.basket_lv,
            R.drawable.basket_de, R.drawable.basket_shi, R.drawable.basket_ban, R.drawable.basket_zhu,
            R.drawable.basket_fan, R.drawable.basket_san };
    /**
     * Sent as the only request parameter in getOrderData.
     */
    private String teamId;
    private SimpleDateFormat formatD;
    /**
     * Only compared against "1" in initdata and never sent to the server, so the sport choice
     * affects display alone.
     */
    private String eventId;
    /**
     * True when eventId is "1". It picks basketball labels, icons and colours, and gives each
     * statistics group 10 rows instead of 7.
     */
    private boolean mChoseBasket;
    /** 球队战绩详细 **/
    public static TeamCount mTeamCount;

    /**
     * Callback for the statistics request. It parses the reply, handles the "-98" code and a
     * service error, and on success builds the adapter.
     */
    INetResponse getOrderResponse = new INetResponse() {
        @Override
        public void response(INetRequest req, JsonValue obj) {
            // A reply that is not a JSON object skips every branch below, including the
            // progress-bar dismissal.
            if (obj instanceof JsonObject) {
                JsonObject orderDataObject = (JsonObject) obj;
                // Overwrites the static mTeamCount, which every instance of this fragment shares
                // and every adapter reads at draw time, so a later response changes what an
                // already attached adapter shows.
                mTeamCount = gson.fromJson(orderDataObject.toJsonString(), TeamCount.class);
                // For code "-98" a NetErrorView is created and TeamInformation's default view is
                // shown; the method does not return here, so the noError check below still runs on
                // the same object.
                if ("-98".equals(mTeamCount.code)) {
                    new NetErrorView(getActivity());
                    TeamInformation.showDefaultView();
                    dismissProgressBar();
                }
                // Success is judged from the raw JSON object through ServiceError.noError, not
                // from the parsed mTeamCount.
                if (ServiceError.noError(orderDataObject)) {
                    dismissProgressBar();
                    Activity activity = getActivity();
                    // getActivity returns null once the fragment is detached; returning here drops
                    // the reply instead of posting work to an activity that no longer exists.
                    if (activity == null) {
                        return;
                    }
                    // Adapter creation, setAdapter and group expansion are posted to the
                    // activity's UI thread, because list views must only be changed there; the
                    // callback thread itself is not relied on.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TeamInformation.hideDefaultView();
                            // The adapter holds no copy of the data: every count and row comes
                            // from mTeamCount when the list asks for it.
                            mStatisticAdapter = new StatisticAdapter();
                            lv_statistics.setAdapter(mStatisticAdapter);
                            // Opens the honours and total-statistics groups. Group 0 always has at
                            // least one row and group 1 has 7 or 10 here, since mTeamCount is set;
                            // year and month stay collapsed until tapped.
                            lv_statistics.expandGroup(0);
                            lv_statistics.expandGroup(1);
                        }
                    });
                } else {
                    // On a service error only the progress bar is removed; the list keeps whatever
                    // adapter it already had, or none.
                    dismissProgressBar();

                }
            }
        }
    };

    @Override
    protected int onSetContainerViewId() {
        // Layout whose inflated view is searched for lv_statistics in onInitView.
        return R.layout.fragment_statistics;
    }

    /**
     * The arguments must contain "eventId", because initdata calls equals on it, and "teamId",
     * which is sent with the request.
     */
    @Override
    protected void onInitView() {
        // 获取传入的参数
        eventId = getArguments().getString("eventId");
        teamId = getArguments().getString("teamId");
        // 声明二维第一层数组
        groupArray = new ArrayList<String>();
        // Looked up before initdata runs, because the response callback calls setAdapter and
        // expandGroup on this view.
        lv_statistics = (ExpandableListView) containerView.findViewById(R.id.lv_statistics);
        // 时间格式化
        formatD = new SimpleDateFormat("yyyy-MM");
        // Called last, so the list view and argument values exist before the request can answer.
        initdata();
    }

    /**
     * Adds the four group labels. Their positions 0 to 3 are the indexes the adapter switches on
     * in getChildrenCount, getChild and getChildView, so reordering them means reordering those
     * cases too.
     */
    private void initdata() {
        groupArray.add("  历史荣誉 ");
        groupArray.add("  历史统计 ");
        groupArray.add("年战绩统计");
        groupArray.add("月战绩统计");
        // Only the exact string "1" selects basketball mode; any other eventId selects the
        // goal-based rows.
        mChoseBasket = eventId.equals("1");
        // Sends the request only after mChoseBasket is set, since the adapter built from the
        // response reads it immediately.
        getOrderData(teamId);
    }

    /**
     * 列表单项
     */
    class ViewHolder {
        TextView tv_statistic;
        ImageView iv_down;
    }

    /** 请求数据 **/
    private void getOrderData(String teamId) {
        // The request body carries only the team id.
        JsonObject mJsonObject = new JsonObject();
        mJsonObject.put("teamId", teamId);
        // The bar is shown here and dismissed in getOrderResponse on each path for a JSON object
        // reply.
        showProgressBar();
        // The reply is delivered to getOrderResponse, which fills mTeamCount and attaches the
        // adapter.
        ServiceProvider.sendUferInfoGetRequest("/team/recordAndAchieve.do", mJsonObject, getOrderResponse);
    }

    /**
     * 统计
     */
    public class StatisticAdapter extends BaseExpandableListAdapter {

        /**
         * Reassigned on every getGroupView call, so these fields only refer to the most recently
         * built header.
         */
        private TextView tv_statistic;
        private ImageView iv_down;

        @Override
        public int getGroupCount() {
            // Always four, from the labels added in initdata.
            return groupArray.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Row count per group. It decides how many times getChildView is called with
            // increasing childPosition, so it must stay in step with that method's cases and with
            // the icon arrays.
            int num = 0;
            switch (groupPosition) {
                case 0:
                    // Honours get one row per entry, or a single placeholder row when the list is
                    // null or empty. For example, three honours give 3 rows and none gives 1,
                    // which getChildView turns into the "no honour" text.
                    if (mTeamCount != null && mTeamCount.data.teamAchieve != null
                            && mTeamCount.data.teamAchieve.size() != 0) {
                        num = mTeamCount.data.teamAchieve.size();
                    } else {
                        num = 1;
                    }
                    break;
                case 1:
                case 2:
                case 3:
                    // The statistics groups get 10 rows in basketball mode (rows 7 to 9 are
                    // assists, fouls and three-pointers) and 7 otherwise. They stay at 0 while
                    // mTeamCount is null, so no statistics row is requested before data exists.
                    if (mChoseBasket) {
                        if (mTeamCount != null) {
                            num = 10;
                        }
                    } else {
                        if (mTeamCount != null) {
                            num = 7;
                        }
                    }
                    break;
                default:
                    num = 7;
                    break;
            }
            return num;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupArray.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // For group 0 this returns the honour at childPosition. For groups 1 to 3 it returns
            // the whole statistics object for every child position, because one object feeds all
            // rows of a group.
            Object obj = null;
            switch (groupPosition) {
                case 0:
                    obj = mTeamCount.data.teamAchieve.get(childPosition);
                    break;
                case 1:
                    obj = mTeamCount.data.totalData;
                    break;
                case 2:
                    obj = mTeamCount.data.yearData;
                    break;
                case 3:
                    obj = mTeamCount.data.monthData;
                    break;
                default:
                    obj = mTeamCount.data.monthData;
                    break;
            }
            return obj;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group and child ids are just positions, which is why hasStableIds reports false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A new header view is inflated on every call; convertView is replaced, not reused.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_statistics, null);
            tv_statistic = (TextView) convertView.findViewById(R.id.tv_statistic);
            iv_down = (ImageView) convertView.findViewById(R.id.iv_down);

            tv_statistic.setText(groupArray.get(groupPosition));
            // The header text colour follows the sport: statis_red in basketball mode,
            // green_normal otherwise.
            if (mChoseBasket) {
                tv_statistic.setTextColor(getActivity().getResources().getColor(R.color.statis_red));
            } else {
                tv_statistic.setTextColor(getActivity().getResources().getColor(R.color.green_normal));
            }
            // The honours header has its arrow hidden and is marked focusable; the other headers
            // are not focusable and keep a visible arrow.
            if (groupPosition == 0) {
                convertView.setFocusable(true);
                iv_down.setVisibility(View.INVISIBLE);
            } else {
                convertView.setFocusable(false);
            }
            // isExpanded comes from the list on each draw, so the arrow points down for a
            // collapsed group and up for an expanded one.
            if (!isExpanded) {
                iv_down.setBackgroundResource(R.drawable.safari_forward_down);
            } else {
                iv_down.setBackgroundResource(R.drawable.safari_forward_up);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            // Honour and statistics rows share one inflated layout; the group decides which parts
            // are filled and how the icon is sized.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_statistics_info, null);
            LinearLayout ll_honor = (LinearLayout) convertView.findViewById(R.id.ll_honor);
            TextView tv_honour_name = (TextView) convertView.findViewById(R.id.tv_honour_name);
            TextView tv_honour_data = (TextView) convertView.findViewById(R.id.tv_honour_date);
            TextView tv_no_honor = (TextView) convertView.findViewById(R.id.tv_no_honor);
            ImageView iv_honour = (ImageView) convertView.findViewById(R.id.iv_honour);
            String name = null;
            String data = null;
            // The icon size is changed through its existing LayoutParams: 21×25 dp for honours and
            // 25×25 dp for statistics. The cast requires the icon's parent in the layout to be a
            // LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv_honour.getLayoutParams();
            switch (groupPosition) {
                case 0:
                    lp.width = Methods.dp2px(21);
                    lp.height = Methods.dp2px(25);
                    iv_honour.setLayoutParams(lp);
                    // This matches the single placeholder row from getChildrenCount: the honour
                    // details are hidden and the tv_no_honor text is shown instead.
                    if (mTeamCount.data.teamAchieve == null || mTeamCount.data.teamAchieve.size() == 0) {
                        ll_honor.setVisibility(View.GONE);
                        tv_no_honor.setVisibility(View.VISIBLE);
                    } else {
                        ll_honor.setVisibility(View.VISIBLE);
                        tv_no_honor.setVisibility(View.GONE);
                        tv_honour_name.setText(mTeamCount.data.teamAchieve.get(childPosition).name);

                        // Drops the last three characters of createDate; for example, a
                        // 10-character value keeps its first 7. A value shorter than three
                        // characters makes substring throw.
                        data = mTeamCount.data.teamAchieve.get(childPosition).createDate.substring(0,
                                mTeamCount.data.teamAchieve.get(childPosition).createDate.length() - 3);
                        tv_honour_data.setText(data);
                        // type is parsed as an index into honourImg: 0, 1 and 2 pick the gold,
                        // silver and bronze drawables, while 3 and 4 share icon_month. A
                        // non-numeric type, or one outside 0 to 4, throws.
                        iv_honour.setBackgroundResource(honourImg[Integer
                                .valueOf(mTeamCount.data.teamAchieve.get(childPosition).type)]);
                    }
                    break;
                case 1:
                    lp.width = Methods.dp2px(25);
                    lp.height = Methods.dp2px(25);
                    iv_honour.setLayoutParams(lp);
                    // Basketball rows use white text and take icons from the 10-entry basketball
                    // array, one per row. Otherwise the value is green, and icons come from
                    // yearImg, whose first 7 entries cover the 7 rows.
                    if (mChoseBasket) {
                        tv_honour_data.setTextColor(getActivity().getResources().getColor(R.color.white));
                        tv_honour_name.setTextColor(getActivity().getResources().getColor(R.color.white));
                        iv_honour.setBackgroundResource(basketball[childPosition]);
                    } else {
                        tv_honour_data.setTextColor(getActivity().getResources().getColor(R.color.green_normal));
                        tv_honour_name.setTextColor(getActivity().getResources().getColor(R.color.white));
                        iv_honour.setBackgroundResource(yearImg[childPosition]);
                    }
                    // Rows 0 to 3 are the same for both sports: points, matches played, wins and
                    // win rate. The win rate is shown exactly as received, with no unit added.
                    switch (childPosition) {
                        case 0:
                            name = mTeamCount.data.totalData.point;
                            tv_honour_name.setText("积分");
                            tv_honour_data.setText(name + "分");
                            break;
                        case 1:
                            name = mTeamCount.data.totalData.matchesPlay;
                            tv_honour_name.setText("总参赛数");
                            tv_honour_data.setText(name + "场");
                            break;
                        case 2:
                            name = mTeamCount.data.totalData.matchesWin;
                            tv_honour_name.setText("获胜场数");
                            tv_honour_data.setText(name + "场");
                            break;
                        case 3:
                            name = mTeamCount.data.totalData.winRatePercent;
                            tv_honour_name.setText("胜率");
                            tv_honour_data.setText(name);
                            break;
                        case 4:
                            // In basketball mode row 4 passes total and per-game points as two
                            // strings to Methods.getStyl2, for both the label and the value.
                            // Otherwise it shows goals scored with a "球" suffix.
                            if (mChoseBasket) {
                                name = mTeamCount.data.totalData.totalScore + "分" + "/"
                                        + mTeamCount.data.totalData.fieldScore + "分";
                                tv_honour_name.setText((Methods.getStyl2("总得分", "场均得分")));
                                tv_honour_data.setText(Methods.getStyl2(mTeamCount.data.totalData.totalScore + "分",
                                        mTeamCount.data.totalData.fieldScore + "分"));
                            } else {
                                name = mTeamCount.data.totalData.goalsFor + "球";
                                tv_honour_name.setText("进球数");
                                tv_honour_data.setText(name);
                            }
                            break;
                        case 5:
                            // Row 5 shows points conceded (total and per game) in basketball mode,
                            // or goals against otherwise.
                            if (mChoseBasket) {
                                name = mTeamCount.data.totalData.totalLose + "分" + "/"
                                        + mTeamCount.data.totalData.fieldLose + "分";
                                tv_honour_name.setText((Methods.getStyl2("总失分", "场均失分")));
                                tv_honour_data.setText(Methods.getStyl2(mTeamCount.data.totalData.totalLose + "分",
                                        mTeamCount.data.totalData.fieldLose + "分"));
                            } else {
                                name = mTeamCount.data.totalData.goalsAgainst;
                                tv_honour_name.setText("失球数");
                                tv_honour_data.setText(name + "球");
                            }
                            break;
                        case 6:
                            // Row 6 shows rebounds (total and per game) in basketball mode, or
                            // goal difference otherwise.
                            if (mChoseBasket) {
                                name = mTeamCount.data.totalData.totalRebounds + "个" + "/"
                                        + mTeamCount.data.totalData.fieldRebounds + "个";
                                tv_honour_name.setText((Methods.getStyl2("总篮板", "场均篮板")));
                                tv_honour_data.setText(Methods.getStyl2(mTeamCount.data.totalData.totalRebounds + "个",
                                        mTeamCount.data.totalData.fieldRebounds + "个"));
                            } else {
                                name = mTeamCount.data.totalData.goalsDifferential + "球";
                                tv_honour_name.setText("净胜球");
                                tv_honour_data.setText(name);
                            }
                            break;
                        // Rows 7 to 9 are only requested in basketball mode, since the other mode
                        // stops at 7 rows.
                        case 7:
                            name = mTeamCount.data.totalData.totalAssists + "次" + "/"
                                    + mTeamCount.data.totalData.fieldAssists + "次";
                            tv_honour_name.setText((Methods.getStyl2("总助攻", "场均助攻")));
                            tv_honour_data.setText(Methods.getStyl2(mTeamCount.data.totalData.totalAssists + "次",
                                    mTeamCount.data.totalData.fieldAssists + "次"));
                            break;
                        case 8:
                            name = mTeamCount.data.totalData.totalFoul + "次"
                                    + mTeamCount.data.totalData.fieldFoul + "次";
                            tv_honour_name.setText((Methods.getStyl2("总犯规", "场均犯规")));
                            tv_honour_data.setText(Methods.getStyl2(mTeamCount.data.totalData.totalFoul + "次",
                                    mTeamCount.data.totalData.fieldFoul + "次"));
                            break;
                        case 9:
                            name = mTeamCount.data.totalData.totalThreeScore + "个" + "/"
                                    + mTeamCount.data.totalData.fieldThreeScore + "个";
                            tv_honour_name.setText((Methods.getStyl2("三分球", "场均三分")));
                            tv_honour_data.setText(Methods.getStyl2(mTeamCount.data.totalData.totalThreeScore + "个",
                                    mTeamCount.data.totalData.fieldThreeScore + "个"));
                            break;
                    }

                    break;
                // Group 2 follows group 1 row for row but reads yearData. Any change to row order
                // or labels has to be made in all three statistics groups, and in the icon arrays,
                // together.
                case 2:
                    lp.width = Methods.dp2px(25);
                    lp.height = Methods.dp2px(25);
                    iv_honour.setLayoutParams(lp);
                    if (mChoseBasket) {
                        tv_honour_data.setTextColor(getActivity().getResources().getColor(R.color.white));
                        tv_honour_name.setTextColor(getActivity().getResources().getColor(R.color.white));
                        iv_honour.setBackgroundResource(basketball[childPosition]);
                    } else {
                        tv_honour_data.setTextColor(getActivity().getResources().getColor(R.color.green_normal));
                        tv_honour_name.setTextColor(getActivity().getResources().getColor(R.color.white));
                        iv_honour.setBackgroundResource(yearImg[childPosition]);
                    }
                    // Same row layout as the totals, so rows 0 to 3 are shared between sports and
                    // rows 4 to 6 switch on mChoseBasket.
                    switch (childPosition) {
                        case 0:
                            name = mTeamCount.data.yearData.point;
                            tv_honour_name.setText("积分");
                            tv_honour_data.setText(name + "分");
                            break;
                        case 1:
                            name = mTeamCount.data.yearData.matchesPlay;
                            tv_honour_name.setText("总参赛数");
                            tv_honour_data.setText(name + "场");
                            break;
                        case 2:
                            name = mTeamCount.data.yearData.matchesWin;
                            tv_honour_name.setText("获胜场数");
                            tv_honour_data.setText(name + "场");
                            break;
                        case 3:
                            name = mTeamCount.data.yearData.winRatePercent;
                            tv_honour_name.setText("胜率");
                            tv_honour_data.setText(name);
                            break;
                        case 4:
                            if (mChoseBasket) {
                                name = mTeamCount.data.yearData.totalScore + "分" + "/"
                                        + mTeamCount.data.yearData.fieldScore + "分";
                                tv_honour_name.setText((Methods.getStyl2("总得分", "场均得分")));
                                tv_honour_data.setText(Methods.getStyl2(mTeamCount.data.yearData.totalScore + "分",
                                        mTeamCount.data.yearData.fieldScore + "分"));
                            } else {
                                name = mTeamCount.data.yearData.goalsFor + "球";
                                tv_honour_name.setText("进球数");
                                tv_honour_data.setText(name);
                            }
                            break;
                        case 5:
                            if (mChoseBasket) {
                                name = mTeamCount.data.yearData.totalLose + "分" + "/"
                                        + mTeamCount.data.yearData.fieldLose + "分";
                                tv_honour_name.setText((Methods.getStyl2("总失分", "场均失分")));
                                tv_honour_data.setText(Methods.getStyl2(mTeamCount.data.yearData.totalLose + "分",
                                        mTeamCount.data.yearData.fieldLose + "分"));
                            } else {
                                name = mTeamCount.data.yearData.goalsAgainst;
                                tv_honour_name.setText("失球数");
                                tv_honour_data.setText(name + "球");
                            }
                            break;
                        case 6:
                            if (mChoseBasket) {
                                name = mTeamCount.data.yearData.totalRebounds + "个" + " / "
                                        + mTeamCount.data.yearData.fieldRebounds + "个";
                                tv_honour_name.setText((Methods.getStyl2("总篮板", "场均篮板")));
                                tv_honour_data.setText(Methods.getStyl2(mTeamCount.data.yearData.totalRebounds + "个",
                                        mTeamCount.data.yearData.fieldRebounds + "个"));
                            } else {
                                name = mTeamCount.data.yearData.goalsDifferential + "球";
                                tv_honour_name.setText("净胜球");
                                tv_honour_data.setText(name);
                            }
                            break;
                        case 7:
                            name = mTeamCount.data.yearData.totalAssists + "次" + " / "
                                    + mTeamCount.data.yearData.fieldAssists + "次";
                            tv_honour_name.setText((Methods.getStyl2("总助攻", "场均助攻")));
                            tv_honour_data.setText(Methods.getStyl2(mTeamCount.data.yearData.totalAssists + "次",
                                    mTeamCount.data.yearData.fieldAssists + "次"));
                            break;
                        case 8:
                            name = mTeamCount.data.yearData.totalFoul + "次" + " / " + mTeamCount.data.yearData.fieldFoul
                                    + "次";
                            tv_honour_name.setText((Methods.getStyl2("总犯规", "场均犯规")));
                            tv_honour_data.setText(Methods.getStyl2(mTeamCount.data.yearData.totalFoul + "次",
                                    mTeamCount.data.yearData.fieldFoul + "次"));
                            break;
                        case 9:
                            name = mTeamCount.data.yearData.totalThreeScore + "个" + " / "
                                    + mTeamCount.data.yearData.fieldThreeScore + "个";
                            tv_honour_name.setText((Methods.getStyl2("三分球", "场均三分")));
                            tv_honour_data.setText(Methods.getStyl2(mTeamCount.data.yearData.totalThreeScore + "个",
                                    mTeamCount.data.yearData.fieldThreeScore + "个"));
                            break;
                    }
                    break;
                // Group 3 repeats the same rows from monthData, with the same icon sizing and
                // colour rules as groups 1 and 2.
                case 3:
                    lp.width = Methods.dp2px(25);
                    lp.height = Methods.dp2px(25);
                    iv_honour.setLayoutParams(lp);
                    if (mChoseBasket) {
                        tv_honour_data.setTextColor(getActivity().getResources().getColor(R.color.white));
                        tv_honour_name.setTextColor(getActivity().getResources().getColor(R.color.white));
                        iv_honour.setBackgroundResource(basketball[childPosition]);
                    } else {
                        tv_honour_data.setTextColor(getActivity().getResources().getColor(R.color.green_normal));
                        tv_honour_name.setTextColor(getActivity().getResources().getColor(R.color.white));
                        iv_honour.setBackgroundResource(yearImg[childPosition]);
                    }
                    // childPosition runs from 0 to 6 or 0 to 9, as set by getChildrenCount for
                    // this group.
                    switch (childPosition) {
                        case 0:
                            name = mTeamCount.data.monthData.point;
                            tv_honour_name.setText("积分");
                            tv_honour_data.setText(name + "分");
                            break;
                        case 1:
                            name = mTeamCount.data.monthData.matchesPlay;
                            tv_honour_name.setText("总参赛数");
                            tv_honour_data.setText(name + "场");
                            break;
                        case 2:
                            name = mTeamCount.data.monthData.matchesWin;
                            tv_honour_name.setText("获胜场数");
                            tv_honour_data.setText(name + "场");
                            break;
                        case 3:
                            name = mTeamCount.data.monthData.winRatePercent;
                            tv_honour_name.setText("胜率");
                            tv_honour_data.setText(name);
                            break;
                        case 4:
                            if (mChoseBasket) {
                                name = mTeamCount.data.monthData.totalScore + "分" + "/"
                                        + mTeamCount.data.monthData.fieldScore + "分";
                                tv_honour_name.setText((Methods.getStyl2("总得分", "场均得分")));
                                tv_honour_data.setText(Methods.getStyl2(mTeamCount.data.monthData.totalScore + "分",
                                        mTeamCount.data.monthData.fieldScore + "分"));
                            } else {
                                name = mTeamCount.data.monthData.goalsFor + "球";
                                tv_honour_name.setText("进球数");
                                tv_honour_data.setText(name);
                            }
                            break;
                        case 5:
                            if (mChoseBasket) {
                                name = mTeamCount.data.monthData.totalLose + "分" + "/"
                                        + mTeamCount.data.monthData.fieldLose + "分";
                                tv_honour_name.setText((Methods.getStyl2("总失分", "场均失分")));
                                tv_honour_data.setText(Methods.getStyl2(mTeamCount.data.monthData.totalLose + "分",
                                        mTeamCount.data.monthData.fieldLose + "分"));
                            } else {
                                name = mTeamCount.data.monthData.goalsAgainst;
                                tv_honour_name.setText("失球数");
                                tv_honour_data.setText(name + "球");
                            }
                            break;
                        case 6:
                            if (mChoseBasket) {
                                name = mTeamCount.data.monthData.totalRebounds + "个" + " / "
                                        + mTeamCount.data.monthData.fieldRebounds + "个";
                                tv_honour_name.setText((Methods.getStyl2("总篮板", "场均篮板")));
                                tv_honour_data.setText(Methods.getStyl2(mTeamCount.data.monthData.totalRebounds + "个",
                                        mTeamCount.data.monthData.fieldRebounds + "个"));
                            } else {
                                name = mTeamCount.data.monthData.goalsDifferential + "球";
                                tv_honour_name.setText("净胜球");
                                tv_honour_data.setText(name);
                            }
                            break;
                        case 7:
                            name = mTeamCount.data.monthData.totalAssists + "次" + " / "
                                    + mTeamCount.data.monthData.fieldAssists + "次";
                            tv_honour_name.setText((Methods.getStyl2("总助攻", "场均助攻")));
                            tv_honour_data.setText(Methods.getStyl2(mTeamCount.data.monthData.totalAssists + "次",
                                    mTeamCount.data.monthData.fieldAssists + "次"));
                            break;
                        case 8:
                            name = mTeamCount.data.monthData.totalFoul + "次" + " / " + mTeamCount.data.monthData.fieldFoul
                                    + "次";
                            tv_honour_name.setText((Methods.getStyl2("总犯规", "场均犯规")));
                            tv_honour_data.setText(Methods.getStyl2(mTeamCount.data.monthData.totalFoul + "次",
                                    mTeamCount.data.monthData.fieldFoul + "次"));
                            break;
                        case 9:
                            name = mTeamCount.data.monthData.totalThreeScore + "个" + " / "
                                    + mTeamCount.data.monthData.fieldThreeScore + "个";
                            tv_honour_name.setText((Methods.getStyl2("三分球", "场均三分")));
                            tv_honour_data.setText(Methods.getStyl2(mTeamCount.data.monthData.totalThreeScore + "个",
                                    mTeamCount.data.monthData.fieldThreeScore + "个"));
                            break;
                    }
                    break;
            }
            // The freshly inflated row, filled according to its group and position.
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows can never be selected; only the group headers react to taps, expanding or
            // collapsing their group.
            return false;
        }
    }
}
