/*
 * Shows a draggable floating icon and a slide-out menu list as two separate overlay windows added
 * through the WindowManager. `init()` builds both views once per Context, sizing everything from
 * the layout width and loading the sorted top-bar config list. `show()` then positions and reveals
 * the icon and asks the `ToolbarHandler` to schedule a hide. Touches on the icon go through a
 * `GestureDetector`. A tap toggles the list beside the icon, on whichever side of the screen it
 * sits. A drag moves the icon, and on release the handler snaps it to the nearer edge.
 */
package com.elvano.sdk.platform.module.toolbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.constant.Color;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.notice.NoticeManager;
import com.elvano.sdk.platform.module.toolbar.ListLayout.OnVisibilityChangedListener;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("deprecation")
public final class ToolBar {
    private Context mContext;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private ImageLayout mImageLayout;
    private ListLayout mListLayout;
    private WindowManager.LayoutParams mListParams;
    private GestureListener mGestureListener;
    private GestureDetector mGestureDetector;
    private int mLayoutWidth;
    private int mToolbarMargin;
    private int mToolbarHeight;
    private int mListItemWidth;
    private int mListHeight;
    /**
     * Number of item slots the list is sized for: the item count, capped at `mMaxListLines`. It
     * may be fractional, so a half item can show past the edge.
     */
    private float mListLines;// 列表item行数
    private float mMaxListLines;// 最大行数
    private ToolbarHandler mToolbarHandler;
    /**
     * Stays -1 until a `show()` call fills it from `getDisplay()`. The edge and half-screen checks
     * below depend on it.
     */
    private int mScreenWidth = -1;
    private int mScreenHeight = -1;
    /**
     * Screen size set through `setDisplay()`. When non-null it replaces the display's own size in
     * `getDisplay()`.
     */
    private Point mScreenPoint;
    private ToolBarAnimations mToolBarAnimations = new ToolBarAnimations();
    private int mShakeWidth;


