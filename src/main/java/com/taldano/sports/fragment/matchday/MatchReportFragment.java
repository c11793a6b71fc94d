/*
 * Shows a match-day list of match reports, each row with a title, indented text and a photo wall,
 * and opens a tapped photo in ImagePagerActivity. onLoadData stores the match time and schedule
 * ID, starts the refresh animation and posts the getMatchReport request 100 ms later. The shared
 * response handler parses the reply into MatchReportData. It then shows or hides the
 * MatchdayFragment default view, fills the adapter with the report list, and keeps the server's
 * match time and schedule ID. Pull-to-refresh then repeats the request for that schedule.
 * onInitView must run before onLoadData, because onLoadData and the response use listView and
 * adapter.
 */
package com.taldano.sports.fragment.matchday;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.taldano.sports.R;
import com.taldano.sports.data.MatchReportData;
import com.taldano.sports.fragment.adapter.CommonAdapter;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.fragment.clip.ClipImageLayout;
import com.taldano.sports.fragment.clip.ClipZoomImageView;
import com.taldano.sports.fragment.matchday.img.ImagePagerActivity;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.view.GreatListView;
import com.taldano.sports.view.PhotoWallView;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.utils.AppInfo;

import java.util.List;

/**
 * 描述: 赛程-战况
 */
public class MatchReportFragment extends BaseFragment {
    private GreatListView listView;
    private CommonAdapter<MatchReportData.Item> adapter;

    /**
     * Set to 0 inside the delayed request just before each call, so every request sends venue 0.
     */
    int venueId;
    /**
     * Read by onRefresh and by the delayed request; written by onLoadData and by a successful
     * response that carries matchDay.
     */
    int scheduleId = 0;//赛程ID
    String matchTime = "";//赛程时间
    /**
     * Read once from the UserInfo singleton when this object is created, so a later event change
     * does not reach this instance.
     */
    int eventId = UserInfo.getInstance().getEventId();

    /**
     * Created on the first showPopupWindow call and reused after that.
     */
    private PopupWindow popWindow;


    @Override
    protected int onSetContainerViewId() {
        return R.layout.fragment_match_report_layout;
    }

    @Override
    protected void onInitView() {
        listView = (GreatListView) containerView.findViewById(R.id.match_report_list);

        // Starts with no data; rows arrive through setData in the response handler. A null item
        // leaves its row's views untouched.
        adapter = new CommonAdapter<MatchReportData.Item>(getActivity(), null, R.layout.item_match_report_layout) {
            @Override
            public void convert(ViewHolder holder, final MatchReportData.Item item, int positon) {

                if (item != null) {
                    // Empty or null text is set to "" explicitly, so a row bound earlier keeps no
                    // old text.
                    if (!TextUtils.isEmpty(item.title)) {
                        holder.setText(R.id.report_title, (item.title));
                    } else {
                        holder.setText(R.id.report_title, "");
                    }

                    if (!TextUtils.isEmpty(item.content)) {
                        // Four leading spaces indent the first line of the report text.
                        holder.setText(R.id.report_content, "    " + item.content);
                    } else {
                        holder.setText(R.id.report_content, "");
                    }

                    PhotoWallView photoWallView = (PhotoWallView) holder.getView(R.id.activity_img);

                    // Without an image array the photo wall is hidden, and neither filled nor given
                    // a click listener.
                    photoWallView.setVisibility(item.imgArray != null ? View.VISIBLE : View.GONE);
                    if (item.imgArray != null) {
                        photoWallView.addImagView(item.imgArray);

                        // The listener captures this row's item, so the pager receives this item's
                        // whole image array plus the tapped position under the keys image_urls and
                        // image_index.
                        photoWallView.setOnPhotoClick(new PhotoWallView.OnPhotoClick() {
                            @Override
                            public void onPhotoClick(View v, int posotion) {
                                Log.i("demo_user", " 当前项 " + posotion);

                                Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                                intent.putExtra("image_urls", item.imgArray);
                                intent.putExtra("image_index", posotion);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.scale_enter, 0);
                            }
                        });

                    }
                }
            }
        }
        ;


        // Only pull-to-refresh is used; onLoadMore does nothing.
        listView.setPullLoadEnable(false);
        listView.setAdapter(adapter);

