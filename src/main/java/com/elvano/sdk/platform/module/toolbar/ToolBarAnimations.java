/*
 * Builds the list slide-and-grow animations, the icon return animation and the icon shake used by
 * `ToolBar`. Each public getter with a left/right or shake variant creates its animation on first
 * call and returns that same instance afterwards. The delta and listener given on later calls are
 * therefore ignored. All animation sets run for `DURATION` ms, and the shake runs for 400 ms.
 */
package com.elvano.sdk.platform.module.toolbar;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class ToolBarAnimations {
    // 列表动画
    private AnimationSet mRightListShowAnimation, mLeftListShowAnimation;
    private AnimationSet mIconLeftInAnimation, mIconRightInAnimation;
    private AnimationSet mListLeftHideAnimation, mListRightHideAnimation;
    private Animation mShakeAnimation;
    private final static int DURATION = 200;// 动画时长

    /**
     * 左侧列表显示动画
     */
    public Animation getLeftListShowAnimation(int toXDelta) {
        // The `toXDelta` from the first call is kept. `ToolBar` sizes it from its current list
        // width when that first call happens.
        if (mLeftListShowAnimation == null) {
            mLeftListShowAnimation = getListShowAnimation(toXDelta);
        }
        return mLeftListShowAnimation;
    }

    /**
     * 右侧列表显示动画
     */
    public Animation getRightListShowAnimation(int toXDelta) {
        if (mRightListShowAnimation == null) {
            mRightListShowAnimation = getListShowAnimation(toXDelta);
        }
        return mRightListShowAnimation;
    }

    /**
     * Grows the view horizontally from zero width while sliding it from `toXDelta` back to its
     * resting place, so it appears to unfold from one side. Both parts share the set's duration
     * and interpolator.
     */
    private AnimationSet getListShowAnimation(int toXDelta) {
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(DURATION);

        // Scales only the X axis, 0 to 1. The Y factor stays at 1.
        Animation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f);
        animationSet.addAnimation(scaleAnimation);

        Animation translateAnimation = new TranslateAnimation(toXDelta, 0, 0, 0);
        animationSet.addAnimation(translateAnimation);
        return animationSet;
    }

    /**
     * 左侧列表隐藏动画
     */
    public Animation getLeftListHideAnimation(int toXDelta, AnimationListener hideListener) {
        if (mListLeftHideAnimation == null) {
            // The listener is attached only when the animation is first created. Later callers
            // still trigger the first listener.
            mListLeftHideAnimation = getListHideAnimation(toXDelta, hideListener);
        }
        return mListLeftHideAnimation;
    }

    /**
     * 右侧列表隐藏动画
     */
    public Animation getRightListHideAnimation(int toXDelta, AnimationListener hideListener) {
        if (mListRightHideAnimation == null) {
            mListRightHideAnimation = getListHideAnimation(toXDelta, hideListener);
        }
        return mListRightHideAnimation;
    }

    /**
     * The mirror of the show animation: X scale goes from 1 to 0 while sliding from 0 to
     * `toXDelta`. The listener lets the caller act once it finishes.
     */
    public AnimationSet getListHideAnimation(int toXDelta, AnimationListener hideListener) {
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(DURATION);

        Animation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f);
        animationSet.addAnimation(scaleAnimation);

        Animation translateAnimation = new TranslateAnimation(0, toXDelta, 0, 0);
        animationSet.addAnimation(translateAnimation);

        animationSet.setAnimationListener(hideListener);
        return animationSet;
    }

    /**
     * 左侧图标回到原位的动画
     */
    public AnimationSet getIconLeftInAnimation(int toXDelta, AnimationListener inListener) {
        // As with the other cached getters, `inListener` is attached only on the first call.
        if (mIconLeftInAnimation == null) {
            mIconLeftInAnimation = getIconInAnimation(toXDelta);
            mIconLeftInAnimation.setAnimationListener(inListener);
        }
        return mIconLeftInAnimation;
    }

    /**
     * 右侧图标回到原位的动画
     */
    public AnimationSet getIconRightInAnimation(int toXDelta, AnimationListener inListener) {
        if (mIconRightInAnimation == null) {
            mIconRightInAnimation = getIconInAnimation(toXDelta);
            mIconRightInAnimation.setAnimationListener(inListener);
        }
        return mIconRightInAnimation;
    }

    /**
     * Turns the view a quarter turn counter-clockwise about its own centre while moving it by
     * `toXDelta`.
     */
    public AnimationSet getIconInAnimation(int toXDelta) {
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(DURATION);

        Animation rotateAnimation = new RotateAnimation(0, -90.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        Animation translateAnimation = new TranslateAnimation(0, toXDelta, 0, 0);
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(translateAnimation);

        return animationSet;
    }

    public Animation getShakeAnimation(int toXDelta, AnimationListener shakelistener) {
        if (mShakeAnimation == null) {
            TranslateAnimation translateAnimation = new TranslateAnimation(0, toXDelta, 0, 0);
            translateAnimation.setDuration(400);
            // `CycleInterpolator(3)` swings the offset between +`toXDelta` and -`toXDelta` three
            // times and ends back at 0. A `toXDelta` of 6 moves the icon ±6 px over 400 ms.
            Interpolator interpolator = new CycleInterpolator(3);
            translateAnimation.setInterpolator(interpolator);
            translateAnimation.setAnimationListener(shakelistener);
            mShakeAnimation = translateAnimation;
        }
        return mShakeAnimation;
    }
}
