/*
 * Shows a video notice as a thumbnail covered by a clickable overlay bubble with a centred play
 * icon. Both views share size and placement rules so they overlap exactly. The overlay is added
 * second, so it draws above the thumbnail and receives taps. setNotice loads the first thumb entry
 * with a video placeholder and binds the overlay's click to the notice URL. The URL is forwarded
 * only when a listener exists.
 */
package com.elvano.sdk.platform.module.notice.layout.items;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvano.android.framework.BitmapUtils;
import com.elvano.android.framework.bitmap.BitmapDisplayConfig;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.module.base.response.Notice;
import com.elvano.sdk.platform.module.notice.layout.RefreshAdapter;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *视频的Item
 */

@SuppressLint("ViewConstructor")
public class VideoItem extends BaseItem {
    /**
     * This overlay holds the play icon and the pressed-state background, and it is the only view
     * here given a click listener.
     */
    private ImageView mBubbleView;
    private ImageView mImageView;

    public VideoItem(Context context,
                     RefreshAdapter.onItemClickListener itemClickListener) {
        super(context, itemClickListener);
        createView();
    }

    private void createView() {
        mBubbleView = new ImageView(mContext);
        // 350 by 280 design units: at width 1080 that is 630 by 504 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(350 * mLayoutWidth
                / 600, 280 * mLayoutWidth / 600);
        params.addRule(RelativeLayout.RIGHT_OF, LOGO_ID);
        params.addRule(RelativeLayout.BELOW, DATE_ID);
        params.topMargin = mCenterSpace;
        params.bottomMargin = mBottomSpace;
        mBubbleView.setLayoutParams(params);

        Drawable normalDraw = DrawableUtils.getNineDrawable(mContext,
                "yz_ic_announ_bubble_trans");
        Drawable pressDraw = DrawableUtils.getNineDrawable(mContext,
                "yz_ic_announ_bubble_subtrans");
        //新建一个selector(点击状态图)
        mBubbleView.setBackgroundDrawable(DrawableUtils.newSelector(normalDraw,
                pressDraw));
        mBubbleView.setClickable(true);
        Drawable drawable = DrawableUtils.getDrawable(mContext,
                "yz_ic_announ_video_play");
        mBubbleView.setImageDrawable(drawable);
        // CENTER keeps the play icon at its own size in the middle instead of stretching it to the
        // bubble.
        mBubbleView.setScaleType(ImageView.ScaleType.CENTER);

        mImageView = new ImageView(mContext);

        // These must match mBubbleView's size, rules and top margin, or the overlay no longer
        // lines up with the thumbnail; only the overlay carries the bottom margin.
        RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(350 * mLayoutWidth
                / 600, 280 * mLayoutWidth / 600);
        imgParam.addRule(RelativeLayout.RIGHT_OF, LOGO_ID);
        imgParam.addRule(RelativeLayout.BELOW, DATE_ID);
        imgParam.topMargin = mCenterSpace;
        mImageView.setLayoutParams(imgParam);
        // FIT_XY stretches any thumbnail to fill the 350 by 280 box, ignoring its aspect ratio.
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Order matters: a view added later is drawn on top, so the thumbnail goes first and the
        // overlay covers it.
        addView(mImageView);
        addView(mBubbleView);
    }

    @Override
    public void setNotice(final Notice notice) {
        super.setNotice(notice);
        // The same video placeholder is used for both the loading state and the failed state.
        BitmapDisplayConfig config = new BitmapDisplayConfig();
        config.setLoadingDrawable(DrawableUtils.getDrawable(mContext,
                "yz_ic_announ_perch_video"));
        config.setLoadFailedDrawable(DrawableUtils.getDrawable(mContext,
                "yz_ic_announ_perch_video"));
        try {
            // Uses the first thumbnail; if thumb does not parse, the placeholder is shown.
            JSONArray json = new JSONArray(notice.getThumb());

            if (json != null && json.length() >= 1) {
                new BitmapUtils(mContext).display(mImageView, json.getString(0), config);
            } else {
                new BitmapUtils(mContext).display(mImageView, null, config);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            new BitmapUtils(mContext).display(mImageView, null, config);
        }

        mBubbleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener set, a tap only shows the pressed background.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(notice.getUrl());
                }
            }
        });

    }

}