        //------------list刷新回调接口------------------------
        listView.setGListViewListener(new GreatListView.GListViewListener() {
            @Override
            public void onRefresh() {
                // Repeats the request with the stored values, which a successful response may have
                // replaced with the server's match time and schedule.
                onLoadData(matchTime, scheduleId);
            }

            @Override
            public void onLoadMore() {

            }

            @Override
            public void onDeleteItem(int index) {
            }
        });


    }


    /**
     * The values are kept in fields so the delayed request and later refreshes read them.
     */
    protected void onLoadData(String matchtime, int sheduleid) {
        this.matchTime = matchtime;
        this.scheduleId = sheduleid;
        Log.i("demo_user.x", "report  " + matchTime);
        // The animation is started only when a pull gesture has not already started one.
        if (!listView.isPullRefreshing()) {
            listView.callRefreshAnim();
        }

        // The runnable reads the fields when it runs, not when it is posted. Two onLoadData calls
        // within 100 ms therefore make both requests use the second call's values.
        AppInfo.getUIHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                venueId = 0;

                ServiceProvider.getMatchReport(eventId, venueId, matchTime, scheduleId, response);
            }
        }, 100L);
    }

    /**
     * Handles replies to every request this fragment makes; a reply that is not a JsonObject is
     * ignored, and the refresh animation keeps running.
     */
    private INetResponse response = new INetResponse() {
        @Override
        public void response(INetRequest req, JsonValue obj) {
            if (obj instanceof JsonObject) {
                JsonObject ret = (JsonObject) obj;
                // The reply is turned back into a string and parsed with gson into
                // MatchReportData.
                final MatchReportData matchReportData = gson.fromJson(ret.toJsonString(), MatchReportData.class);

                //当前时间表中无比赛信息
                if ("-98".equals(matchReportData.code)) {
                    List<Fragment> list = getFragmentManager().getFragments();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) instanceof MatchdayFragment) {
                            MatchdayFragment matchdayFragment = (MatchdayFragment) list.get(i);
                            matchdayFragment.showDefaultView();
                            listView.setVisibility(View.GONE);
                        }
                    }
                }

                if (ServiceError.noError(ret, true)) {
                    FragmentActivity activity = getActivity();
                    // Without an activity nothing is posted, but control still falls through to
                    // the cleanup calls at the end.
                    if (activity != null) activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may have been detached by the time the posted work
                            // runs, so a null manager ends it.
                            if (getFragmentManager() == null) {
                                return;
                            }
                            List<Fragment> list = getFragmentManager().getFragments();
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i) instanceof MatchdayFragment) {
                                    MatchdayFragment matchdayFragment = (MatchdayFragment) list.get(i);
                                    // This check runs before matchTime is overwritten from the
                                    // reply below. The parent is asked to load its own data only
                                    // when the current match time is empty, for example on a load
                                    // started with "".
                                    if (TextUtils.isEmpty(matchTime)) {
                                        matchdayFragment.onLoadNetworkData();
                                    }
                                    matchdayFragment.hideDefaultView();
                                    listView.setVisibility(View.VISIBLE);
                                }
                            }


                            // A reply without data stops the refresh here and shows the
                            // empty-error state.
                            if (matchReportData != null && matchReportData.data != null) {
                                MatchReportData.Data data = matchReportData.data;
                                adapter.setData(data.reportList);

                                if (data.matchDay != null) {
                                    // Keeping the server's values makes the next pull-to-refresh
                                    // ask for the schedule that was just shown.
                                    matchTime = data.matchDay.matchTime;//把接口取到赛程时间
                                    scheduleId = data.matchDay.scheduleId;//赛程ID
                                }
                            } else {
                                listView.stopRefresh();//停止刷新
                                listView.showEmptyError();
                                dismissProgressBar();
                            }

                        }
                    });
                }

                // Reached for every object reply, right after any UI work is posted.
                listView.stopRefresh();
                listView.showEmptyError();
                dismissProgressBar();
            }
        }
    };

    /**
     * 显示点击后放大的图片
     */
    private void showPopupWindow(View parent, Drawable drawable) {
        // The layout is inflated and the ClipImageLayout looked up only when popWindow is first
        // created. On later calls mClipImageLayout stays null, so the drawable and the
        // close-on-click listener are set only on the first call.
        ClipImageLayout mClipImageLayout = null;
        if (popWindow == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_picture_viewer_layout, null);
            // Fills the screen in both directions and is focusable from construction.
            popWindow = new PopupWindow(view, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, true);
            mClipImageLayout = (ClipImageLayout) view.findViewById(R.id.id_pictrueview);
            mClipImageLayout.removeClipView();
            // The same two settings are applied again below on every call.
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(true);
        }
        popWindow.setAnimationStyle(R.style.popupwindow_anim_style_scle);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());// 要为popWindow设置一个背景才有效
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Shown centred in the window that holds parent, with no offset.
        popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing the window clears the activity's full-screen flag.
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });
        if (mClipImageLayout != null && drawable != null) {
            mClipImageLayout.setDrawable(drawable);
            // A single click on the zoom view closes the window, which then runs the dismiss
            // listener above.
            mClipImageLayout.seOnclickListener(new ClipZoomImageView.OnceClick() {
                @Override
                public void onceClick() {
                    popWindow.dismiss();
                }
            });
        }
    }
}
