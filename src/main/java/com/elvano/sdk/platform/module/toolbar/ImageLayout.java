/*
 * Shows a square toolbar icon with a notice dot layered over it in a FrameLayout. The icon and the
 * dot share one LayoutParams object of height by height, so width changes made through the icon's
 * params also reach the dot. The dot is visible only when NoticeManager reports something new,
 * both at construction and through setCircleVisible. Animation and rotation calls go to the icon
 * alone, so the dot does not move with them.
 */
package com.elvano.sdk.platform.module.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.module.notice.NoticeManager;
import com.elvano.sdk.platform.module.notice.layout.view.NoticeCircle;

public class ImageLayout extends FrameLayout {

    private ImageView mImageView;
    private int mHeight;
    private NoticeCircle mCircle;

    public ImageLayout(Context context, int height) {
        super(context);
        mHeight = height;
        initView(context, height);
    }

    private void initView(Context context, int height) {
        LayoutParams layoutParams = new LayoutParams(height, height);

        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        imageView.setImageDrawable(DrawableUtils.getDrawable(context, "yz_ic_toolbar_pressed"));
        imageView.setLayoutParams(layoutParams);

        mImageView = imageView;

        // Dot sizes scale with the layout width, at 8/600 and 20/600 of it. A width of 1200 gives
        // 16 and 40, and integer division drops any fraction.
        mCircle = new NoticeCircle(context, height, LayoutUtils.getLayoutWidth(context) * 8 / 600, LayoutUtils.getLayoutWidth(context) * 20 / 600);
        mCircle.setVisible(false);
        mCircle.setLayoutParams(layoutParams);
        if (NoticeManager.getInstance().isNew()) {
            mCircle.setVisible(true);
        }

        addView(imageView, layoutParams);
        addView(mCircle);

    }

    public void setPadding(int padding) {
        FrameLayout.LayoutParams layoutParams = (LayoutParams) mImageView.getLayoutParams();
        // Widens the icon by padding pixels past its square size: height 60 and padding 12 give
        // width 72. backToNormal restores mHeight and reapplies the params.
        layoutParams.width = mHeight + padding;
    }

    public void backToNormal() {
        LayoutParams layoutParams = (LayoutParams) mImageView.getLayoutParams();
        layoutParams.width = mHeight;
        mImageView.setLayoutParams(layoutParams);
        invalidate();
    }

    public void setCircleOrientation(int orientation) {
        mCircle.setOrientation(orientation);
    }

    public void setCircleVisible(boolean show) {
        // Passing true has no effect unless NoticeManager reports something new; otherwise the dot
        // is hidden.
        if (show && NoticeManager.getInstance().isNew()) {
            mCircle.setVisible(true);
        } else {
            mCircle.setVisible(false);
        }
    }

    public void setImageBackground(Drawable drawable) {
        mImageView.setBackgroundDrawable(drawable);
    }

    public void setImageDrawable(Drawable drawable) {
        mImageView.setImageDrawable(drawable);
    }

    @Override
    public void startAnimation(Animation animation) {
        mImageView.startAnimation(animation);
    }

    @Override
    public void setRotation(float rotation) {
        mImageView.setRotation(rotation);
    }
}
