/*
 * Shows a matchday screen with a header for the current schedule's date and match type, arrows to
 * step to the neighbouring schedules, a dropdown list of all schedules, and four tabs over a
 * ViewPager of result, report, picture and video child fragments. onLoadNetworkData requests the
 * schedule list for the user's event id. On success the response handler stores the list in
 * matchTimeData, makes its first item current through setTime and loads the result page. The
 * arrows and the dropdown items go through showSchedule, which finds an item by scheduleId,
 * records it in currentDay and currentId and reloads only the visible page. Tab clicks and swipes
 * restyle the tabs, reload the selected page with the current schedule, and pause or resume video
 * playback.
 */
package com.taldano.sports.fragment.matchday;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.data.MatchTimeData;
import com.taldano.sports.fragment.adapter.CommonAdapter;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.view.CustomViewpager;
import com.taldano.sports.view.NetErrorView;
import com.taldano.sports.view.TopActionBar;
import com.nineoldandroids.animation.ObjectAnimator;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.utils.AppInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 赛事fragment
 */
public class MatchdayFragment extends BaseFragment implements View.OnClickListener {

    private CustomViewpager viewpager;
    private RelativeLayout timelayout, defaultView;
    private LinearLayout tablayout;
    private TopActionBar actionBar;
    private TextView tab0, tab1, tab2, tab3, currentDayText;
    private ImageView arrowLeft, arrowRight, arrowLeftImg, arrowRightImg, iv_down;
    private final int TAB_0 = 0, TAB_1 = 1, TAB_2 = 2, TAB_3 = 3;
    /**
     * Index of the page shown, 0 to 3, matching tab0 to tab3. It picks the one child fragment that
     * updataUiBymatchTime reloads, and is set both by tab clicks and by onPageSelected.
     */
    private int tabindex = 0;
    private CustomPagerAdapter customPagerAdapter;
    /**
     * Holds the matchTime of the current schedule. It is static, so every instance shares one
     * value, and onDestroy resets it to "".
     */
    public static String currentDay  = "";// 当前时间
    private String previousDay = "";  //上一个时间
    private String nextDay = "";  // 下一个时间
    /**
     * Schedule ids the left and right arrows jump to. setTime overwrites them only when that
     * neighbour exists, so while an arrow is hidden its id can still hold an older schedule's
     * value.
     */
    public int previousId;
    public int nextId;
    /**
     * Schedule id of the current schedule, passed together with currentDay to whichever child
     * fragment loads.
     */
    public int currentId;
    /**
     * Event id read from UserInfo. It is sent with the schedule request, and the value 1 makes
     * checkTabposition use the "_bas" drawables and red colour instead of the default drawables
     * and green.
     */
    private int eventId;

    /**
     * Non-null only while the dropdown is open. Both dismiss paths set it back to null so that
     * later dismiss checks are skipped.
     */
    private PopupWindow popupWindow;
    private CommonAdapter<MatchTimeData.Item> timeAdapter;
    private ListView lv_integal;
    /**
     * Starts as an empty instance so that showSchedule and the dropdown work before any response.
     * Each response replaces it, even one that reports an error.
     */
    private MatchTimeData matchTimeData = new MatchTimeData();


    @Override
    protected void onPreConfigured() {
        super.onPreConfigured();
    }

    @Override
    protected int onSetContainerViewId() {
        return R.layout.fragment_match_day_layout;
    }

    /**
     * The four child fragments are created eagerly. instantiateItem later replaces these
     * references with the instances the FragmentManager actually attaches, so calls reach the live
     * pages.
     */
    private MatchResultFragment matchResultFragment= new MatchResultFragment();

    private MatchPictureFragment matchPictureFragment = new MatchPictureFragment();

    private MatchVideoFragment matchVideoFragment = new MatchVideoFragment();

    private MatchReportFragment matchReportFragment = new MatchReportFragment();

