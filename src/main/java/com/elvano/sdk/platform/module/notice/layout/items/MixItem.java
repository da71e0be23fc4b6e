/*
 * Shows a notice as a tappable bubble holding a title, a square thumbnail and a three-line
 * summary. The constructor builds the view tree once. setNotice then fills the text and loads the
 * second entry of the notice's thumb JSON array into the image, with a square placeholder. It also
 * replaces the bubble's click listener with one bound to that notice. A tap logs a detail event
 * and passes the notice URL to the item click listener given at construction.
 */
package com.elvano.sdk.platform.module.notice.layout.items;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.android.framework.BitmapUtils;
import com.elvano.android.framework.bitmap.BitmapDisplayConfig;
import com.elvano.sdk.log.LogCollector;
import com.elvano.sdk.log.LogInfo;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.constant.Color;
import com.elvano.sdk.platform.module.base.response.Notice;
import com.elvano.sdk.platform.module.notice.layout.RefreshAdapter;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("ViewConstructor")
public class MixItem extends BaseItem {

    private TextView mTitleView;
    private ImageView mImgView;
    private TextView mTextView;
    private RelativeLayout mLayout;
    /**
     * These ids are local to mLayout and are used only by the relative rules of the image and the
     * summary.
     */
    private final static int TITLE_ID = 1;
    private final static int IMG_ID = 2;

    public MixItem(Context context,
                   RefreshAdapter.onItemClickListener itemClickListener) {
        super(context, itemClickListener);
        createView();
    }

    private void createView() {

        mLayout = new RelativeLayout(mContext);
        // LOGO_ID and DATE_ID refer to sibling views in the parent layout, not to TITLE_ID and IMG_ID
        // inside mLayout; at a width of 600 the bubble is 484 by 226 pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(484 * mLayoutWidth
                / 600, 226 * mLayoutWidth / 600);
        params.addRule(RelativeLayout.RIGHT_OF, LOGO_ID);
        params.addRule(RelativeLayout.BELOW, DATE_ID);
        params.topMargin = mCenterSpace;
        params.bottomMargin = mBottomSpace;
        mLayout.setLayoutParams(params);
        Drawable normalDraw = DrawableUtils.getNineDrawable(mContext,
                "yz_ic_announ_bubble_white");
        Drawable pressDraw = DrawableUtils.getNineDrawable(mContext,
                "yz_ic_announ_bubble_gray");
        //新建一个selector(点击状态图)
        mLayout.setBackgroundDrawable(DrawableUtils.newSelector(normalDraw,
                pressDraw));
        mLayout.setPadding(mPadding * 2, mPadding, mPadding, mPadding);
        mLayout.setClickable(true);

        // 设置标题
        mTitleView = new TextView(mContext);
        // The title gets no layout params, so it keeps RelativeLayout's defaults and sits at the
        // top-left of the bubble, above the image and summary.
        mTitleView.setId(TITLE_ID);
        mTitleView.setTextColor(Color.ANNOUN_TEXT_CONTENT);
        // Sizes are pixels scaled from a 600-wide design: at width 1080 the title is 30*1080/600 =
        // 54 px.
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * mLayoutWidth /
                600);
        // 设置图片
        mImgView = new ImageView(mContext);
        mImgView.setId(IMG_ID);

        // 120 by 120 design units gives a 216 px square at width 1080; the padding below insets
        // the picture on its top, right and bottom.
        RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(120 * mLayoutWidth
                / 600, 120 * mLayoutWidth / 600);
        imgParam.addRule(RelativeLayout.BELOW, TITLE_ID);
        mImgView.setLayoutParams(imgParam);
        int padding = 10 * mLayoutWidth / 600;
        mImgView.setPadding(0, padding, padding, padding);
        // 设置文字
        mTextView = new TextView(mContext);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 120 * mLayoutWidth / 600);
        param.addRule(RelativeLayout.BELOW, TITLE_ID);
        param.addRule(RelativeLayout.RIGHT_OF, IMG_ID);
        mTextView.setLayoutParams(param);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * mLayoutWidth
                / 600);
        mTextView.setTextColor(Color.ANNOUN_TEXT_SUBCONTENT);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setLines(3);

        mLayout.addView(mTitleView);
        mLayout.addView(mImgView);
        mLayout.addView(mTextView);
        addView(mLayout);
    }

    @Override
    public void setNotice(final Notice notice) {
        // This runs on each bind, so every view here is overwritten from the new notice and
        // nothing is kept from an earlier one.
        super.setNotice(notice);
        mTitleView.setText(notice.getTitle());
        mTextView.setText(notice.getSummary());

        // The same placeholder drawable is used for both the loading state and the failed state.
        BitmapDisplayConfig config = new BitmapDisplayConfig();
        config.setLoadingDrawable(DrawableUtils.getDrawable(mContext,
                "yz_ic_announ_perch_square"));
        config.setLoadFailedDrawable(DrawableUtils.getDrawable(mContext,
                "yz_ic_announ_perch_square"));
        try {
            // Thumb must be a JSON array; if it does not parse, the placeholder is shown and the
            // click listener below is still set.
            JSONArray json = new JSONArray(notice.getThumb());
            // Index 1 is used, so the array needs at least two entries; with zero or one entry the
            // image is displayed with a null address.
            if (json != null && json.length() >= 2) {
                new BitmapUtils(mContext).display(mImgView, json.getString(1),
                        config);
            } else {
                new BitmapUtils(mContext).display(mImgView, null, config);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            new BitmapUtils(mContext).display(mImgView, null, config);
        }

        // A new listener on each bind captures this notice, so a reused item opens the URL of the
        // notice it currently shows.
        mLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 日志采集
                LogCollector.save(LogInfo.internalNormal("YZSDK_NoticeDetail"));

                // The listener passed to the constructor must not be null here, because it is
                // called without a check.
                mOnItemClickListener.onItemClick(notice.getUrl());

            }
        });
    }
}
