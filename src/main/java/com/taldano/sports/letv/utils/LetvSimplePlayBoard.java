package com.taldano.sports.letv.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.letv.player.SimplePlayer;
import com.letv.skin.BaseSkin;

/**
 * Ties one player to one skin: init puts the player's video view into the skin and makes the
 * player for the video the parameters (LetvParamsUtils) name; start plays it. The player is the
 * SDK stand-in, which fetches and shows nothing, so the parameters are not read here. The
 * lifecycle calls (onPause/onResume/onDestroy) follow the screen that shows it: a video paused by
 * onPause goes on at onResume, one stopped by the user stays stopped. Every call is safe before
 * init, where the board has no player (getPlayer() null) and no video view.
 */
public class LetvSimplePlayBoard {

	private View videoView;
	private SimplePlayer player;
	/** Set when onPause paused a playing video, so onResume goes on with it. */
	private boolean pausedByLifecycle;

	public LetvSimplePlayBoard() {
	}

	public void init(Context context, Bundle params, BaseSkin skin) {
		if (player != null) {
			onDestroy();
			if (videoView != null && videoView.getParent() instanceof ViewGroup) {
				((ViewGroup) videoView.getParent()).removeView(videoView);
			}
		}
		videoView = new View(context);
		if (skin != null) {
			skin.addView(videoView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		player = new SimplePlayer();
		pausedByLifecycle = false;
	}

	public void start() {
		if (player != null) {
			pausedByLifecycle = false;
			player.start();
		}
	}

	/** Stops playback and goes back to the start of the video. */
	public void stopAndReset() {
		pausedByLifecycle = false;
		if (player != null) {
			player.stop();
		}
	}

	public void onPause() {
		if (player != null && player.isPlaying()) {
			player.pause();
			pausedByLifecycle = true;
		}
	}

	public void onResume() {
		if (player != null && pausedByLifecycle) {
			pausedByLifecycle = false;
			player.start();
		}
	}

	/**
	 * Releases the player; getPlayer() is null afterwards. The video view stays in the skin until
	 * the caller removes it (getVideoView()).
	 */
	public void onDestroy() {
		pausedByLifecycle = false;
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/** The player, or null before init and after onDestroy. */
	public SimplePlayer getPlayer() {
		return player;
	}

	/** The view the video is shown in, or null before init. */
	public View getVideoView() {
		return videoView;
	}
}
