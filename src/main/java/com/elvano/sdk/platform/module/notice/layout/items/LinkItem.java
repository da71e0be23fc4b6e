/*
 * Builds a notice row that shows the summary inside a fixed-width white bubble; tapping it passes
 * the notice's URL to the adapter's item-click listener.
 */
package com.elvano.sdk.platform.module.notice.layout.items;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.module.base.response.Notice;
import com.elvano.sdk.platform.module.notice.layout.RefreshAdapter;

public class LinkItem extends BaseItem {

	private TextView mText;

	public LinkItem(Context context, RefreshAdapter.onItemClickListener l) {
		super(context, l);
		createView();
	}

	@SuppressWarnings("deprecation")
	private void createView() {
		mText = new TextView(mContext);
		mText.setTextColor(Color.BLACK);
		mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 30 / 600);
		// The bubble is 484/600 of the layout width, e.g. 871 px at 1080, and grows in height with
		// the text.
		LayoutParams params = new LayoutParams(mLayoutWidth * 484 / 600, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.RIGHT_OF, LOGO_ID);
		params.addRule(RelativeLayout.BELOW, DATE_ID);
		params.topMargin = mCenterSpace;
		params.bottomMargin = mBottomSpace;
		mText.setLayoutParams(params);

		Drawable normalDraw = DrawableUtils.getNineDrawable(mContext, "yz_ic_announ_bubble_white");
		Drawable pressDraw = DrawableUtils.getNineDrawable(mContext, "yz_ic_announ_bubble_gray");
		mText.setBackgroundDrawable(DrawableUtils.newSelector(normalDraw, pressDraw));
		// Left padding is twice the other sides, matching the audio row's bubble.
		mText.setPadding(mPadding * 2, mPadding, mPadding, mPadding);
		addView(mText);
	}

	@Override
	public void setNotice(final Notice notice) {
		super.setNotice(notice);
		mText.setText(notice.getSummary());
		mText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener set, the tap does nothing.
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(notice.getUrl());
				}
			}
		});
	}

}
