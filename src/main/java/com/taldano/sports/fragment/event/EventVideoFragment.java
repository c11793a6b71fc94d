/*
 * Shows a pull-to-refresh list of videos for the current event and plays one of them inline at a
 * time. onLoadNetworkData fetches a page of videos for eventId and hands it to the adapter. Each
 * row's convert step loads a thumbnail and wires a play button that moves a freshly built player
 * skin and play board into that row. The fields mHolder, skin, currentPostion and playBoard
 * describe that single inline player. They are shared by the adapter, the zoom-out path and the
 * lifecycle callbacks, which pause, resume or destroy the play board as the fragment changes
 * state.
 */
package com.taldano.sports.fragment.event;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taldano.sports.R;
import com.taldano.sports.activity.PlayActivity;
import com.taldano.sports.data.EventVideoData;
import com.taldano.sports.fragment.adapter.CommonAdapter;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.letv.utils.LetvParamsUtils;
import com.taldano.sports.letv.utils.LetvSimplePlayBoard;
import com.taldano.sports.letv.utils.PlayerAssistant;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.view.GreatListView;
import com.letv.skin.BaseSkin;
import com.letv.skin.v4.V4PlaySkin;
import com.meltavex.mobile.android.img.recycling.LoadOptions;
import com.meltavex.mobile.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;

public class EventVideoFragment extends BaseFragment {

    /**
     * Sent as page number and page size; nothing here changes pagNum, so every request asks for
     * the first page of 20.
     */
    private int pagNum = 1;
    private int pagSize = 20;
    /**
     * Read once when the fragment is constructed; a later change in UserInfo is not seen by this
     * fragment.
     */
    private int eventId = UserInfo.getInstance().getEventId();
    private GreatListView listView;
    private CommonAdapter<EventVideoData.Data.VideoData> adapter;

    @Override
    protected int onSetContainerViewId() {
        return R.layout.fragment_event_picture_layout;
    }

