/*
 * Lists match videos for a date and schedule and plays one at a time inline inside its row, with a
 * zoom button that moves playback to PlayActivity. onLoadData stores the date and schedule and,
 * after 100 ms, requests the videos; the response fills the adapter and takes the server's
 * matchDay values, so later refreshes use them. Inline playback is tracked through mHolder,
 * currentPostion, skin and playBoard: a play click tears down the previous row's player and builds
 * a new one, and convert stops or clears playback when rows far from the playing one are bound or
 * the playing view is recycled. The lifecycle methods pass pause, resume and destroy on to the
 * play board.
 */
package com.taldano.sports.fragment.matchday;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taldano.sports.R;
import com.taldano.sports.activity.PlayActivity;
import com.taldano.sports.data.MatchVideoData;
import com.taldano.sports.fragment.adapter.CommonAdapter;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.letv.utils.LetvParamsUtils;
import com.taldano.sports.letv.utils.LetvSimplePlayBoard;
import com.taldano.sports.letv.utils.PlayerAssistant;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.view.GreatListView;
import com.letv.skin.BaseSkin;
import com.letv.skin.v4.V4PlaySkin;
import com.meltavex.mobile.android.img.recycling.LoadOptions;
import com.meltavex.mobile.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.utils.AppInfo;

import java.util.List;

public class MatchVideoFragment extends BaseFragment {

    private CommonAdapter<MatchVideoData.Item> adapter;
    private GreatListView listView;
    int scheduleId = 0;
    String matchTime = "";
    int eventId = UserInfo.getInstance().getEventId();
    private int positions = 0;
    /**
     * The player view attached to mHolder's video layout; null when no row is playing.
     */
    V4PlaySkin skin;
    int venueId ;
    public static boolean isBack = false;
    /**
     * True for 10 seconds after each onStart.
     */
    boolean isStart = true;
    /**
     * Adapter position of the row where play was last clicked; it starts at 0.
     */
    int currentPostion;
    /**
     * Holder of the row that holds the player; null when no row is playing.
     */
    CommonAdapter.ViewHolder mHolder;
    //乐视播放代码
    LetvSimplePlayBoard  playBoard = new LetvSimplePlayBoard();


    @Override
    protected void onPreConfigured() {
        super.onPreConfigured();
    }

