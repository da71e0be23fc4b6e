/*
 * White rectangle with a light gray one-pixel outline and a corner radius of 8/600 of the layout
 * width, e.g. 1200 gives 16.
 */
package com.elvano.sdk.platform.common.bg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.elvano.sdk.platform.common.util.LayoutUtils;

/**
 * 白色实心圆角框
 */
public class ToolbarRoundCorner extends GradientDrawable {
    public ToolbarRoundCorner(Context activity) {
        setColor(Color.WHITE);
        setShape(GradientDrawable.RECTANGLE);
        setCornerRadius(8 * LayoutUtils.getLayoutWidth(activity) / 600);
        setStroke(1, 0xffd3d3d3);
    }
}