    @Override
    protected void onInitView() {

       // eventId must be read before checkTabposition(0) runs further down, because the first
       // tab's style depends on it.
       eventId =  UserInfo.getInstance().getEventId();

        actionBar = (TopActionBar) containerView.findViewById(R.id.matchday_topbar);
        timelayout = (RelativeLayout) containerView.findViewById(R.id.timelayout);
        defaultView = (RelativeLayout) containerView.findViewById(R.id.default_view);
        tablayout = (LinearLayout) containerView.findViewById(R.id.tab_layout);
        arrowLeft = (ImageView) containerView.findViewById(R.id.matchday_lefttarrow);
        arrowRight = (ImageView) containerView.findViewById(R.id.matchday_rightarrow);

        arrowLeft = (ImageView) containerView.findViewById(R.id.matchday_lefttarrow);
        arrowLeftImg = (ImageView) containerView.findViewById(R.id.matchday_lefttarrow_img);
        arrowRightImg = (ImageView) containerView.findViewById(R.id.matchday_rightarrow_img);

        currentDayText = (TextView) containerView.findViewById(R.id.matchday_text);
        iv_down = ((ImageView) containerView.findViewById(R.id.iv_down));
        containerView.findViewById(R.id.iv_down_layout).setOnClickListener(this);
        tab0 = (TextView) containerView.findViewById(R.id.tab0);
        tab1 = (TextView) containerView.findViewById(R.id.tab1);
        tab2 = (TextView) containerView.findViewById(R.id.tab2);
        tab3 = (TextView) containerView.findViewById(R.id.tab3);

        // The order of this list fixes the page indexes: 0 result, 1 report, 2 picture, 3 video.
        // It must stay in step with the tab ids in onClick and the switch in updataUiBymatchTime.
        List<Fragment> list = new ArrayList<>();
        list.add(matchResultFragment);
        list.add(matchReportFragment);
        list.add(matchPictureFragment);
        list.add(matchVideoFragment);
        viewpager = (CustomViewpager) containerView.findViewById(R.id.viewpager);
        customPagerAdapter = new CustomPagerAdapter(getFragmentManager(), list);
        viewpager.setAdapter(customPagerAdapter);
        // A limit of 3 keeps all four pages alive, so switching tabs does not destroy child
        // fragments and the field references stay attached.
        viewpager.setOffscreenPageLimit(3);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This runs for swipes and for setCurrentItem calls from tab clicks that change
                // the page. It restyles the tabs, then reloads the newly selected page with the
                // current schedule.
                Log.i("matchday", "onPageSelected = " + position);
                checkTabposition(position);
                viewpager.setCurrentItem(position);
                tabindex = position;
                updataUiBymatchTime(currentDay, currentId);
                //切换fragment 播放状态切换
                List<Fragment> list = getFragmentManager().getFragments();
                // Scans every fragment the FragmentManager holds. Each MatchVideoFragment found
                // resumes its player only when page 3 is selected and pauses on any other page.
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j) instanceof MatchVideoFragment) {
                        MatchVideoFragment fragment = (MatchVideoFragment) list.get(j);
                        if (tabindex == 3) {
                            fragment.onPlayerResume();
                        } else {
                            fragment.onPlayerPause();
                        }
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // onPageSelected is not called for the starting page, so page 0 is styled and selected by
        // hand here. This call must come after setAdapter, because checkTabposition logs
        // customPagerAdapter.getItem.
        checkTabposition(0);
        viewpager.setCurrentItem(0);

        // The error view lives inside defaultView. Its reload button reloads only the current page
        // with currentDay and currentId; it does not repeat the schedule-list request.
        NetErrorView netErrorView = new NetErrorView(getActivity());
        netErrorView.findViewById(R.id.list_network_error_reload_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updataUiBymatchTime(currentDay, currentId);
            }
        });
        defaultView.addView(netErrorView);

    }

    @Override
    protected void onInitListener() {
        super.onInitListener();
        tab0.setOnClickListener(this);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        arrowLeft.setOnClickListener(this);
        arrowRight.setOnClickListener(this);
        iv_down.setOnClickListener(this);
    }

    /**
     * 隐藏dafaultview
     */
    public void hideDefaultView() {
        // Posting to the UI handler lets these two methods be called from any thread, such as the
        // network callback that calls showDefaultView.
        AppInfo.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                defaultView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 显示dafaultview
     */
    public void showDefaultView() {
        AppInfo.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                defaultView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onLoadNetworkData() {
        // Sends the schedule-list request for eventId. The reply arrives in the response field
        // below.
        ServiceProvider.getVenueTime(eventId, response);
        super.onLoadNetworkData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The icon and its surrounding layout each have this fragment as their listener, so a
            // tap on either one opens the dropdown.
            case R.id.iv_down_layout:
            case R.id.iv_down:
                //赛制事件
                initPopupWindow(iv_down);
                break;
            case R.id.tab0:
                // Each tab click copies the current schedule into the target fragment's matchTime
                // and scheduleId, then switches pages. The actual reload happens in
                // onPageSelected.
                tabindex = 0;
                matchResultFragment.matchTime = currentDay;
                matchResultFragment.scheduleId = currentId;
                viewpager.setCurrentItem(tabindex);
                break;
            case R.id.tab1:
                matchReportFragment.matchTime = currentDay;
                matchReportFragment.scheduleId = currentId;
                tabindex = 1;
                viewpager.setCurrentItem(tabindex);
                break;
            case R.id.tab2:
                matchPictureFragment.matchTime = currentDay;
                matchPictureFragment.scheduleId = currentId;
                tabindex = 2;
                viewpager.setCurrentItem(tabindex);
                break;
            case R.id.tab3:
                matchVideoFragment.matchTime = currentDay;
                matchVideoFragment.scheduleId = currentId;
                tabindex = 3;
                viewpager.setCurrentItem(tabindex);
                break;
            // The arrows step to the schedule before or after the current one.
            case R.id.matchday_lefttarrow:
                showSchedule(previousId);
                break;
            case R.id.matchday_rightarrow:
                showSchedule(nextId);
                break;
            default:
                break;
        }
    }

    /**
     * Records the schedule as current, then calls onLoadData on the one child chosen by tabindex.
     * For example, with tabindex 2 and id 7 only matchPictureFragment loads; the other pages get
     * the schedule when they are selected, because onPageSelected calls this method again.
     */
    private void updataUiBymatchTime(String matchtime, int id) {
        currentDay = matchtime;
        currentId = id;
        switch (tabindex) {
            case 0:
                matchResultFragment.onLoadData(currentDay, currentId);
                break;
            case 1:
                matchReportFragment.onLoadData(currentDay, currentId);
                break;
            case 2:
                matchPictureFragment.onLoadData(currentDay, currentId);
                break;
            case 3:
                matchVideoFragment.onLoadData(currentDay, currentId);
                break;
            default:
                break;
        }
    }

    /**
     * Makes the schedule with this id current, with its neighbours on the arrows, and reloads the
     * page shown.
     */
    private void showSchedule(int scheduleId) {
        // Before the first successful response the data list is null, so arrow and dropdown clicks
        // do nothing.
        if (matchTimeData == null || matchTimeData.data == null) {
            return;
        }
        // Linear search in list order, and the first item with a matching id wins. If no item has
        // the id, nothing changes.
        for (MatchTimeData.Item item : matchTimeData.data) {
            if (item.scheduleId == scheduleId) {
                // Reloads the page first; setTime then writes the same currentDay and currentId
                // again and updates the header and arrow visibility from the item's neighbour
                // fields.
                updataUiBymatchTime(item.matchTime, item.scheduleId);
                setTime(item.matchTime, item.leftMatchTime, item.rightMatchTime, item.matchType,
                        item.scheduleId, item.leftScheduleId, item.rightScheduleId);
                return;
            }
        }
    }

    /**
     * Slides currentDayText in from the left. The start offset is the gap between the left arrow's
     * right edge and the text's left edge: with the text at 200 px and the arrow at 20 px, 40 px
     * wide, the text starts 140 px further left. The text is set to the bare currentDay, with no
     * type label.
     */
    private void starRightAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(-(currentDayText.getLeft() - arrowLeft.getLeft() - arrowLeft.getWidth()), 0, 0, 0);
        translateAnimation.setDuration(600);
        currentDayText.startAnimation(translateAnimation);
        currentDayText.setText(currentDay);
    }

    /**
     * Mirror of the method above, starting the text the same distance to the right. The text is
     * hidden while the animation runs, then set to currentDay and shown again when it ends.
     */
    private void starLeftAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(currentDayText.getLeft() - arrowLeft.getLeft() - arrowLeft.getWidth(), 0, 0, 0);
        translateAnimation.setDuration(600);

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                currentDayText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                currentDayText.setText(currentDay);
                currentDayText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        currentDayText.startAnimation(translateAnimation);

    }

    /**
     * Highlights the tab at index and makes the other three transparent. The outer tabs use
     * rounded drawables and the middle tabs a flat colour. The log line calls getItem(index), so
     * an index outside 0 to 3 throws before the switch is reached.
     */
    private void checkTabposition(int index) {
        Log.i("matchday", "index = " + index + "  currentItem = " + customPagerAdapter.getItem(index).getClass().getName());
        switch (index) {
            case 0:
                if (eventId == 1) {
                    tab0.setBackgroundResource(R.drawable.radius_left_button_normal_bas);
                } else {
                  tab0.setBackgroundResource(R.drawable.radius_left_button_normal);
                }

                tab1.setBackgroundColor(getResources().getColor(R.color.transparent));
                tab2.setBackgroundColor(getResources().getColor(R.color.transparent));
                tab3.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 1:
                if (eventId == 1) {
                    tab1.setBackgroundColor(getResources().getColor(R.color.red_normal));
                } else {
                    tab1.setBackgroundColor(getResources().getColor(R.color.green_light));
                }

                tab0.setBackgroundColor(getResources().getColor(R.color.transparent));
                tab2.setBackgroundColor(getResources().getColor(R.color.transparent));
                tab3.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 2:
                if (eventId == 1) {
                    tab2.setBackgroundColor(getResources().getColor(R.color.red_normal));
                } else {
                    tab2.setBackgroundColor(getResources().getColor(R.color.green_light));
                }
                tab0.setBackgroundColor(getResources().getColor(R.color.transparent));
                tab1.setBackgroundColor(getResources().getColor(R.color.transparent));
                tab3.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 3:
                if (eventId == 1) {
                    tab3.setBackgroundResource(R.drawable.radius_right_button_normal_bas);
                } else {
                  tab3.setBackgroundResource(R.drawable.radius_right_button_normal);
                }
                tab0.setBackgroundColor(getResources().getColor(R.color.transparent));
                tab1.setBackgroundColor(getResources().getColor(R.color.transparent));
                tab2.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            default:
                break;
        }
    }

    /**
     * Parses day as yyyy-MM-dd, adds dayAddNum times 24 hours in milliseconds, and formats the
     * result the same way, so adding 1 to the last day of a month gives the first day of the next.
     * The 24L keeps the product in long arithmetic; in int, 25 days × 86,400,000 ms would already
     * pass the int range.
     */
    public static String getDateStr(String day, int dayAddNum) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        Date nowDate = null;
        try {
            nowDate = df.parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date newDate2 = new Date(nowDate.getTime() + dayAddNum * 24L * 60 * 60 * 1000);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateOk = simpleDateFormat.format(newDate2);
        return dateOk;
    }

    /**
     * Reads the year from characters 0 to 3 and the month from characters 5 and 6, finds that
     * month's length, and adds that many days to day. For example, day 15 of a 30-day month
     * becomes day 15 of the following month.
     */
    public static String getDateStr(String day) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        Date nowDate = null;
        try {
            nowDate = df.parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        // Setting the day to 1 before the year and month stops the calendar from rolling over when
        // today's day number is larger than the target month's length.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, Integer.parseInt(day.substring(0, 4)));
        calendar.set(Calendar.MONTH, Integer.parseInt(day.substring(5, 7)) - 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        Date newDate2 = new Date(nowDate.getTime() + maxDay * 24L * 60 * 60 * 1000);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateOk = simpleDateFormat.format(newDate2);
        return dateOk;

    }

    /**
     * 时间设置
     */
    public void setTime(String curent, String previous, String next, int matchType, int scheduleId, int previousId, int nextId) {

        currentDay = curent;
        currentId = scheduleId;
        //时间
        String s = "";
        switch (matchType) {
            case 1:
                s = curent + " 周擂台赛";
                break;
            case 2:
                s = curent + " 月度决赛";
                break;
            case 3:
                s = curent + " 年度决赛";
                break;
            default:
                s = curent + " 周擂台赛";
                break;
        }
        currentDayText.setText(s);
        // An arrow is shown only when both its neighbour date is non-empty and its id is nonzero.
        // Only in that case are the stored id and date replaced.
        if (TextUtils.isEmpty(previous) || previousId == 0) {
            arrowLeft.setVisibility(View.GONE);
            arrowLeftImg.setVisibility(View.GONE);
        } else {
            this.previousId = previousId;
            previousDay = previous;
            arrowLeft.setVisibility(View.VISIBLE);
            arrowLeftImg.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(next) || nextId == 0) {
            arrowRight.setVisibility(View.GONE);
            arrowRightImg.setVisibility(View.GONE);
        } else {
            this.nextId = nextId;
            nextDay = next;
            arrowRight.setVisibility(View.VISIBLE);
            arrowRightImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 时间设置
     */
    public void setTime(String curent, int matchType, int scheduleId) {

        currentDay = curent;
        currentId = scheduleId;
        //时间
        String s = "";
        switch (matchType) {
            case 1:
                s = curent + " 周擂台赛";
                break;
            case 2:
                s = curent + " 月度决赛";
                break;
            case 3:
                s = curent + " 年度决赛";
                break;
            default:
                s = curent + " 周擂台赛";
                break;
        }
        currentDayText.setText(s);

    }


    /**
     * Hides or shows the action bar, the time row and the tab row together.
     */
    public void hideTitlelayout() {
        actionBar.setVisibility(View.GONE);
        timelayout.setVisibility(View.GONE);
        tablayout.setVisibility(View.GONE);
    }

    public void showTitlelayout() {
        actionBar.setVisibility(View.VISIBLE);
        timelayout.setVisibility(View.VISIBLE);
        tablayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a new popup each time it is opened. Each row shows an item's matchTime followed by
     * its type in parentheses. Clicking a row dismisses the popup and, 250 ms later, passes that
     * item's scheduleId to showSchedule.
     */
    private void initPopupWindow(View v) {
        // 用一个PopupWindow 加载一个布局
        View popView = context.getLayoutInflater().inflate(
                R.layout.pop_integal_odds, null);
        // 给popView 加载一个点击事件, 点击vPopView之外部分消失
        lv_integal = (ListView) popView.findViewById(R.id.lv_integal);
        ImageView imageView = (ImageView) popView.findViewById(R.id.image_sanjiao);
        // Centres the small pointer image and clears its right margin.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.rightMargin = 0;
        imageView.setLayoutParams(layoutParams);
        //填 时间item条目数据
        timeAdapter = new CommonAdapter<MatchTimeData.Item>(getActivity(), null, R.layout.item_matchday_time) {
            @Override
            public void convert(ViewHolder holder, final MatchTimeData.Item item, int positon) {
                // The label starts empty, so it holds only the type suffix. Items with a null
                // matchTime get no text but are still clickable.
                if (item.matchTime != null) {
                    //时间
                    String curent = "";
                    switch (item.matchType) {
                        case 1:
                            curent = curent + " (周擂台赛)";
                            break;
                        case 2:
                            curent = curent + " (月度决赛)";
                            break;
                        case 3:
                            curent = curent + " (年度决赛)";
                            break;
                        default:
                            curent = curent + " ( 周擂台赛 )";
                            break;
                    }
                    TextView textView = holder.getView(R.id.time_item);
                    textView.setText(item.matchTime + curent);
                }
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                        AppInfo.getUIHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showSchedule(item.scheduleId);
                            }
                        }, 250L);


                    }
                });
            }
        };
        lv_integal.setAdapter(timeAdapter);
        // The data list may still be null before the first response; it is handed to the adapter
        // as it is.
        timeAdapter.setData(matchTimeData.data);
        // The popup is 145 by 300 dp. It is anchored under iv_down, shifted 65 dp to the left and
        // 3 dp down.
        popupWindow = new PopupWindow(popView, Methods.dp2px(145), Methods.dp2px(300));
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style_scle_top);
        // Being focusable and touchable outside lets a tap outside the popup close it. Every
        // dismissal then runs the listener that turns the arrow back.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(iv_down, -Methods.dp2px(65), Methods.dp2px(3));

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cacleAnimation(iv_down);
            }
        });
        roateAnimation(iv_down);
        // A touch on the popup's own area that no child consumes also closes it. Returning false
        // lets the event continue.
        popView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

    /**
     * Flips the dropdown arrow 180° about the X axis over 500 ms when the popup opens.
     * cacleAnimation below turns it back from 180° to 0°.
     */
    private void roateAnimation(View view) {
        if (view != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotationX", 0.0f, 180.0f).setDuration(500);
            animator.start();
        }
    }

    private void cacleAnimation(View view) {
        if (view != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotationX", 180.0f, 0.0f).setDuration(500);
            animator.start();
        }
    }

    /**
     * Pager adapter over the fixed list of four child fragments. It also keeps the outer fragment
     * fields pointing at the instances actually shown.
     */
    class CustomPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragmentList = new ArrayList<>();

        public CustomPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragmentList) {
            super(fragmentManager);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter returns a fragment the FragmentManager already holds for this
            // position, for example after recreation, and calls getItem only if there is none.
            // Storing the returned fragment back into the list and the matching field keeps later
            // calls on the attached instance.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentList.set(position, fragment);
            if (fragment instanceof MatchResultFragment) {
                matchResultFragment = (MatchResultFragment) fragment;
            } else if (fragment instanceof MatchReportFragment) {
                matchReportFragment = (MatchReportFragment) fragment;
            } else if (fragment instanceof MatchPictureFragment) {
                matchPictureFragment = (MatchPictureFragment) fragment;
            } else if (fragment instanceof MatchVideoFragment) {
                matchVideoFragment = (MatchVideoFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Reports zero pages if the list is null.
            return fragmentList != null ? fragmentList.size() : 0;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the static currentDay so that a later instance does not start with this one's
        // schedule.
        currentDay = "";
        super.onDestroy();
    }

    private INetResponse response = new INetResponse() {

        @Override
        public void response(INetRequest req, JsonValue o) {
            if (o instanceof JsonObject) {
                JsonObject ret = (JsonObject) o;
                // The whole reply is parsed into MatchTimeData and replaces the earlier data
                // before any error check.
                matchTimeData = gson.fromJson(ret.toJsonString(), MatchTimeData.class);
                // Code "-98" shows the default view. This check is separate from the noError check
                // below, so both branches can act on one reply.
                if ("-98".equals(matchTimeData.code)) {
                    showDefaultView();
                }
                if (ServiceError.noError(ret, true)) {
                    // The fragment may be detached by the time the reply arrives. With no
                    // activity, the UI update is skipped.
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            defaultView.setVisibility(View.GONE);
                            // The first item becomes the current schedule, and the result page
                            // loads directly whatever tabindex is. An empty list leaves the header
                            // unchanged and iv_down as it was.
                            if (matchTimeData!=null &&   matchTimeData.data != null && matchTimeData.data.size()> 0) {
                                MatchTimeData.Item first = matchTimeData.data.get(0);
                                setTime(first.matchTime, first.leftMatchTime, first.rightMatchTime, first.matchType,
                                        first.scheduleId, first.leftScheduleId, first.rightScheduleId);
                                iv_down.setVisibility(View.VISIBLE);
                                matchResultFragment.onLoadData(currentDay, currentId);
                            }
                        }
                    });
                }
            }
        }
    };
}
