/*
 * Rotates the view it runs on about its own centre, one full turn each second at constant speed,
 * restarting without end.
 */
package com.elvano.sdk.platform.common.anim;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * Endless spin of the loading icon about its centre, one turn a second.
 */
public class LoadingAnimation extends Animation {

	private float mPivotX;
	private float mPivotY;

	public LoadingAnimation(Context context) {
		setDuration(1000);
		setRepeatCount(Animation.INFINITE);
		setRepeatMode(Animation.RESTART);
		setInterpolator(new LinearInterpolator());
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The pivot is half the animated view's own size, not the parent's; a 48-pixel icon turns
		// about (24, 24).
		mPivotX = width / 2f;
		mPivotY = height / 2f;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear time from 0 to 1 per turn maps to 0 to 360 degrees, so 0.25 gives 90.
		t.getMatrix().setRotate(360 * interpolatedTime, mPivotX, mPivotY);
	}
}
