/*
 * Builds the scrollable error page shown over a WebView when a load fails: an error image, a
 * headline, a list of likely causes and a refresh button, stacked and centred horizontally on
 * white. Every size comes from mLayoutWidth, six fifths of the layout width from LayoutUtils,
 * taken as a fraction over 428, so the page scales with the screen. setRefreshListener leaves the
 * refresh action to the owner; WebClient uses it to reload the failing URL.
 */
package com.elvano.sdk.platform.module.web;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.view.BtnLayout;
import com.elvano.sdk.platform.constant.Color;

public class WebErrorLayout extends ScrollView {

    private int mLayoutWidth;
    private BtnLayout mBtnLayout;

    public WebErrorLayout(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        // Must be set before the create methods run, since each of them sizes from it; for
        // example, a layout width of 500 gives 600.
        mLayoutWidth = LayoutUtils.getLayoutWidth(context) * 6 / 5;
        ImageView image = createErrorImage(context);

        TextView warningTip = createTipText(context);

        TextView warningText = createReasonText(context);

        mBtnLayout = createBtnLayout(context);

        LinearLayout root = new LinearLayout(context);
        // The root fills the scroll view in both directions.
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        root.addView(image);
        root.addView(warningTip);
        root.addView(warningText);
        root.addView(mBtnLayout);

        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        addView(root, rootParams);
    }

    private BtnLayout createBtnLayout(Context context) {
        // Sized by mLayoutWidth * 38 / 428, which is 53 when mLayoutWidth is 600; multiplying
        // before dividing keeps integer precision.
        BtnLayout btnLayout = new BtnLayout(context, mLayoutWidth * 38 / 428);

        int screenWidth = LayoutUtils.getScreenWidth(context);
        // The width is 70% of the screen width, not of mLayoutWidth; the top and bottom margins
        // are 40/428 of mLayoutWidth.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth * 7 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = mLayoutWidth * 40 / 428;
        lp.bottomMargin = mLayoutWidth * 40 / 428;
        btnLayout.setLeftText("刷新页面");
        // The selector switches between two rounded backgrounds in the normal and selected button
        // colours.
        btnLayout.setLeftDrawable(DrawableUtils.newSelector(new RoundCorner(context, Color.RIGHT_BUTTON_NORMAL), new RoundCorner(context, Color.RIGHT_BUTTON_SELECTED)));
        btnLayout.setVisible(true, false);
        btnLayout.setLayoutParams(lp);

        return btnLayout;
    }

    private TextView createReasonText(Context context) {
        TextView warningText = new TextView(context);
        warningText.setText("可能原因：\n无法连接网络\n该网页不存在或出现故障");
        warningText.setTextColor(Color.GRAY);
        // 17/428 of mLayoutWidth, so 600 gives 10200 / 428 = 23 px after integer division.
        warningText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 17 / 428);
        return warningText;
    }

    private TextView createTipText(Context context) {
        TextView warningTip = new TextView(context);
        warningTip.setText("糟糕！好像出错了");
        warningTip.setTextColor(Color.TITLE_TEXT);
        // 26/428 of mLayoutWidth, so 600 gives 36 px.
        warningTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 26 / 428);

        LinearLayout.LayoutParams warningTipParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        warningTipParams.topMargin = mLayoutWidth * 38 / 428;

        warningTip.setLayoutParams(warningTipParams);
        return warningTip;
    }

    private ImageView createErrorImage(Context context) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setAdjustViewBounds(true);
        image.setImageDrawable(DrawableUtils.getDrawable(context, "yz_ic_web_error"));

        // The image width is one third of mLayoutWidth, and adjustViewBounds makes the height
        // follow the image's aspect ratio; the top margin is 73/428 of mLayoutWidth.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mLayoutWidth / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = mLayoutWidth * 73 / 428;
        image.setLayoutParams(lp);

        return image;
    }

    /**
     * Can be called any time after construction, because init creates the button from the
     * constructor.
     */
    public void setRefreshListener(OnClickListener listener) {
        mBtnLayout.setLeftButtonListener(listener);
    }


}
