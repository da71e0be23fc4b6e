/*
 * Shows a notice's summary as plain text inside a bubble background that switches to a grey
 * variant when pressed. The constructor builds the single TextView once, and setNotice only
 * replaces its text; no title or thumbnail is shown.
 */
package com.elvano.sdk.platform.module.notice.layout.items;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.constant.Color;
import com.elvano.sdk.platform.module.base.response.Notice;
import com.elvano.sdk.platform.module.notice.layout.RefreshAdapter;

/**
 * 纯文字的Item
 */

@SuppressLint("ViewConstructor")
public class TextItem extends BaseItem {

    private TextView mText;

    public TextItem(Context context,
                    RefreshAdapter.onItemClickListener itemClickListener) {
        super(context, itemClickListener);
        createView();
    }

    /**
     * The text view is the bubble itself, placed with the same sibling ids LOGO_ID and DATE_ID and the same
     * 484-unit width as MixItem.
     */
    private void createView() {
        mText = new TextView(mContext);
        mText.setTextColor(Color.ANNOUN_TEXT_CONTENT);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * mLayoutWidth /
                600);
        // Web addresses in the summary become tappable links.
        mText.setAutoLinkMask(Linkify.WEB_URLS);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(484 * mLayoutWidth
                / 600, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, LOGO_ID);
        params.addRule(RelativeLayout.BELOW, DATE_ID);
        params.topMargin = mCenterSpace;
        params.bottomMargin = mBottomSpace;
        mText.setLayoutParams(params);

        Drawable normalDraw = DrawableUtils.getNineDrawable(mContext,
                "yz_ic_announ_bubble_white");
        Drawable pressDraw = DrawableUtils.getNineDrawable(mContext,
                "yz_ic_announ_bubble_gray");
        //新建一个selector(点击状态图)
        mText.setBackgroundDrawable(DrawableUtils.newSelector(normalDraw,
                pressDraw));
        mText.setPadding(mPadding * 2, mPadding, mPadding, mPadding);
        // Being clickable lets the selector background show its pressed state; this item sets no
        // click listener of its own.
        mText.setClickable(true);
        addView(mText);
    }

    @Override
    public void setNotice(Notice notice) {
        super.setNotice(notice);
        // Only the summary is bound, and setting new text re-applies the auto-link mask to the new
        // content.
        mText.setText(notice.getSummary());
    }
}
