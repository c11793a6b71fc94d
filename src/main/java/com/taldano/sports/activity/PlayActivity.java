package com.taldano.sports.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.taldano.sports.R;
import com.taldano.sports.letv.utils.LetvParamsUtils;
import com.taldano.sports.letv.utils.LetvSimplePlayBoard;
import com.taldano.sports.letv.utils.PlayerAssistant;
import com.letv.skin.v4.V4PlaySkin;

/**
 * Plays one video full screen in landscape. The extra "data" is the Bundle of
 * LetvParamsUtils.setVodParams; playback goes on from the position PlayerAssistant holds for the
 * video (the inline player saves it before opening this screen), and that position is saved again
 * when the screen closes. Back or the skin's zoom button closes it. isShowing() tells whether a
 * full-screen player is open.
 */
public class PlayActivity extends Activity {

	private static int showingCount;

	private LetvSimplePlayBoard playBoard;
	private V4PlaySkin skin;
	private String uuid;
	private String vuid;

	public static boolean isShowing() {
		return showingCount > 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showingCount++;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		setContentView(R.layout.activity_video_play);

		Bundle params = getIntent().getBundleExtra("data");
		if (params == null) {
			finish();
			return;
		}
		uuid = params.getString(LetvParamsUtils.KEY_UUID);
		vuid = params.getString(LetvParamsUtils.KEY_VUID);

		ViewGroup body = (ViewGroup) findViewById(R.id.videobody);
		skin = (V4PlaySkin) View.inflate(this, R.layout.skin_layout, null);
		body.addView(skin, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		skin.setOnZoomOutclick(new V4PlaySkin.OnZoomOutclick() {
			@Override
			public void onzoomOutclik() {
				finish();
			}
		});

		playBoard = new LetvSimplePlayBoard();
		playBoard.init(this, params, skin);
		if (playBoard.getPlayer() != null) {
			playBoard.getPlayer().seekTo(PlayerAssistant.getLastPosition(this, uuid, vuid));
		}
		playBoard.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (playBoard != null) {
			playBoard.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (playBoard != null) {
			playBoard.onPause();
			if (isFinishing() && playBoard.getPlayer() != null) {
				PlayerAssistant.saveLastPosition(this, uuid, vuid, (int) playBoard.getPlayer().getCurrentPosition());
			}
		}
	}

	@Override
	protected void onDestroy() {
		showingCount--;
		if (playBoard != null) {
			playBoard.onDestroy();
			if (skin != null) {
				skin.removeView(playBoard.getVideoView());
				skin.onDestroy();
			}
		}
		super.onDestroy();
	}
}
