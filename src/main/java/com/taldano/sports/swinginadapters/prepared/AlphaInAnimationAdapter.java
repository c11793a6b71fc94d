/*
 * Wraps a BaseAdapter in AnimationAdapter and supplies an animator array plus a 100 ms delay and a
 * 300 ms duration.
 */
package com.taldano.sports.swinginadapters.prepared;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taldano.sports.swinginadapters.AnimationAdapter;
import com.nineoldandroids.animation.Animator;

public class AlphaInAnimationAdapter extends AnimationAdapter {


    public AlphaInAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }
    /**
     * Returns a new, empty array on each call, so no animator is built for the view.
     */
    public Animator[] getAnimators(ViewGroup parent, View view) {
    	return new Animator[]{
    			
    		};
    	
    }


    protected long getAnimationDelayMillis() {
        return 100;
    }


    protected long getAnimationDurationMillis() {
        return 300;
    }
}
