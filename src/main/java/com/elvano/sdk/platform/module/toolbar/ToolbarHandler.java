/*
 * Animates the floating toolbar image sideways by changing the x of its window layout params one
 * step at a time and asking ToolBar to re-lay it out after each step. Each of the four animations
 * is a Runnable that posts itself again every MOVE_INTERVAL ms until it passes its target, then
 * snaps to that target. sendHideMessage schedules message 1 for five seconds later, and
 * handleMessage then slides the image half off the nearer edge. All the runnables read and write
 * the same mImageParams. mScreenWidth stays 0 until setScreenWidth is called.
 */
package com.elvano.sdk.platform.module.toolbar;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

/**
 * Slides the floating toolbar image along x in steps of mMoveDistance every MOVE_INTERVAL ms;
 * message 1 starts a half-hide to the nearer edge.
 */
public class ToolbarHandler extends Handler {
	// 屏幕的宽度
	private int mScreenWidth;
	private int mToolbarHeight;
	private ToolBar mToolBar;
	// 每次移动的距离
	private int mMoveDistance;
	// 移动操作执行时间间隔
	private final int MOVE_INTERVAL = 10;
	private WindowManager.LayoutParams mImageParams;

	ToolbarHandler(ToolBar toolBar, int toolbarHeight, int moveDistance) {
		mToolBar = toolBar;
		// The runnables change x on these params and then call updateImageLayout so the window
		// picks up the new position.
		mImageParams = mToolBar.getImageParams();
		mToolbarHeight = toolbarHeight;
		mMoveDistance = moveDistance;
	}

	void setScreenWidth(int screenWidth) {
		mScreenWidth = screenWidth;
	}

	void setToolbarHeight(int toolbarHeight) {
		mToolbarHeight = toolbarHeight;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// While the list is open, the hide message does nothing and the image stays where it is.
		if (!mToolBar.isListShown()) {
			// FLAG_LAYOUT_NO_LIMITS lets the window sit partly outside the screen, which the
			// negative or over-width x of a half-hide needs.
			mImageParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			// The middle pixel counts as the left half: with a width of 1080, x=540 hides left and
			// x=541 hides right.
			if (mImageParams.x <= mScreenWidth / 2) {
				leftHide();
			} else {
				rightHide();
			}
		}
	}

	void leftHide() {
		postDelayed(mLeftHideRunnable, MOVE_INTERVAL);
	}

	void rightHide() {
		postDelayed(mRightHideRunnable, MOVE_INTERVAL);
	}

	void moveToLeft() {
		// Cancels the opposite slide so two runnables do not move the same x in opposite
		// directions.
		removeCallbacks(mToRightRunnable);
		postDelayed(mToLeftRunnable, MOVE_INTERVAL);
	}

	void moveToRight() {
		removeCallbacks(mToLeftRunnable);
		postDelayed(mToRightRunnable, MOVE_INTERVAL);
	}

	public void removeAllCallbacks() {
		removeHideMessage();
		removeCallbacks(mLeftHideRunnable);
		removeCallbacks(mRightHideRunnable);
		removeCallbacks(mToLeftRunnable);
		removeCallbacks(mToRightRunnable);
	}

	public void sendHideMessage() {
		removeHideMessage();
		// Any pending message 1 is removed first, so only one hide is queued and each call
		// restarts the five-second wait.
		sendEmptyMessageDelayed(1, 5 * 1000);
	}

	public void removeHideMessage() {
		removeMessages(1);
	}

	private Runnable mLeftHideRunnable = new Runnable() {
		public void run() {
			// With toolbarHeight 100 and moveDistance 20, x goes from 0 to -20, -40 and -60, then
			// fails the test at -60 and snaps to -50, half the height off-screen.
			if (mImageParams.x >= -mToolbarHeight / 2) {
				mImageParams.x -= mMoveDistance;
				mToolBar.updateImageLayout();
				postDelayed(this, MOVE_INTERVAL);
			} else {
				mImageParams.x = (-mToolbarHeight / 2);
				mToolBar.setImagePressed();
			}
		}
	};

	private Runnable mRightHideRunnable = new Runnable() {
		public void run() {
			if (mImageParams.x <= mScreenWidth - mToolbarHeight / 2) {
				mImageParams.x += mMoveDistance;
				mToolBar.updateImageLayout(1);
				postDelayed(this, MOVE_INTERVAL);
			} else {
				mImageParams.x = (mScreenWidth - mToolbarHeight / 2);
				mToolBar.setImagePressed();
			}
		}
	};

	private Runnable mToLeftRunnable = new Runnable() {
		public void run() {
			if (mImageParams.x >= 0) {
				mImageParams.x -= mMoveDistance;
				mToolBar.updateImageLayout();
				postDelayed(this, MOVE_INTERVAL);
			} else {
				mImageParams.x = 0;
				mToolBar.updateImageLayout();
			}
		}
	};

	private Runnable mToRightRunnable = new Runnable() {
		public void run() {
			// The stop point leaves the whole toolbarHeight-wide image on screen at the right
			// edge.
			if (mImageParams.x <= mScreenWidth - mToolbarHeight) {
				mImageParams.x += mMoveDistance;
				mToolBar.updateImageLayout();
				postDelayed(this, MOVE_INTERVAL);
			} else {
				mImageParams.x = (mScreenWidth - mToolbarHeight);
				mToolBar.updateImageLayout();
			}
		}
	};
}
