/*
 * Rectangle with one rounded bottom corner and a gray outline; the radius is 8/625 of the layout
 * width.
 */
package com.elvano.sdk.platform.common.bg;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.elvano.sdk.platform.common.util.LayoutUtils;

/**
 * 仅底部一角为圆角的提示框背景
 */
public class TipRoundCorner extends GradientDrawable {
    public TipRoundCorner(Context activity, int color, boolean isLeft) {
        setColor(color);
        setShape(GradientDrawable.RECTANGLE);
        int radius = 8 * LayoutUtils.getLayoutWidth(activity) / 625;
        // Radii go top-left, top-right, bottom-right, bottom-left, so isLeft rounds the
        // bottom-left corner, otherwise the bottom-right one.
        if (isLeft) {
            setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, radius, radius});
        } else {
            setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, 0, 0});
        }
        setStroke(1, 0xff808080);
    }
}
