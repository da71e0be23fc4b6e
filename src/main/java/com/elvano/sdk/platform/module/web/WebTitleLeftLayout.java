/*
 * Holds the back and close icons at the left of the title bar, laid out in a row and vertically
 * centred. Both icons start hidden; callers show them and attach click listeners, and
 * onBackPressed sends the hardware back key to whichever visible icon comes first.
 */
package com.elvano.sdk.platform.module.web;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;

public class WebTitleLeftLayout extends LinearLayout {
	private ImageView mBackView;

	private ImageView mCloseView;

	private int mLayoutWidth;

	private OnClickListener mCloseClickListener;

	private OnClickListener mBackClickListener;

	public WebTitleLeftLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mLayoutWidth = LayoutUtils.getLayoutWidth(context);
		mBackView = createImageView(context, "yz_ic_web_back", "yz_ic_web_back");
		mCloseView = createImageView(context, "yz_ic_web_close", "yz_ic_web_close");
		addView(mBackView);
		addView(mCloseView);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	/**
	 * Passing the same name for normal and pressed states gives a selector that looks the same
	 * when pressed.
	 */
	private ImageView createImageView(Context context, String normalPic, String pressedPic) {
		ImageView imageView = new ImageView(context);
		imageView.setImageDrawable(DrawableUtils.newSelector(context, normalPic, pressedPic));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setAdjustViewBounds(true);
		// At 1080 px wide: padding and left margin 21 px (12960 / 600 truncated), icon box 108 ×
		// 108 px.
		int padding = mLayoutWidth * 12 / 600;
		imageView.setPadding(padding, padding, padding, padding);
		LayoutParams params = new LayoutParams(mLayoutWidth * 60 / 600, mLayoutWidth * 60 / 600);
		params.leftMargin = padding;
		imageView.setLayoutParams(params);
		// Hidden by default, so a caller must call setBackVisible or setCloseVisible before the
		// icon appears.
		imageView.setVisibility(View.GONE);
		return imageView;
	}

	public void setBackVisible(boolean isVisible) {
		mBackView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public void setCloseVisible(boolean isVisible) {
		mCloseView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Kept in a field as well as on the view, so onBackPressed can call the same listener without
	 * a tap.
	 */
	public void setOnCloseClickListener(OnClickListener listener) {
		mCloseClickListener = listener;
		mCloseView.setOnClickListener(listener);
	}

	public void setOnBackClickListener(OnClickListener listener) {
		mBackClickListener = listener;
		mBackView.setOnClickListener(listener);
	}

	/**
	 * Back wins over close: back is used only when shown and a listener is set, otherwise close is
	 * tried when shown. isShown also requires every ancestor to be visible, so a hidden title bar
	 * makes this return false.
	 */
	public boolean onBackPressed() {
		boolean flag = true;
		if (mBackView.isShown() && mBackClickListener != null) {
			mBackClickListener.onClick(mBackView);
		} else if (mCloseView.isShown()) {
			mCloseClickListener.onClick(mCloseView);
		} else {
			flag = false;
		}
		return flag;
	}
}
