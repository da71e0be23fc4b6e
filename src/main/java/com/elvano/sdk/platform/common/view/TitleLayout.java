/*
 * Builds a title bar as a RelativeLayout with a back button pinned left, a close button pinned
 * right and a logo centred between them. Each size and padding is mLayoutWidth * n / 625, so the
 * whole bar scales with one width from LayoutUtils. The back button starts hidden, and the
 * setEnable methods switch views between VISIBLE and GONE. Clicks default to actions on the host
 * Activity, and the setOn methods replace them.
 */
package com.elvano.sdk.platform.common.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;

public class TitleLayout extends RelativeLayout {

    private ImageView mBackView;
    private ImageView mCloseView;
    private ImageView mLogoView;

    /**
     * Read once in init before any child is built, since every size depends on it. Multiplying
     * before dividing keeps integer precision: with a width of 1250, a button is 1250 * 94 / 625 =
     * 188 by 180 pixels.
     */
    private int mLayoutWidth;

    public TitleLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mBackView = createBackView(context);
        // mDefaultBackPressed is already assigned here because Java runs field initializers right
        // after super(), before the constructor reaches init.
        mBackView.setOnClickListener(mDefaultBackPressed);
        mCloseView = createCloseView(context);
        mCloseView.setOnClickListener(mDefaultClosePressed);
        mLogoView = createLogoView(context);

        // The widths add up to 94 + 94 + 252 = 440 of 625 units, so the centred logo and the
        // corner buttons don't overlap sideways.
        addView(mBackView);
        addView(mCloseView);
        addView(mLogoView);
        setLayoutParams(lp);
    }

    private ImageView createBackView(Context context) {
        LayoutParams layoutParams = new LayoutParams(mLayoutWidth * 94 / 625, mLayoutWidth * 90 / 625);
        layoutParams.addRule(ALIGN_PARENT_LEFT);
        ImageView backImage = new ImageView(context);
        backImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        backImage.setAdjustViewBounds(true);
        backImage.setImageDrawable(DrawableUtils.getDrawable(context, "yz_ic_back"));
        // Padding of 30 left, 40 top, 34 right and 20 bottom leaves a 30 by 30 unit icon area
        // inside the 94 by 90 button (94 - 30 - 34, 90 - 40 - 20); the close button uses the same
        // numbers.
        backImage.setPadding(mLayoutWidth * 30 / 625, mLayoutWidth * 40 / 625, mLayoutWidth * 34 / 625, mLayoutWidth * 20 / 625);
        backImage.setLayoutParams(layoutParams);
        // Starts hidden, unlike the close button and logo, so back is offered only after
        // setEnableBack(true).
        backImage.setVisibility(View.GONE);
        return backImage;
    }

    private ImageView createCloseView(Context context) {
        LayoutParams layoutParams = new LayoutParams(mLayoutWidth * 94 / 625, mLayoutWidth * 90 / 625);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        ImageView closeImage = new ImageView(context);
        closeImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        closeImage.setAdjustViewBounds(true);
        closeImage.setImageDrawable(DrawableUtils.getDrawable(context, "yz_ic_close"));
        closeImage.setLayoutParams(layoutParams);
        closeImage.setPadding(mLayoutWidth * 30 / 625, mLayoutWidth * 40 / 625, mLayoutWidth * 34 / 625, mLayoutWidth * 20 / 625);
        return closeImage;
    }

    private ImageView createLogoView(Context context) {
        LayoutParams layoutParams = new LayoutParams(mLayoutWidth * 252 / 625, mLayoutWidth * 137 / 625);
        layoutParams.addRule(CENTER_HORIZONTAL);
        ImageView logoImage = new ImageView(context);
        // Padding of 37 units at top and bottom leaves 137 - 74 = 63 units of height for the logo
        // image.
        logoImage.setPadding(0, mLayoutWidth * 37 / 625, 0, mLayoutWidth * 37 / 625);
        logoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        logoImage.setAdjustViewBounds(true);
        logoImage.setImageDrawable(DrawableUtils.getDrawable(context, "yz_ic_logo_big"));
        logoImage.setLayoutParams(layoutParams);
        return logoImage;
    }

    public void setEnableLogo(boolean isEnable) {
        mLogoView.setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }

    public void setEnableBack(boolean isEnable) {
        mBackView.setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }

    public void setEnableClose(boolean isEnable) {
        mCloseView.setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }

    private View.OnClickListener mDefaultBackPressed = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // If the context is not an Activity, for example an application context, the click
            // does nothing.
            Context context = getContext();
            if (context instanceof Activity) {
                ((Activity) context).onBackPressed();
            }
        }
    };

    private View.OnClickListener mDefaultClosePressed = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Calls finish() directly, so the Activity closes without going through its
            // onBackPressed handling.
            Context context = getContext();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    };

    /**
     * Replaces the default back handler instead of adding to it, so the Activity's onBackPressed
     * is no longer called.
     */
    public void setOnBackPressed(View.OnClickListener onBackPressed) {
        mBackView.setOnClickListener(onBackPressed);
    }

    public void setOnClosePressed(View.OnClickListener onClosePressed) {
        mCloseView.setOnClickListener(onClosePressed);
    }
}
