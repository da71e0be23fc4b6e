/*
 * White rectangle with a gray outline, large top corners and small bottom corners, each scaled
 * from the layout width.
 */
package com.elvano.sdk.platform.common.bg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.elvano.sdk.platform.common.util.LayoutUtils;

/**
 * 白色实心圆角框(上方大圆角,下方小圆角)
 */
public class PopupRoundCorner extends GradientDrawable {
    public PopupRoundCorner(Context activity) {
        setColor(Color.WHITE);
        setShape(GradientDrawable.RECTANGLE);
        // Integer math over 625: width 1000 gives top 72 and bottom 12 (12.8 truncated); radius
        // pairs run top-left, top-right, bottom-right, bottom-left.
        int topRadius = 45 * LayoutUtils.getLayoutWidth(activity) / 625;
        int bottomRadius = 8 * LayoutUtils.getLayoutWidth(activity) / 625;
        setCornerRadii(new float[]{topRadius, topRadius, topRadius, topRadius, bottomRadius, bottomRadius, bottomRadius, bottomRadius});
        setStroke(1, 0xff808080);
    }
}
