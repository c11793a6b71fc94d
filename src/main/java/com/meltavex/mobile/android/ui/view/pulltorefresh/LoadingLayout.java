package com.meltavex.mobile.android.ui.view.pulltorefresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltavex.mobile.renren_framework.R;

/**
 * Header (pull from start) or footer (pull from end) of a pull-to-refresh view: an indicator
 * image, a progress spinner and the pull / release / refreshing labels.
 * With AnimationStyle.ROTATE the image turns with the pull; with FLIP it turns over once the
 * pull is far enough to release.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private static final int FLIP_DURATION = 150;

	private final View mInnerLayout;
	private final ImageView mImage;
	private final ProgressBar mProgress;
	private final TextView mText;
	private final TextView mSubText;
	private final PullToRefreshBase.AnimationStyle mStyle;
	private final boolean mFromEnd;
	private CharSequence mPullLabel;
	private CharSequence mReleaseLabel;
	private CharSequence mRefreshingLabel;

	public LoadingLayout(Context context, boolean fromEnd, PullToRefreshBase.AnimationStyle style) {
		super(context);
		mFromEnd = fromEnd;
		mStyle = style;
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
		mInnerLayout = findViewById(R.id.fl_inner);
		mImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
		mProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
		mText = (TextView) findViewById(R.id.pull_to_refresh_text);
		mSubText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mInnerLayout.getLayoutParams();
		lp.gravity = fromEnd ? Gravity.TOP : Gravity.BOTTOM;
		mInnerLayout.setLayoutParams(lp);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		if (fromEnd) {
			mPullLabel = context.getString(R.string.pull_to_refresh_from_bottom_pull_label);
			mReleaseLabel = context.getString(R.string.pull_to_refresh_from_bottom_release_label);
			mRefreshingLabel = context.getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
		} else {
			mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
			mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
			mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
		}
		mImage.setImageResource(fromEnd ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float);
		reset();
	}

	/** Height of the visible content, the pull distance that reaches the release point. */
	public int getContentSize() {
		return mInnerLayout.getHeight() > 0 ? mInnerLayout.getHeight() : getMeasuredHeight();
	}

	void setTextColor(ColorStateList color) {
		mText.setTextColor(color);
	}

	void setSubTextColor(ColorStateList color) {
		mSubText.setTextColor(color);
	}

	/** scaleOfLayout is the pull distance divided by getContentSize(). */
	void onPull(float scaleOfLayout) {
		if (mStyle == PullToRefreshBase.AnimationStyle.ROTATE) {
			mImage.setRotation(scaleOfLayout * 90f);
		}
	}

	void pullToRefresh() {
		mText.setText(mPullLabel);
		if (mStyle == PullToRefreshBase.AnimationStyle.FLIP && mImage.getAnimation() != null) {
			mImage.startAnimation(flip(180, 0));
		}
	}

	void releaseToRefresh() {
		mText.setText(mReleaseLabel);
		if (mStyle == PullToRefreshBase.AnimationStyle.FLIP) {
			mImage.startAnimation(flip(0, 180));
		}
	}

	void refreshing() {
		mText.setText(mRefreshingLabel);
		mImage.clearAnimation();
		mImage.setVisibility(View.INVISIBLE);
		mProgress.setVisibility(View.VISIBLE);
	}

	void reset() {
		mText.setText(mPullLabel);
		mImage.clearAnimation();
		mImage.setRotation(0f);
		mImage.setVisibility(View.VISIBLE);
		mProgress.setVisibility(View.GONE);
	}

	private static Animation flip(float from, float to) {
		RotateAnimation anim = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(FLIP_DURATION);
		anim.setFillAfter(true);
		return anim;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
		if (mProgress.getVisibility() != View.VISIBLE) {
			mText.setText(pullLabel);
		}
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubText.setText(label);
		mSubText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		mImage.setImageDrawable(drawable);
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mText.setTypeface(tf);
	}

	boolean isFromEnd() {
		return mFromEnd;
	}
}
