/*
 * Central helper for view animations and activity transition animations. startAnimation loads an
 * animation resource through the application context, attaches an optional listener and starts it
 * on the view. overridePendingTransition turns an action and an animation type into an enter and
 * exit resource pair via getAnimationResId. It hands that pair to the activity's own
 * overridePendingTransition, so it has to be called right after startActivity or finish for the
 * pair to apply.
 */
package com.taldano.sports.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.taldano.sports.R;
import com.taldano.sports.activity.base.SportsApplication;

/**
 * @Title: AnimationManager.java
 * @Package com.taldano.sports.utils
 * @Description: 统一管理所有的动画
 */
public class AnimationManager {
    private static final String TAG = "AnimationManager";

    // Animation Action.
    public enum ActivityAction {
        ENTER, EXIT, ENTER_EXIT
    }

    // Animation Type.
    public enum ActivityAnimationType {
        SYSTEM_DEFAULT,
        FADE_DEFAULT,
        TRANSLATE_ENTER_FROM_LEFT,
        TRANSLATE_EXIT_TO_LEFT,
        TRANSLATE_ENTER_FROM_RIGHT,
        TRANSLATE_EXIT_TO_RIGHT
    }

    /**
     * Shorthand for startAnimation without a listener.
     */
    public static void startAnimation(View view, int animResourceId) {
        startAnimation(view, animResourceId, null);
    }

    public static void startAnimation(View view, int animResourceId,
                                      Animation.AnimationListener animationListener) {
        Animation animation;
        try {
            // A missing resource id throws Resources.NotFoundException here; it is logged and the
            // method returns without touching the view.
            animation = AnimationUtils.loadAnimation(
                    SportsApplication.getContext(),
                    animResourceId);
            if (animationListener != null) {
                animation.setAnimationListener(animationListener);
            }
        } catch (Resources.NotFoundException e) {
            LogUtils.e(TAG, "startAnimation Catch Exception... " + e.toString());
            return;
        }
        view.startAnimation(animation);
    }

    public static void overridePendingTransition(Activity activity,
                                                 ActivityAction activityAction,
                                                 ActivityAnimationType animationType) {
        // activityAction and animationType are dereferenced for logging before any null check, so
        // both must be non-null even when activity is null.
        LogUtils.i(TAG, "activity: " + (activity != null ? activity.getClass().getName() : null)
                + " Action: " + activityAction.name()
                + " Type: " + animationType.name());
        if (activity != null) {
            int[] animationResIds = getAnimationResId(activityAction, animationType);
            if (animationResIds != null && animationResIds.length == 2) {
                activity.overridePendingTransition(animationResIds[0], animationResIds[1]);
            }
        }
    }

    /**
     * Returns {enterAnim, exitAnim}; a slot left at 0 tells Activity.overridePendingTransition to
     * play no animation for that side. Combinations not listed, such as ENTER with SYSTEM_DEFAULT
     * or an exit-only type, return {0, 0}.
     */
    private static int[] getAnimationResId(ActivityAction action, ActivityAnimationType animationType) {
        int[] animationResIds = {0, 0};
        switch (action) {
            // Entering: the new activity animates in while the current one stays still.
            case ENTER:
                switch (animationType) {
                    case FADE_DEFAULT:
                        animationResIds[0] = R.anim.fade_in;
                        animationResIds[1] = R.anim.still_when_up;
                        break;
                    case TRANSLATE_ENTER_FROM_LEFT:
                        animationResIds[0] = R.anim.activity_left_enter;
                        animationResIds[1] = R.anim.still_when_up;
                        break;
                    case TRANSLATE_ENTER_FROM_RIGHT:
                        animationResIds[0] = R.anim.activity_right_enter;
                        animationResIds[1] = R.anim.still_when_up;
                        break;
                    default:
                        break;
                }
                break;
            // Exiting: the revealed activity stays still while the closing one animates out;
            // SYSTEM_DEFAULT fills only the enter slot and leaves the exit slot at 0.
            case EXIT:
                switch (animationType) {
                    case SYSTEM_DEFAULT:
                        animationResIds[0] = R.anim.still_when_up;
                        break;
                    case FADE_DEFAULT:
                        animationResIds[0] = R.anim.still_when_up;
                        animationResIds[1] = R.anim.fade_out;
                        break;
                    case TRANSLATE_EXIT_TO_LEFT:
                        animationResIds[0] = R.anim.still_when_up;
                        animationResIds[1] = R.anim.activity_left_exit;
                        break;
                    case TRANSLATE_EXIT_TO_RIGHT:
                        animationResIds[0] = R.anim.still_when_up;
                        animationResIds[1] = R.anim.activity_right_exit;
                        break;
                    default:
                        break;
                }
                break;
            // Both sides animate: entering from the left pairs with a right-side exit, and
            // entering from the right with a left-side exit, so the two screens slide the same
            // way. FADE_DEFAULT here gives the same pair as the EXIT fade.
            case ENTER_EXIT:
                switch (animationType) {
                    case FADE_DEFAULT:
                        animationResIds[0] = R.anim.still_when_up;
                        animationResIds[1] = R.anim.fade_out;
                        break;
                    case TRANSLATE_ENTER_FROM_LEFT:
                        animationResIds[0] = R.anim.activity_left_enter;
                        animationResIds[1] = R.anim.activity_right_exit;
                        break;
                    case TRANSLATE_ENTER_FROM_RIGHT:
                        animationResIds[0] = R.anim.activity_right_enter;
                        animationResIds[1] = R.anim.activity_left_exit;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return animationResIds;
    }
}
