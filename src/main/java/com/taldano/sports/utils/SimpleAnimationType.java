/*
 * Helpers that play one short ObjectAnimator effect on a View: a full turn about the X or Y axis,
 * or a small shake along X or Y. setSimpleAnimation picks one of the four at random on each call.
 */
package com.taldano.sports.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class SimpleAnimationType {
	
	//随机播放一种动画
	public static void setSimpleAnimation(View view){
		
		// Math.random() is below 1, so index is 0 to 3 and the default branch never runs.
		int index = (int)(Math.random()*4);
		
		switch (index) {
           case 0:	
        	   rotateyAnimX(view);
        	   break;
           case 1:
        	   rotateyAnimY(view);
        	   break;
           case 2:
        	   startPropertyAnimX(view);
        	   break;
           case 3:
        	   startPropertyAnimY(view);
        	   break;
		default:
			break;
		}
	}
	
	//X轴旋转
	 public static void rotateyAnimX(View view) { 
		   // Turns the view once, from 0 to 360 degrees, over 800 ms, easing in and out.
		   ObjectAnimator anim = ObjectAnimator.ofFloat(view, "rotationX", 0.0f, 360.0f); 
		   anim.setInterpolator(new AccelerateDecelerateInterpolator());
		   anim.setDuration(800);
		   anim.start(); 
		 }
	 
	//Y轴旋转
	 public static void rotateyAnimY(View view) { 
		   ObjectAnimator anim = ObjectAnimator.ofFloat(view, "rotationY", 0.0f, 360.0f); 
		   anim.setInterpolator(new AccelerateDecelerateInterpolator());
		   anim.setDuration(800);
		   anim.start(); 
		 }
	//X轴位移
	 public static void startPropertyAnimX(View view) {
		    float x = view.getTranslationX(); 
		    // The view moves from its current offset to the fixed offset -40 and back again; -40
		    // is absolute, not relative to x.
		    ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX", x, -40f, x); 
		    // With two repeats in REVERSE mode the move plays three times, 3 × 200 ms = 600 ms in
		    // all, and ends where it started.
		    anim.setRepeatCount(2);
		    anim.setRepeatMode(ValueAnimator.REVERSE);
		    anim.setInterpolator(new AccelerateDecelerateInterpolator());
		    anim.setDuration(200);
		    anim.start(); 
		 } 
	//Y轴位移
	 public static void startPropertyAnimY(View view) {
		    float x = view.getTranslationY(); 
		    ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", x, -40f, x); 
		    anim.setRepeatCount(2);
		    anim.setRepeatMode(ValueAnimator.REVERSE);
		    anim.setInterpolator(new AccelerateDecelerateInterpolator());
		    anim.setDuration(200);
		    anim.start(); 
		 } 
			
}
