/*
 * Builds the title bar: left back/close buttons, a centred title text, a right text/image button
 * and a one-unit divider line along the bottom. Every size is the screen layout width scaled
 * against a 600-unit design width with integer division, so mLayoutWidth must be set before any
 * create method runs. The remaining methods forward visibility, text, drawable and listener
 * changes to the left or right sub-layout.
 */
package com.elvano.sdk.platform.module.web;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.constant.Color;

public class WebTitleLayout extends RelativeLayout {

	private int mLayoutWidth;

	private WebTitleLeftLayout mLeftLayout;

	private TextView mTitleText;

	private WebTitleRightLayout mRightLayout;

	public WebTitleLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// All later sizes read this value, so it has to be the first step of init.
		mLayoutWidth = LayoutUtils.getLayoutWidth(context);

		mLeftLayout = new WebTitleLeftLayout(context);

		mTitleText = createTitle(context);

		mRightLayout = createRightLayout(context);

		View line = createLine(context);

		// The left layout takes default top-left placement, the title centres itself, and the
		// right layout aligns itself right through its own params.
		addView(mLeftLayout);
		addView(mTitleText);
		addView(mRightLayout);
		addView(line);
		// Height is 88/600 of the width, e.g. 1080 px wide gives 95040 / 600 = 158 px after
		// truncation.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mLayoutWidth * 88 / 600);
		setLayoutParams(params);

		setBackgroundColor(Color.WEB_TITLE);
	}

	private View createLine(Context context) {

		View view = new View(context);
		// One design unit thick: 1 px at 1080 wide, and 0 px, so no visible line, for widths under
		// 600.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mLayoutWidth * 1 / 600);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		view.setLayoutParams(params);
		view.setBackgroundColor(Color.WEB_LINE);
		return view;
	}

	public WebTitleLeftLayout createLeftLayout(Context context) {
		return new WebTitleLeftLayout(context);
	}

	public TextView createTitle(Context context) {
		TextView textView = new TextView(context);
		// Text size 36/600 of width in raw pixels, e.g. 64 px at 1080 wide.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 36 / 600);
		textView.setTextColor(Color.WHITE);
		// Shows the default title until setTitle replaces it.
		textView.setText(WebTitle.DEFAULT_TITLE);
		textView.setGravity(Gravity.CENTER);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		textView.setLayoutParams(params);
		return textView;
	}

	public WebTitleRightLayout createRightLayout(Context context) {
		return new WebTitleRightLayout(context);
	}

	public void setTitle(String text) {
		mTitleText.setText(text);
	}

	public void setCloseVisible(boolean isVisible) {
		mLeftLayout.setCloseVisible(isVisible);
	}

	public void setBackVisible(boolean isVisible) {
		mLeftLayout.setBackVisible(isVisible);
	}

	/**
	 * True when the back or close button consumed the press, false when both are hidden.
	 */
	public boolean onBackPressed() {
		return mLeftLayout.onBackPressed();
	}

	public void setLeftListener(OnClickListener closeListener, OnClickListener backListener) {
		mLeftLayout.setOnCloseClickListener(closeListener);
		mLeftLayout.setOnBackClickListener(backListener);
	}

	public void setRightVisible(boolean isTextVisible, boolean isImageVisible) {
		mRightLayout.setVisible(isTextVisible, isImageVisible);
	}

	public void setRightText(String text, boolean isVisible) {
		mRightLayout.setText(text, isVisible);
	}

	public void setRightDrawable(Drawable drawable, boolean isVisible) {
		mRightLayout.setImageDrawable(drawable, isVisible);
	}

	public void setRightClickListener(OnClickListener listener) {
		mRightLayout.setClickListener(listener);
	}

	public ImageView getRightImageView() {
		return mRightLayout.getImageView();
	}
}
