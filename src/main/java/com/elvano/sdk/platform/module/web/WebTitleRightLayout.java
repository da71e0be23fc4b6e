/*
 * Holds the right side of the title bar: a single-line text button and an image button inside one
 * right-aligned RelativeLayout. Sizes scale from the layout width against 600 design units, like
 * the rest of the title bar. One click listener is shared by both views, and callers switch which
 * one shows with the visibility setters.
 */
package com.elvano.sdk.platform.module.web;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.LayoutUtils;

public class WebTitleRightLayout extends RelativeLayout {

	private TextView mTextView;
	private ImageView mImageView;
	private int mLayoutWidth;

	public WebTitleRightLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mLayoutWidth = LayoutUtils.getLayoutWidth(context);
		mTextView = createTextView(context);
		mImageView = createImageView(context);
		// Aligned to the parent's right edge, which works because the parent WebTitleLayout is a
		// RelativeLayout.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.addRule(ALIGN_PARENT_RIGHT);
		setLayoutParams(params);
		addView(mTextView);
		addView(mImageView);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	private TextView createTextView(Context context) {
		TextView textView = new TextView(context);
		// 32/600 of width in pixels, e.g. 57 px at 1080 wide (34560 / 600 truncated).
		int size = mLayoutWidth * 32 / 600;

		textView.setSingleLine();
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		int padding = mLayoutWidth * 20 / 600;
		textView.setPadding(padding, padding, padding, padding);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Centred in this layout and pulled in from the right edge by a 20/600 margin, 36 px at
		// 1080 wide.
		params.addRule(CENTER_IN_PARENT);
		params.rightMargin = mLayoutWidth * 20 / 600;
		textView.setLayoutParams(params);
		return textView;
	}

	private ImageView createImageView(Context context) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setAdjustViewBounds(true);
		int padding = mLayoutWidth * 12 / 600;
		imageView.setPadding(padding, padding, padding, padding);
		// A 90 × 60 design box, 162 × 108 px at 1080 wide; with no horizontal rule it sits at the
		// layout's left, vertically centred.
		LayoutParams params = new LayoutParams(mLayoutWidth * 90 / 600, mLayoutWidth * 60 / 600);
		params.addRule(CENTER_VERTICAL);
		imageView.setLayoutParams(params);
		return imageView;
	}

	/**
	 * Sets the drawable and visibility together, so a drawable passed with isVisible false stays
	 * loaded but hidden.
	 */
	public void setImageDrawable(Drawable drawable, boolean isVisible) {
		mImageView.setImageDrawable(drawable);
		mImageView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public ImageView getImageView() {
		return mImageView;
	}

	public void setText(String text, boolean isVisible) {
		mTextView.setText(text);
		mTextView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Changes visibility only and keeps the current text and drawable, so both can be hidden and
	 * later shown again unchanged.
	 */
	public void setVisible(boolean isTextVisible, boolean isImageVisible) {
		mTextView.setVisibility(isTextVisible ? View.VISIBLE : View.GONE);
		mImageView.setVisibility(isImageVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Text and image share one listener, so a click on either runs the same action; the caller
	 * cannot tell them apart except through the View passed to onClick.
	 */
	public void setClickListener(OnClickListener listener) {
		mTextView.setOnClickListener(listener);
		mImageView.setOnClickListener(listener);
	}
}
