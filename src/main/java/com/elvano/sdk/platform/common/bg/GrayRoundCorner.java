/*
 * Transparent rectangle with a one-pixel gray outline and a corner radius of 45/600 of the layout
 * width, e.g. 720 gives 54.
 */
package com.elvano.sdk.platform.common.bg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.elvano.sdk.platform.common.util.LayoutUtils;

/**
 * 灰色空心圆角框
 */
public class GrayRoundCorner extends GradientDrawable {
    public GrayRoundCorner(Context activity) {
        setColor(Color.TRANSPARENT);
        setShape(GradientDrawable.RECTANGLE);
        setCornerRadius(45 * LayoutUtils.getLayoutWidth(activity) / 600);
        setStroke(1, 0xff808080);
    }
}
