/*
 * Shows a welcome banner for a logged-in user in a window added through WindowManager. The banner
 * slides down from above the top edge, holds, slides back up, and then its window is removed. A
 * single lazily created instance keeps the current window, view and sizes, so each show call first
 * removes any banner still attached. show starts the first animation, its listener starts the
 * second, and the second listener removes the window. All sizes scale with the layout width in
 * units of 1/625.
 */
package com.elvano.sdk.platform.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.common.view.TipsLayout;
import com.elvano.sdk.platform.module.init.InitManager;

public class LoginSuccessTips {
	
	private static LoginSuccessTips instance = null;
	private int mLayoutWidth = 0;
	private int mTipHeight = 0;
	private int mTopHeight = 0;
	private WindowManager mWm = null;
	private TipsLayout mTipsLayout = null;
	private RelativeLayout extView = null;
	
	private LoginSuccessTips() {
		super();
	}
	
	public static LoginSuccessTips getInstance() {
		if(instance == null) {
			instance = new LoginSuccessTips();
		}
		return instance;
	}

	public void show(Context context, String username, int accountType) {
		// An SdkActivity context is replaced by the context held by InitManager, which may itself
		// be null.
		if(context == null || context instanceof SdkActivity) { // 如果用户上下文为空或者用户上下文是SdkActivity
			context = InitManager.getInstance().getContext();
		}
		if(context == null) {
			return;
		}
		// Removing the earlier banner first keeps at most one banner attached.
		if(mWm != null && extView != null && extView.getParent() != null) {
			mWm.removeView(extView);
		}
		mLayoutWidth = LayoutUtils.getLayoutWidth(context);
		mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		extView = null;
		// For a layout width of 625, the tip is 104 pixels tall and the top gap is 50 pixels, or
		// 16 in landscape because integer division by 3 truncates.
		mTipHeight = mLayoutWidth * 104 / 625;
		mTopHeight = mLayoutWidth * 50 / 625;
		if(context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
			mTopHeight /= 3;
		}
		// The banner starts 99/625 of the width above its place and ends at the top gap, and
		// fill-after holds it there until the listener starts the next move.
		Animation animat = new TranslateAnimation(0, 0, -mLayoutWidth * 99 / 625, mTopHeight);
		animat.setDuration(500);
		animat.setFillAfter(true);
		animat.setAnimationListener(animatListener);
		mTipsLayout = new TipsLayout(context, username, accountType);
		extView = new RelativeLayout(context);
		extView.addView(mTipsLayout);
		extView.setMinimumWidth(mLayoutWidth * 660 / 625);
		mWm.addView(extView, getLayoutParams());
		mTipsLayout.startAnimation(animat);
	}
	
	private LayoutParams getLayoutParams() {
		LayoutParams params = new LayoutParams();
		params.width = mLayoutWidth * 660 / 625;
		// The window is tall enough for the tip plus the top gap it slides into.
		params.height = mTipHeight + mTopHeight;
		params.type = LayoutParams.TYPE_APPLICATION;
		params.format = PixelFormat.RGBA_8888;
		params.flags = 680;
		params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		return params;
	}
	
	private AnimationListener animatListener = new AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// After a 1000 ms pause, the banner slides from the top gap back up to 90/625 of the
			// width above the top.
			Animation animat = new TranslateAnimation(0, 0, mTopHeight, -LoginSuccessTips.this.mLayoutWidth * 90 / 625);
			animat.setStartOffset(1000);
			animat.setDuration(500);
			animat.setFillAfter(true);
			animat.setAnimationListener(endListener);
			mTipsLayout.startAnimation(animat);
		}
	};
	
	private AnimationListener endListener = new AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			// Removes the banner window and clears extView, so the next show has nothing to
			// remove.
			if(mWm != null && extView != null && extView.getParent() != null) {
				mWm.removeView(extView);
			}
			extView = null;
		}
	};
}
