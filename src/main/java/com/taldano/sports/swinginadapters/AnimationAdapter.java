package com.taldano.sports.swinginadapters;

import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Wraps a BaseAdapter and animates each row the first time it is shown, using the animators of
 * the subclass plus a fade-in. Rows shown together start one after another,
 * getAnimationDelayMillis() apart; each runs for getAnimationDurationMillis().
 */
public abstract class AnimationAdapter extends BaseAdapter {

	private final BaseAdapter mDecoratedBaseAdapter;
	private final SparseArray<Animator> mAnimators = new SparseArray<Animator>();
	private int mLastAnimatedPosition = -1;
	private long mAnimationStartMillis = -1;
	private boolean mShouldAnimate = true;

	public AnimationAdapter(BaseAdapter baseAdapter) {
		mDecoratedBaseAdapter = baseAdapter;
		baseAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	public BaseAdapter getDecoratedBaseAdapter() {
		return mDecoratedBaseAdapter;
	}

	/** Animates again from the first row. */
	public void reset() {
		mAnimators.clear();
		mLastAnimatedPosition = -1;
		mAnimationStartMillis = -1;
		mShouldAnimate = true;
	}

	public void setShouldAnimate(boolean shouldAnimate) {
		mShouldAnimate = shouldAnimate;
	}

	@Override
	public int getCount() {
		return mDecoratedBaseAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mDecoratedBaseAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mDecoratedBaseAdapter.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return mDecoratedBaseAdapter.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		return mDecoratedBaseAdapter.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return mDecoratedBaseAdapter.getViewTypeCount();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return mDecoratedBaseAdapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return mDecoratedBaseAdapter.isEnabled(position);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			// A recycled row may still be running the animation of the row it showed before.
			int key = convertView.hashCode();
			Animator running = mAnimators.get(key);
			if (running != null) {
				running.end();
				mAnimators.remove(key);
			}
		}
		View view = mDecoratedBaseAdapter.getView(position, convertView, parent);
		if (mShouldAnimate && position > mLastAnimatedPosition) {
			animateView(parent, view);
			mLastAnimatedPosition = position;
		}
		return view;
	}

	private void animateView(ViewGroup parent, View view) {
		if (mAnimationStartMillis == -1) {
			mAnimationStartMillis = System.currentTimeMillis();
		}
		com.nineoldandroids.view.ViewHelper.setAlpha(view, 0);

		Animator[] childAnimators = getAnimators(parent, view);
		Animator[] all = new Animator[childAnimators.length + 1];
		System.arraycopy(childAnimators, 0, all, 0, childAnimators.length);
		all[childAnimators.length] = ObjectAnimator.ofFloat(view, "alpha", 0, 1);

		AnimatorSet set = new AnimatorSet();
		set.playTogether(all);
		set.setStartDelay(calculateAnimationDelay());
		set.setDuration(getAnimationDurationMillis());
		set.start();
		mAnimators.put(view.hashCode(), set);
	}

	/** The next row starts one delay after the previous one, but never in the past. */
	private long calculateAnimationDelay() {
		long now = System.currentTimeMillis();
		long delay = mAnimationStartMillis + getAnimationDelayMillis() * (mAnimators.size() + 1) - now;
		if (delay < 0) {
			mAnimationStartMillis = now - getAnimationDelayMillis() * (mAnimators.size() + 1);
			delay = 0;
		}
		return delay;
	}

	/** The animators to run on view when its row first appears. */
	public abstract Animator[] getAnimators(ViewGroup parent, View view);

	/** Gap between the starts of two successive rows. */
	protected abstract long getAnimationDelayMillis();

	/** Length of each row's animation. */
	protected abstract long getAnimationDurationMillis();
}
