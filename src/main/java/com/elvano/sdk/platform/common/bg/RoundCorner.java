/*
 * Solid-color rectangle drawable whose constructors add, in turn, an explicit radius, a gray
 * outline width and an outline color; only the shortest one reads the context.
 */
package com.elvano.sdk.platform.common.bg;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.elvano.sdk.platform.common.util.LayoutUtils;

/**
 * 纯色实心圆角框
 */
public class RoundCorner extends GradientDrawable {
    public RoundCorner(Context activity, int color) {
        // The default radius is 8/625 of the layout width in integer math, e.g. 1000 gives 12;
        // this form has no outline.
        this(activity, color, 8 * LayoutUtils.getLayoutWidth(activity) / 625);
    }

    public RoundCorner(Context activity, int color, int radius) {
        setColor(color);
        setShape(GradientDrawable.RECTANGLE);
        setCornerRadius(radius);
    }

    public RoundCorner(Context activity, int color, int radius, int stroke) {
        setColor(color);
        setShape(GradientDrawable.RECTANGLE);
        setCornerRadius(radius);
        setStroke(stroke, 0xff808080);
    }

    public RoundCorner(Context activity, int bgcolor, int radius, int stroke, int strokecolor) {
        setColor(bgcolor);
        setShape(GradientDrawable.RECTANGLE);
        setCornerRadius(radius);
        setStroke(stroke, strokecolor);
    }
}