    @Override
    protected void onInitView() {
        listView = (GreatListView) containerView.findViewById(R.id.event_picture_list);
        listView.setPullRefreshEnable(true);
        listView.setGListViewListener(new GreatListView.GListViewListener() {
            @Override
            public void onRefresh() {
                // A pull-down refresh reruns the same request and replaces the adapter data.
                onLoadNetworkData();
            }

            @Override
            public void onLoadMore() {

            }

            @Override
            public void onDeleteItem(int position) {

            }
        });
        // Pull-up loading is switched off, so the list only ever holds what one request returned.
        listView.setPullLoadEnable(false);
        // The adapter starts with no data; rows appear once setData is called from the network
        // response.
        adapter = new CommonAdapter<EventVideoData.Data.VideoData>(getActivity(), null, R.layout.item_match_video_layout) {
            @Override
            public void convert(final ViewHolder holder, final EventVideoData.Data.VideoData item, final int positon) {
                if (item != null) {
                    // Only the first row shows the section title; the else branch hides it again
                    // because recycled row views may still have it visible.
                    if (positon == 0) {
                        holder.getView(R.id.video_title).setVisibility(View.VISIBLE);
                        holder.setText(R.id.video_title, EventFragment.title);
                    } else {
                        holder.getView(R.id.video_title).setVisibility(View.GONE);
                    }
                    holder.setText(R.id.video_content, "     " + item.title);
                    AutoAttachRecyclingImageView surface = (AutoAttachRecyclingImageView) holder.getView(R.id.activity_img);
                    final ImageView play = (ImageView) holder.getView(R.id.image_play);


                    // The same fallback drawable is used while loading and when the image fails.
                    LoadOptions options = new LoadOptions();
                    options.imageOnFail = R.drawable.default_picture;
                    options.defaultImageResId = R.drawable.default_picture;
                    surface.loadImage(item.img, options, null);

                    // Stop playback once the playing item is scrolled away
                    if (Math.abs(currentPostion - positon) > 1) {
                        Log.i("devtag","cunnret = "+currentPostion+"   position = "+positon);
                        // Example: with currentPostion 3, binding row 5 (distance 2) stops a
                        // playing video and restores the thumbnail and play icon in the playing
                        // row, while binding rows 2 to 4 leaves playback alone.
                        if ((playBoard.getPlayer() != null) && (playBoard.getPlayer().isPlaying())) {
                            playBoard.stopAndReset();
                            if (mHolder != null) {
                                mHolder.getView(R.id.image_play).setVisibility(View.VISIBLE);
                                mHolder.getView(R.id.activity_img).setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    // A recycled view that still holds the player is cleared before it shows another row.
                    if (mHolder != null && positon != currentPostion
                            && holder.getView(R.id.video_layout) == mHolder.getView(R.id.video_layout)) {
                        // The same video_layout view means this holder's view is the one hosting
                        // the player. The skin is detached and destroyed, and mHolder is cleared
                        // so a later click does not tear down a view now showing another item.
                        if (skin != null) {
                            ((RelativeLayout) holder.getView(R.id.video_layout)).removeView(skin);
                            skin.removeView(playBoard.getVideoView());
                            skin.setOnHierarchyChangeListener(null);
                            skin.onDestroy();
                            skin = null;
                        }
                        playBoard.stopAndReset();
                        mHolder = null;
                        surface.setVisibility(View.VISIBLE);
                        play.setVisibility(View.VISIBLE);
                    }

                    play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tears down the player in the previously playing row and restores
                            // that row's thumbnail and play icon before playing here.
                            if (mHolder != null) {
                                RelativeLayout relativeLayout = (RelativeLayout) mHolder.getView(R.id.video_layout);
                                relativeLayout.removeView(skin);
                                skin.removeView(playBoard.getVideoView());
                                skin.setOnHierarchyChangeListener(null);
                                skin.onDestroy();
                                skin = null;
                                AutoAttachRecyclingImageView surface = (AutoAttachRecyclingImageView) mHolder.getView(R.id.activity_img);
                                surface.setVisibility(View.VISIBLE);
                                mHolder.getView(R.id.image_play).setVisibility(View.VISIBLE);
                            }
                            // The old play board is stopped and dropped; a new one is created
                            // below rather than reused.
                            if (playBoard != null) {
                                playBoard.stopAndReset();
                                playBoard=null;
                            }
                            mHolder = holder;
                            // The scroll checks in convert compare against this position to decide
                            // when to stop playback.
                            currentPostion = mHolder.position;

                            AutoAttachRecyclingImageView surface = (AutoAttachRecyclingImageView) mHolder.getView(R.id.activity_img);
                            surface.setVisibility(View.GONE);
                            v.setVisibility(View.GONE);
                            // A new skin is inflated on each click and added full width, with
                            // content height, inside this row's video_layout, replacing the hidden
                            // thumbnail.
                            skin = (V4PlaySkin) View.inflate(getActivity(), R.layout.skin_layout, null);
                            RelativeLayout relativeLayout = (RelativeLayout) mHolder.getView(R.id.video_layout);
                            RelativeLayout.LayoutParams larams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            skin.setLayoutParams(larams);
                            relativeLayout.addView(skin);
                            playBoard=new LetvSimplePlayBoard();
                            // The same VOD parameters, built from the item's uuid and vuid, are
                            // rebuilt in startLeCloudActionLive for full-screen playback.
                            Bundle bundle = LetvParamsUtils.setVodParams(item.uuid, item.vuid, "", "151398", "", false);
                            // The board is initialised with the parameters and the attached skin,
                            // then started.
                            playBoard.init(getActivity(), bundle, skin);
                            playBoard.start();
                            Log.i("devtag",item.uuid+"   "+item.vuid);
                            skin.setChangeOrientationListener(new BaseSkin.ChangeOrientationListener() {
                                @Override
                                public boolean reverse_landscrip() {

                                    if (!isStart) {
                                        if (!PlayActivity.isShowing()) {
                                        }
                                    }
                                    Log.i("devtag", "reverse_landscrip");
                                    return false;
                                }

                                @Override
                                public boolean landscrip() {
                                    if (!isStart) {
                                        if (!PlayActivity.isShowing()) {
                                        }
                                    }
                                    Log.i("devtag", "reverse_landscrip");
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
                            skin.setOnZoomOutclick(new V4PlaySkin.OnZoomOutclick() {
                                @Override
                                public void onzoomOutclik() {
                                    // Zooming out hands this item to the full-screen player.
                                    startLeCloudActionLive(item.uuid, item.vuid);
                                }
                            });


                        }
                    });
                }
            }
        };
        listView.setAdapter(adapter);

    }


    @Override
    protected void onLoadNetworkData() {
        // Requests videos for eventId using the constant 2 with the current page number and size;
        // the response is handled in the callback below.
        ServiceProvider.getEventVideo(eventId, 2, pagNum, pagSize, new INetResponse() {
            @Override
            public void response(INetRequest req, final JsonValue obj) {
                if (obj instanceof JsonObject) {
                    JsonObject ret = (JsonObject) obj;
                    final EventVideoData eventPictureData = gson.fromJson(ret.toJsonString(), EventVideoData.class);
                    // The code is compared as a string; this value shows a network error toast,
                    // but processing continues.
                    if ("-98".equals(eventPictureData.code + "")) {
                        Methods.showToast(R.string.error_network);
                    }
                    final Activity activity = getActivity();
                    // The list is only updated when ServiceError reports no error and the fragment
                    // still has an activity; the update is posted to the UI thread.
                    if (ServiceError.noError(ret, true) && activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A missing data section stops the refresh and shows the empty
                                // state instead of setting data.
                                if (eventPictureData != null && eventPictureData.data != null) {
                                    adapter.setData(eventPictureData.data.data);
                                } else {
                                    listView.stopRefresh();
                                    listView.showEmptyError();
                                }
                            }
                        });
                    }
                    // Runs for every JSON object response, including error ones, so the refresh
                    // indicator never stays spinning.
                    listView.stopRefresh();
                    listView.showEmptyError(false);
                }
            }
        });
    }

