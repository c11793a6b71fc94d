/*
 * Shows a dialog whose image runs the progress_loading_anim frame animation as soon as the dialog
 * is created. showBall adds a repeating bounce to the same image: a fall, a short squash at the
 * bottom and a rise, chained in one AnimatorSet that restarts itself. Detaching from the window
 * stops the frame animation and cancels the set, which ends the loop.
 */
package com.taldano.sports.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.taldano.sports.R;
import com.meltavex.mobile.android.network.talk.db.orm.util.Log;
import com.meltavex.mobile.android.utils.AppInfo;

public class RenrenProgressDialog extends Dialog implements ValueAnimator.AnimatorUpdateListener{
	
	private final float BALLHEIGH = 100;
	private Context mContext;
	private View mCustomView;
	private ImageView animImageView;
	private AnimationDrawable animationDrawable;
	private AnimatorSet mAnimatorSet;
	
	public RenrenProgressDialog(Context context) {
		super(context,R.style.RenrenProgressDialog);
		mContext = context;
		mCustomView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.great_progress_dialog_layout, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mCustomView);
		animImageView = (ImageView) mCustomView.findViewById(R.id.image_animation);
        animImageView.setBackgroundResource(R.drawable.progress_loading_anim);
 
        // The background is read back after setBackgroundResource to get the AnimationDrawable
        // that is started.
        animationDrawable = (AnimationDrawable) animImageView.getBackground();
        animationDrawable.start();
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(animationDrawable != null) {
			animationDrawable.stop();
			animationDrawable = null;
		}
		if(mAnimatorSet != null) {
			// Cancelling marks the set's listener as cancelled first, so its end callback does not
			// restart the set.
			mAnimatorSet.cancel();
			mAnimatorSet = null;
		}
	}
	
	/**
	 * Must run after onCreate, because it uses animImageView. Positions come from the portrait
	 * screen height: at 1920px the ball falls from 960 to 1280 (integer division) and rises back.
	 */
	public void showBall(){
		float startY = AppInfo.screenHeightForPortrait / 2;
		float endY = AppInfo.screenHeightForPortrait * 2 / 3;
		long duration = 600;
		ValueAnimator toDown = ObjectAnimator.ofFloat(animImageView,"y", startY, endY);
		toDown.setDuration(duration);
		toDown.setInterpolator(new AccelerateInterpolator());
		toDown.addUpdateListener(this);
		
		
		//球的宽度变大，
		ValueAnimator heightWide = ObjectAnimator.ofFloat(animImageView, "width", animImageView.getWidth(), animImageView.getWidth() +50);
		Log.i("dev_one", animImageView.getWidth() + "   --  --  ");
		// Each squash animator runs for a quarter of the fall time, 150ms, once forward and once
		// reversed, so the squash takes 300ms.
		heightWide.setDuration(duration/4);
		heightWide.setRepeatCount(1);
		heightWide.setRepeatMode(ValueAnimator.REVERSE);
		heightWide.setInterpolator(new DecelerateInterpolator());
		
		//保持中心位置
		ValueAnimator center = ObjectAnimator.ofFloat(animImageView, "x", animImageView.getX(),animImageView.getX());
		Log.i("dev_one", animImageView.getX() + "   --  --  ");
		center.setDuration(duration/4);
		center.setRepeatCount(1);
		center.setRepeatMode(ValueAnimator.REVERSE);
		center.setInterpolator(new DecelerateInterpolator());
		center.addUpdateListener(this);
		
		ValueAnimator heightLittle = ObjectAnimator.ofFloat(animImageView, "height", animImageView.getHeight(), animImageView.getHeight()-25);
		heightLittle.setDuration(duration/4);
		heightLittle.setRepeatCount(1);
		heightLittle.setInterpolator(new DecelerateInterpolator());
		heightLittle.setRepeatMode(ValueAnimator.REVERSE);
		
		// Pushes the ball about 33px (100/3) below endY and back during the squash.
		ValueAnimator heightplan = ObjectAnimator.ofFloat(animImageView, "y", endY, endY + 100/3f);
		heightplan.setDuration(duration/4);
		heightplan.setRepeatCount(1);
		heightplan.setInterpolator(new DecelerateInterpolator());
		heightplan.setRepeatMode(ValueAnimator.REVERSE);
		
		ValueAnimator toUp = ObjectAnimator.ofFloat(animImageView,"y", endY, startY);
		toUp.setDuration(duration);
		toUp.setInterpolator(new DecelerateInterpolator());
		toUp.addUpdateListener(this);
		
		final AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(toDown).before(center);
		animatorSet.playTogether(center, heightWide, heightLittle, heightplan);
		animatorSet.play(toUp).after(center);
		// 动画结束后重新开始，循环播放
		animatorSet.addListener(new AnimatorListenerAdapter() {
			// Each set has its own flag, so a cancelled set stays stopped even though cancelling
			// also delivers onAnimationEnd.
			private boolean mCanceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				mCanceled = true;
				super.onAnimationCancel(animation);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Restarting the set here makes the bounce loop until the set is cancelled.
				if (!mCanceled) {
					animatorSet.start();
				}
				super.onAnimationEnd(animation);
			}
		});
		mAnimatorSet = animatorSet;
		animatorSet.start();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// Redraws the image on each frame of the animators that register this listener.
		animImageView.invalidate();
	}
}