    @Override
    protected int onSetContainerViewId() {
        return R.layout.fragment_match_video_layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        isStart = true;
        // The handler uses the thread's looper, and each onStart queues a new reset; with starts
        // at 0 s and 5 s, isStart turns false at 10 s, only 5 s after the second start.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isStart = false;
            }
        }, 10000);
    }

    @Override
    public void onStop() {
        // The player is paused before the base class stops.
        if(playBoard != null ){
            playBoard.onPause();
        }
        super.onStop();
    }

    @Override
    protected void onInitView() {
        listView = (GreatListView) containerView.findViewById(R.id.match_video_list);
        // The adapter starts with no data; onLoadData's response supplies the rows.
        adapter = new CommonAdapter<MatchVideoData.Item>(getActivity(), null, R.layout.item_match_video_layout) {

            @Override
            public void convert(final ViewHolder holder, final MatchVideoData.Item bean, final int position) {

                holder.setText(R.id.video_title, bean.title);
                // Leading spaces indent the first line of the description.
                holder.setText(R.id.video_content,"     " + bean.content);
                final ImageView image = (AutoAttachRecyclingImageView) holder.getView(R.id.activity_img);
                final ImageView play = (ImageView) holder.getView(R.id.image_play);
                LoadOptions options = new LoadOptions();
                options.imageOnFail = R.drawable.default_picture;//设置图片加载/解码过程中错误时候显示的图片
                options.defaultImageResId = R.drawable.default_picture;
                ((AutoAttachRecyclingImageView) holder.getView(R.id.activity_img)).loadImage(bean.coverUrl, options, null);
                // Binding a row more than one position from the playing row stops a running player
                // and shows the old row's cover and play icon; with currentPostion 3, binding row
                // 6 gives 3 and stops it, while row 4 gives 1 and does not.
                if(Math.abs(currentPostion - position) > 1){
                    Log.i("MatchLog", "cunnret = " + currentPostion + "   position = " + position);
                    if(playBoard.getPlayer() != null && playBoard.getPlayer().isPlaying()){
                        playBoard.stopAndReset();
                        if(mHolder != null) {
                            mHolder.getView(R.id.image_play).setVisibility(View.VISIBLE);
                            mHolder.getView(R.id.activity_img).setVisibility(View.VISIBLE);
                        }
                    }
                }
                // A recycled view that still holds the player is cleared before it shows another row.
                if (mHolder != null && position != currentPostion
                        && holder.getView(R.id.video_layout) == mHolder.getView(R.id.video_layout)) {
                    // The video layouts are compared by identity, so a match means the list reused
                    // the playing row's view for another position.
                    if (skin != null) {
                        ((RelativeLayout) holder.getView(R.id.video_layout)).removeView(skin);
                        skin.removeView(playBoard.getVideoView());
                        skin.setOnHierarchyChangeListener(null);
                        skin.onDestroy();
                        skin = null;
                    }
                    // The player is stopped and the tracked row cleared, so this row shows its
                    // cover and play icon.
                    playBoard.stopAndReset();
                    mHolder = null;
                    image.setVisibility(View.VISIBLE);
                    play.setVisibility(View.VISIBLE);
                }
                // A play click moves the inline player to this row.
                play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //判断之前有没有播放过
                        if(mHolder != null) {
                            // Tears down the previous row: the skin is removed from its layout,
                            // the video view is detached, the skin is destroyed, and the cover and
                            // play icon come back.
                            RelativeLayout rl = (RelativeLayout) mHolder.getView(R.id.video_layout);
                            rl.removeView(skin);
                            skin.removeView(playBoard.getVideoView());
                            skin.setOnHierarchyChangeListener(null);
                            skin.onDestroy();
                            skin = null;
                            AutoAttachRecyclingImageView image2 = (AutoAttachRecyclingImageView) mHolder.getView(R.id.activity_img);
                            image2.setVisibility(View.VISIBLE);

                            mHolder.getView(R.id.image_play).setVisibility(View.VISIBLE);
                        }

                        // The old board is stopped and dropped; a new one is built below, not
                        // reused.
                        if(playBoard != null ){
                            playBoard.stopAndReset();
                            playBoard = null;
                        }
                        mHolder = holder;
                        // The position is taken from the holder, so the range check in convert
                        // measures from the row that was clicked.
                        currentPostion = mHolder.position;
                        AutoAttachRecyclingImageView image2 = (AutoAttachRecyclingImageView) mHolder.getView(R.id.activity_img);
                        image2.setVisibility(View.GONE);
                        play.setVisibility(View.GONE);
                        // A new skin is inflated for each play, with full width and wrap-content
                        // height, and added to this row's video layout.
                        skin = (V4PlaySkin) View.inflate(getActivity(),
                                R.layout.skin_layout, null);
                        RelativeLayout relativeLayout = (RelativeLayout) holder.getView(R.id.video_layout);
                        RelativeLayout.LayoutParams larams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT
                        );
                        skin.setLayoutParams(larams);
                        relativeLayout.addView(skin);

                        playBoard = new LetvSimplePlayBoard();
                        // The same parameters are built again in startLeCloudActionLive for
                        // full-screen play.
                        Bundle bundle = LetvParamsUtils.setVodParams(bean.uuid, bean.vuid, "", "151398", "", false);
                        // init must run before start, since init gives the board its skin and
                        // parameters.
                        playBoard.init(getActivity(), bundle, skin);
                        playBoard.start();
                        Log.i("MatchLog",bean.uuid +"   "+bean.vuid);

                        // Every orientation callback returns false.
                        skin.setChangeOrientationListener(new BaseSkin.ChangeOrientationListener() {
                            @Override
                            public boolean reverse_landscrip() {
                                if (!isStart && !PlayActivity.isShowing()) {
                                }
                                Log.i("MatchLog","reverse_landscrip");
                                return false;
                            }

                            @Override
                            public boolean landscrip() {
                                if (!isStart && !PlayActivity.isShowing()) {
                                }
                                Log.i("MatchLog","reverse_landscrip");
                                return false;
                            }

                            @Override
                            public boolean reverse_portrait() {
                                return false;
                            }

                            @Override
                            public boolean portrait() {
                                return false;
                            }
                        });

                        // The zoom button moves playback to the full-screen activity.
                        skin.setOnZoomOutclick(new V4PlaySkin.OnZoomOutclick() {
                            @Override
                            public void onzoomOutclik() {

                                startLeCloudActionLive(bean.uuid, bean.vuid);
                            }
                        });
                    }
                });
            }
        };

        listView.setPullLoadEnable(false);
        listView.setAdapter(adapter);
        listView.setGListViewListener(new GreatListView.GListViewListener() {
            @Override
            public void onRefresh() {
                onLoadData(matchTime, scheduleId);
            }

            @Override
            public void onLoadMore() {

            }

            @Override
            public void onDeleteItem(int position) {
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Saves the inline play position for this uuid and vuid (0 when there is no player), opens
     * PlayActivity with the same play parameters under "data", and then stops the inline player.
     */
    private void startLeCloudActionLive(String uuid, String vuid) {

        // This local hides the field of the same name, so the field is unchanged.
        long currentPostion =0;
        if(playBoard.getPlayer() != null ){
            currentPostion = playBoard.getPlayer().getCurrentPosition();
        }
        // The long position is cast to int before it is saved.
        PlayerAssistant.saveLastPosition(getActivity(), uuid, vuid, (int) currentPostion);
        Intent intent = new Intent(getActivity(), PlayActivity.class);
        Bundle bundle = LetvParamsUtils.setVodParams(uuid, vuid, "", "151398", "", false);
        intent.putExtra("data", bundle);
        startActivity(intent);
        //之前播放暂停
        if(playBoard != null){
           playBoard.stopAndReset();
        }
}

    /**
     * Stores the date and schedule and requests the videos after 100 ms; the list is used
     * directly, so this must not be called before onInitView.
     */
    protected void onLoadData(String matchtime, int schuleid) {
        matchTime = matchtime;
        scheduleId = schuleid;
        Log.i("MatchLog.video", "video  " + matchTime);


        if (!listView.isPullRefreshing()) {
            listView.callRefreshAnim();
        }
        // venueId is set to 0 inside the runnable, and the fields are read when it runs.
        AppInfo.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                venueId = 0;
                ServiceProvider.getMatchVideo(eventId, venueId, matchTime, scheduleId, response);
            }
        }, 100);
    }

    /**
     * Handles every video reply, from onLoadData and from pull-to-refresh.
     */
    private INetResponse response = new INetResponse() {
        @Override
        public void response(INetRequest req, JsonValue o) {
            // The progress bar is dismissed before the reply is checked, and again at the end.
            dismissProgressBar();

            if (o instanceof JsonObject) {

                final JsonObject ret = (JsonObject) o;
                final MatchVideoData matchPhotoData = gson.fromJson(ret.toJsonString(), MatchVideoData.class);
                // On this reply code every MatchdayFragment held by the fragment manager shows its
                // default view and the list is hidden.
                if ("-98".equals(matchPhotoData.code)) {
                    List<Fragment> list = getFragmentManager().getFragments();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) instanceof MatchdayFragment) {
                            MatchdayFragment lv = (MatchdayFragment) list.get(i);
                            lv.showDefaultView();
                            listView.setVisibility(View.GONE);
                        }
                    }

                }

                if (ServiceError.noError(ret, true)) {
                    final Activity activity = getActivity();
                    // A detached fragment returns here, so the stopRefresh and showEmptyError
                    // calls below are skipped.
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getFragmentManager() == null) {
                                return;
                            }
                            List<Fragment> list = getFragmentManager().getFragments();
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i) instanceof MatchdayFragment) {
                                    MatchdayFragment lv = (MatchdayFragment) list.get(i);
                                    // The date is checked before this reply's matchDay is applied,
                                    // so the parent loads its data only while no date has been set
                                    // yet.
                                    if (TextUtils.isEmpty(matchTime)) {
                                        lv.onLoadNetworkData();
                                    }
                                    lv.hideDefaultView();
                                    listView.setVisibility(View.VISIBLE);
                                }
                            }


                            if (matchPhotoData == null || matchPhotoData.data == null) {
                                listView.stopRefresh();
                                listView.showEmptyError();
                                dismissProgressBar();
                            } else {
                                MatchVideoData.Data data = matchPhotoData.data;
                                // The adapter is filled with the reply's video list.
                                adapter.setData(data.videoList);
                                MatchVideoData.MatchDay matchDay = data.matchDay;
                                // The server's matchDay replaces the stored date and schedule; if
                                // matchTime started empty, the next pull-to-refresh sends the date
                                // from this reply.
                                if (matchDay != null) {
                                    matchTime = data.matchDay.matchTime;
                                    scheduleId = data.matchDay.scheduleId;
                                }
                            }
                        }

                    });

                }
                // These calls run for every JSON object reply that gets past the detached check
                // above.
                listView.stopRefresh();
                listView.showEmptyError();
                dismissProgressBar();

            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Forces portrait each time the page resumes, for example after coming back from the
        // full-screen activity.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if(playBoard != null){
            playBoard.onResume();
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        if(playBoard != null ){
            playBoard.onPause();

        }
    }

    /**
     * Lets the parent pause playback outside the fragment lifecycle.
     */
    public void onPlayerPause(){

        if(playBoard != null ){
            playBoard.onPause();

        }

    }
    /**
     * Lets the parent resume playback outside the fragment lifecycle.
     */
    public void onPlayerResume(){
        if(playBoard != null ){
            playBoard.onResume();

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The board is destroyed, and its video view is detached from a skin that is still
        // attached.
        if(playBoard != null){
            playBoard.onDestroy();
            if(skin != null){
                skin.removeView(playBoard.getVideoView());
            }
        }

    }
}
