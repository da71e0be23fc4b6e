/*
 * White rectangle without an outline and a corner radius of 8/600 of the layout width in integer
 * math, e.g. 1000 gives 13.
 */
package com.elvano.sdk.platform.common.bg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.elvano.sdk.platform.common.util.LayoutUtils;

/**
 * 白色实心圆角框
 */
public class WhiteRoundCorner extends GradientDrawable {
    public WhiteRoundCorner(Context activity) {
        setColor(Color.WHITE);
        setShape(GradientDrawable.RECTANGLE);
        setCornerRadius(8 * LayoutUtils.getLayoutWidth(activity) / 600);
    }
}