    /**
     * Holder of the row that currently contains the skin, or null when nothing is playing inline.
     */
    CommonAdapter.ViewHolder mHolder;
    private boolean isStart;
    V4PlaySkin skin;
    /**
     * Stays 0 until the first play click; before that, the scroll check only stops playback when a
     * player is actually playing.
     */
    int currentPostion;

    /**
     * A board exists from construction, so lifecycle callbacks and getPlayer checks have an
     * object; each play click replaces it.
     */
    LetvSimplePlayBoard playBoard = new LetvSimplePlayBoard();

    /**
     * Reads the inline player's current position (0 if there is no player) and stores it through
     * PlayerAssistant under uu and vu. It then opens PlayActivity with the same VOD parameters and
     * stops inline playback.
     */
    private void startLeCloudActionLive(String uu, String vu) {
        int position = 0;
        if (playBoard.getPlayer() != null) {
            position = (int) playBoard.getPlayer().getCurrentPosition();
        }

        PlayerAssistant.saveLastPosition(getActivity(), uu, vu, position);
        Intent intent = new Intent(getActivity(), PlayActivity.class);
        Bundle bundle = LetvParamsUtils.setVodParams(uu, vu, "", "151398", "", false);
        intent.putExtra("data", bundle);
        startActivity(intent);
        // Inline playback is stopped after the full-screen activity is requested, so the two
        // players do not keep playing together.
        if (playBoard != null) {
            playBoard.stopAndReset();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // isStart stays set for the first ten seconds after start
        isStart = true;
        // Each onStart posts its own reset. A reset posted by an earlier start can clear isStart
        // sooner than ten seconds after a later start.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isStart = false;
            }
        }, 1000 * 10);
    }


    @Override
    public void onStop() {
        // Playback is paused, not stopped, so onResume can continue it.
        if (playBoard != null) {
            playBoard.onPause();
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list screen is locked to portrait on every resume before playback resumes.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (playBoard != null) {
            playBoard.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playBoard != null) {
            playBoard.onPause();
        }
    }


    /**
     * Lets outside callers pause inline playback without a lifecycle change.
     */
    public void onPlayerPause() {
        if (playBoard != null) {
            playBoard.onPause();
        }
    }

    /**
     * Counterpart of onPlayerPause for resuming inline playback from outside.
     */
    public void onPlayerResume() {
        if (playBoard != null) {
            playBoard.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // Destroys the board and detaches its video view from the skin if one is still attached.
        super.onDestroy();
        if (playBoard != null) {
            playBoard.onDestroy();
            if (skin != null) {
                skin.removeView(playBoard.getVideoView());
            }
        }
    }
}