    /**
     * When the shake started in `updateImageLayout()` ends, this returns the icon to its normal
     * look.
     */
    private AnimationListener mShakeAnimationListener = new AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mImageLayout.backToNormal();
        }
    };
    /**
     * Run at the end of the hide animation, so the list stays visible while it shrinks and is
     * removed from layout only afterwards.
     */
    private AnimationListener mListHideListener = new AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mListLayout.setVisibility(View.GONE);
        }
    };

    private OnVisibilityChangedListener mListListener = new OnVisibilityChangedListener() {

        @Override
        public void onShow() {
        }

        @Override
        public void onDismiss() {
            // Drops the rounded backdrop that `showList()` put behind the icon.
            mImageLayout.setImageBackground(null);
        }
    };


    public void show(Context context) {
        // Does nothing when `init()` rejects a null context. Otherwise it keeps the icon's last
        // position, clamped back on screen.
        if (init(context)) {
            mScreenWidth = getDisplay().x;
            mScreenHeight = getDisplay().y;

            mToolbarHandler.setScreenWidth(mScreenWidth);

            // Only the top is clamped here. `y` can still sit below the bottom edge if the screen
            // got shorter.
            if (mLayoutParams.y < 0) {
                mLayoutParams.y = 0;
            }

            // Keeps `x` in [0, width - toolbarHeight]. For a 1080-wide screen and a 153 toolbar,
            // `x` = 1000 becomes 927.
            if (mLayoutParams.x < 0) {
                mLayoutParams.x = 0;
            } else if (mLayoutParams.x > mScreenWidth - mToolbarHeight) {
                mLayoutParams.x = mScreenWidth - mToolbarHeight;
            }

            mLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;

            mImageLayout.setVisibility(View.VISIBLE);
            updateImageLayout(true);

            // Starts the handler's delayed hide, so an untouched toolbar hides itself again.
            sendHideMessage();
        }
    }

    public void show(Context context, int x, int y) {
        if (init(context)) {
            mScreenWidth = getDisplay().x;
            mScreenHeight = getDisplay().y;

            mToolbarHandler.setScreenWidth(mScreenWidth);

            // Snaps to the nearer side edge. With width 1080 and a 153 toolbar, `x` = 600 gives
            // 927, and `x` = 400 gives 0.
            mLayoutParams.x = x < mScreenWidth / 2 ? 0 : mScreenWidth - mToolbarHeight;
            mLayoutParams.y = y;
            mLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;

            mImageLayout.setVisibility(View.VISIBLE);
            updateImageLayout(true);
            sendHideMessage();
        }
    }

    /**
     * Returns `false` for null and skips rebuilding when passed the same Context again. Any other
     * Context builds fresh views and adds two more windows.
     */
    private boolean init(Context context) {
        if (context == null) {
            return false;
        } else if (context == mContext) {
            return true;
        } else {
            // Makes sure the notice manager is set up before the list loads its items.
            if (!NoticeManager.getInstance().isInit()) {
                NoticeManager.getInstance().initNewConfig(context);
            }
            mToolBarAnimations = new ToolBarAnimations();
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            // Every size below scales a 600-unit design. A layout width of 1200 gives margin 100,
            // toolbar 170, item 220, list height 144 and shake 12.
            mLayoutWidth = LayoutUtils.getLayoutWidth(context);
            mToolbarMargin = mLayoutWidth * 50 / 600;
            mToolbarHeight = mLayoutWidth * 85 / 600;
            mListItemWidth = mLayoutWidth * 110 / 600;
            mListHeight = mLayoutWidth * 72 / 600;

            mShakeWidth = mLayoutWidth * 6 / 600;

            mMaxListLines = 4.5F;

            mContext = context;
            // Must come after `mWindowManager` is set, because `createImageParams` reads
            // `getDisplay()`.
            mLayoutParams = createImageParams(context);
            // The third argument is at least 20. A layout width of 600 would give 12 and is raised
            // to 20.
            mToolbarHandler = new ToolbarHandler(this, mToolbarHeight, Math.max(mLayoutWidth * 12 / 600, 20));

            mImageLayout = new ImageLayout(context, mToolbarHeight);
            mImageLayout.setOnTouchListener(mTouchListener);

            List<InitConfig> data = SdkConfig.getInstance().getTopbarList();
            // Sorted in place using `InitConfig`'s natural ordering, before the list is built from
            // it.
            Collections.sort(data);

            int size = data.size();
            // For example, 7 items give 4.5 slots and a list width of 110 × 4.5 = 495 at layout
            // width 600. Three items give 3 slots and a width of 330.
            mListLines = size > mMaxListLines ? mMaxListLines : size;
            mListLayout = new ListLayout(context, (int) (mListItemWidth * mListLines), mToolbarHeight, mListHeight);
            mListLayout.setListListener(mListListener);
            mListLayout.loadData(data);
            mGestureDetector = new GestureDetector(context, mGestureListener = new GestureListener());

            // 添加列表
            mListParams = getListParams(context);
            // The list window is added first and the icon second, so the icon is layered over the
            // list.
            mWindowManager.addView(mListLayout, mListParams);

            // 添加图标
            mWindowManager.addView(mImageLayout, mLayoutParams);

            return true;
        }
    }

    private WindowManager.LayoutParams createImageParams(Context context) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = mToolbarHeight;
        lp.type = getToolBarType(context);
        lp.format = PixelFormat.RGBA_8888;
        lp.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        // First placement before any `show()` call: at the right edge, halfway down the screen.
        lp.x = getDisplay().x - mToolbarHeight;
        lp.y = getDisplay().y / 2;
        return lp;
    }

    public void hide() {
        // Only hides the views. The windows stay added, so `show()` can reveal them again without
        // calling `addView`.
        if (mListLayout != null && mListLayout.isShown()) {
            mListLayout.setVisibility(View.GONE);
        }
        if (mImageLayout != null && mImageLayout.isShown()) {
            mImageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Also safe before the first show, when no windows exist yet.
     */
    public void destroy() {
        if (mToolbarHandler != null) {
            mToolbarHandler.removeAllCallbacks();
        }
        if (mListLayout != null) {
            // `removeViewImmediate` detaches each window synchronously. The views are nulled so
            // `isShown()` reports `false` afterwards.
            mWindowManager.removeViewImmediate(mListLayout);
            mListLayout = null;
        }
        if (mImageLayout != null) {
            mWindowManager.removeViewImmediate(mImageLayout);
            mImageLayout = null;
        }
        mContext = null;
        mToolBarAnimations = null;
    }

    public boolean isShown() {
        return mImageLayout != null && mImageLayout.isShown();
    }

    private int getToolBarType(Context context) {
        // An Activity context attaches the windows to that app's window as `TYPE_APPLICATION`. Any
        // other context gets a `TYPE_PHONE` overlay.
        int result = WindowManager.LayoutParams.TYPE_PHONE;
        if (context instanceof Activity) {
            result = WindowManager.LayoutParams.TYPE_APPLICATION;
        }
        return result;
    }

    public void setDisplay(Point point) {
        mScreenPoint = point;
    }

    @SuppressWarnings("deprecation")
    public Point getDisplay() {
        Point result;
        if (mScreenPoint == null) {
            Display display = mWindowManager.getDefaultDisplay();
            result = new Point(display.getWidth(), display.getHeight());
        } else {
            result = mScreenPoint;
        }
        return result;
    }

    /**
     * Leaves `x` and `y` at 0. `showList()` sets them next to the icon each time the list opens.
     */
    private WindowManager.LayoutParams getListParams(Context context) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = mToolbarHeight;
        lp.type = getToolBarType(context);
        lp.format = PixelFormat.RGBA_8888;
        lp.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        return lp;
    }

    private void showOrHide() {
        if (mListLayout.isShown()) {
            hideList();
        } else {
            showList();
        }
    }

    private void showList() {
        // Does nothing unless the icon is visible. The list always opens from the icon's current
        // position.
        if (mImageLayout.isShown()) {
            mImageLayout.setImageBackground(new RoundCorner(mContext, Color.BG_TOOLBAR, mToolbarHeight / 2));

            Animation listShowAnimation;// 列表动画
            // Icon on the left half: the list extends to the right of it. Left padding equal to
            // the toolbar height keeps the items clear of the icon.
            if (mLayoutParams.x <= mScreenWidth / 2) {
                // 显示于右侧, 调整顺序
                mListLayout.order();
                mListLayout.setPadding(mToolbarHeight, mToolbarMargin);
                listShowAnimation = mToolBarAnimations.getLeftListShowAnimation(mToolbarHeight / 2);
                mListParams.x = mLayoutParams.x;
                mListParams.y = mLayoutParams.y;

            } else {
                // Icon on the right half: items are reversed and the window shifts left by the
                // list width plus the margin. With `x` 927, 3 slots of 198 and margin 90, the list
                // starts at 927 - 594 - 90 = 243.
                mListLayout.reverse();
                mListLayout.setPadding(mToolbarMargin, mToolbarHeight);
                // The animation starts the list offset toward the icon. With 90 + 3 × 198 + 153/2
                // = 760, it slides out from under the icon while widening.
                listShowAnimation = mToolBarAnimations.getRightListShowAnimation((int) (mToolbarMargin + mListLines * mListItemWidth + mToolbarHeight / 2));
                mListParams.x = (int) (mLayoutParams.x - mListLines * mListItemWidth - mToolbarMargin);
                mListParams.y = mLayoutParams.y;
            }
            mListLayout.startAnimation(listShowAnimation);
            mListLayout.setVisibility(View.VISIBLE);

            mImageLayout.setCircleVisible(false);

            mWindowManager.updateViewLayout(mListLayout, mListParams);
            // Cancels the pending auto-hide while the list is open. `onUp` schedules it again
            // after the next touch.
            removeMessage();
        }
    }


    /**
     * Picks the side the same way `showList()` does, so the list shrinks back toward the icon.
     * `mListHideListener` sets it to `GONE` at the end.
     */
    private void hideList() {
        Animation listHideAnimation;// 列表动画
        if (mLayoutParams.x <= mScreenWidth / 2) {
            // 图标当前在屏幕左侧
            listHideAnimation = mToolBarAnimations.getLeftListHideAnimation(mToolbarHeight / 2, mListHideListener);
        } else {
            listHideAnimation = mToolBarAnimations.getRightListHideAnimation((int) (mToolbarMargin + mListLines * mListItemWidth + mToolbarHeight / 2), mListHideListener);
        }
        mListLayout.startAnimation(listHideAnimation);
    }

    boolean isListShown() {
        return mListLayout == null || mListLayout.isShown();
    }

    void setImagePressed() {
    }

    @SuppressLint("NewApi")
    void updateImageLayout() {
        updateImageLayout(false, 2);
    }

    void updateImageLayout(boolean shouldVibrate) {
        updateImageLayout(shouldVibrate, 2);
    }

    void updateImageLayout(int orientation) {
        updateImageLayout(false, orientation);
    }

    void updateImageLayout(boolean shouldVibrate, int orientation) {

        mImageLayout.setCircleOrientation(orientation);
        mImageLayout.setCircleVisible(true);

        // The rotation is tied to horizontal position: 0° at the left edge and 720° (two turns) at
        // the right edge, computed in integer math.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 3.0上支持, 根据位置设置旋转
            mImageLayout.setRotation(mLayoutParams.x * 360 * 2 / (mScreenWidth - mToolbarHeight));
        }

        // 刷新位置
        mWindowManager.updateViewLayout(mImageLayout, mLayoutParams);

        // Shakes only when asked and only while the list is closed. The extra padding leaves room
        // for the icon to move by `mShakeWidth` without being clipped.
        if (shouldVibrate && !mListLayout.isShown()) {
            mImageLayout.setPadding(mShakeWidth * 2);
            // 播放动画
            mImageLayout.startAnimation(mToolBarAnimations.getShakeAnimation(mShakeWidth, mShakeAnimationListener));
        }
    }

    private void sendHideMessage() {
        mToolbarHandler.sendHideMessage();
    }

    private void removeMessage() {
        mToolbarHandler.removeHideMessage();
    }

    @SuppressLint("ClickableViewAccessibility")
    private OnTouchListener mTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Any touch cancels the pending auto-hide.
            removeMessage();

            // `OnGestureListener` has no callback for a finger lifting after a drag. The up event
            // is therefore routed to `onUp()` before the detector sees it.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mGestureListener.onUp();
            }
            return mGestureDetector.onTouchEvent(event);
        }
    };

    public WindowManager.LayoutParams getImageParams() {
        return mLayoutParams;
    }

    private class GestureListener implements OnGestureListener {
        /**
         * The last raw finger position from a drag, -1 until the first scroll.
         */
        int rawX, rawY;
        /**
         * The finger's offset inside the icon at touch-down, used so the icon doesn't jump under
         * the finger while dragging.
         */
        int internalX, internalY;

        GestureListener() {
            rawX = rawY = -1;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            internalX = (int) event.getX();
            internalY = (int) event.getY();
            return false;
        }


        public void onUp() {
            sendHideMessage();
            // Snaps only after a drag has happened and only if the icon isn't already flush with
            // an edge. The side is chosen from the last finger `x`, not the icon `x`.
            if (rawX >= 0 && mLayoutParams.x != 0 && mLayoutParams.x != mScreenWidth - mToolbarHeight) {
                mLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
                if (rawX <= mScreenWidth / 2) {
                    // 吸附到左侧边
                    mToolbarHandler.moveToLeft();
                } else {
                    // 吸附到右侧边
                    mToolbarHandler.moveToRight();
                }
            }
        }

        @Override
        public void onShowPress(MotionEvent event) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // 离开屏幕边界
            if (mLayoutParams.x < 0) {
                mLayoutParams.x = 0;
            } else if (mLayoutParams.x > mScreenWidth - mToolbarHeight) {
                mLayoutParams.x = mScreenWidth - mToolbarHeight;
            }
            updateImageLayout();
            showOrHide();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent event, float distanceX, float distanceY) {
            // Dragging is ignored while the list is open, so the list never detaches from the
            // icon.
            if (!mListLayout.isShown()) {
                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();

                // 根据图标相对与手指位置设置图标位置
                mLayoutParams.x = rawX - internalX;
                // For example, a finger at raw (500, 800) that touched down 40 px into the icon
                // puts its corner at (460, 760).
                mLayoutParams.y = rawY - internalY;

                // 离开上下边界时调整图标Y坐标
                if (mLayoutParams.y < 0) {
                    mLayoutParams.y = 0;
                } else if (mLayoutParams.y > mScreenHeight - mToolbarHeight) {
                    mLayoutParams.y = mScreenHeight - mToolbarHeight;
                }
                updateImageLayout();
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

}
