/*
 * Builds a white, round-cornered card inside a ScrollView, holding a title with its back control
 * turned off, a text message and one confirm button. Every size is a fraction of
 * LayoutUtils.getLayoutWidth over 600, so the card scales with that width. The message starts with
 * a built-in text that setContent replaces, and setOnButtonClickListener sets what the button
 * does.
 */
package com.elvano.sdk.platform.module.login.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.view.BtnLayout;
import com.elvano.sdk.platform.common.view.TitleLayout;

public class BulletinLayout extends ScrollView {
	private TitleLayout mTitleLayout;

	private TextView mContentText;

	private BtnLayout mBtnLayout;

	private int mLayoutWidth;

	public BulletinLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// The width must be read before the child views are built, since every padding, margin and
		// text size is derived from it.
		mLayoutWidth = LayoutUtils.getLayoutWidth(context);
		addView(createLinearLayout(context));
	}

	private View createLinearLayout(Context context) {
		mTitleLayout = new TitleLayout(context);
		mTitleLayout.setEnableBack(false);

		mContentText = createTextViewLayout(context);

		mBtnLayout = new BtnLayout(context);
		mBtnLayout.setLeftText("确定");
		mBtnLayout.setVisible(true, false);

		LinearLayout parentlayout = createParentLayout(context);
		parentlayout.addView(mTitleLayout);
		parentlayout.addView(mContentText);
		parentlayout.addView(mBtnLayout);

		return parentlayout;
	}

	private TextView createTextViewLayout(Context context) {
		TextView contentText = new TextView(context);
		String content = "当前账号为游客模式，升级为手机账号更安全哦.";
		contentText.setText(content);
		contentText.setTextColor(0xff1b1b1b);
		// For a width of 720 the text size is 720*30/600 = 36px and padding is 24, giving 12px on
		// the left, top and bottom.
		contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 30 / 600);
		int padding = mLayoutWidth * 20 / 600;
		// The right edge gets no padding, so long text wraps against the card's right padding
		// alone.
		contentText.setPadding(padding / 2, padding / 2, 0, padding / 2);
		return contentText;
	}

	private LinearLayout createParentLayout(Context context) {
		LinearLayout parentLayout = new LinearLayout(context);
		parentLayout.setBackgroundDrawable(new RoundCorner(context, Color.WHITE));
		parentLayout.setOrientation(LinearLayout.VERTICAL);
		// Padding goes on the left, right and bottom only, so the title sits against the card's
		// top edge.
		int padding = mLayoutWidth * 30 / 600;
		parentLayout.setPadding(padding, 0, padding, padding);
		// These are the ScrollView's own LayoutParams: the card is exactly the layout width wide,
		// with 20/600 of it as a margin on each side.
		LayoutParams parentParams = new LayoutParams(mLayoutWidth, LayoutParams.WRAP_CONTENT);
		parentParams.leftMargin = mLayoutWidth * 20 / 600;
		parentParams.rightMargin = mLayoutWidth * 20 / 600;
		parentLayout.setLayoutParams(parentParams);
		return parentLayout;
	}

	public void setContent(String message) {
		mContentText.setText(message);
	}

	public void setOnButtonClickListener(OnClickListener onClickListener) {
		mBtnLayout.setLeftButtonListener(onClickListener);
	}
}
