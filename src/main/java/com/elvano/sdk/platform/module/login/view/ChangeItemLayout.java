/*
 * Lays out one row of the account drop-down: a type logo on the left, the username in grey text
 * centered across the row, and a delete icon on the right, on a white background. Sizes are
 * fractions of LayoutUtils.getLayoutWidth over 625; the default logo is replaced once setContent
 * supplies the account type. The delete listener is both attached to the icon and kept in a field,
 * so an adapter that reuses this view can fetch the same listener back and point it at another
 * account.
 */
package com.elvano.sdk.platform.module.login.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.util.Tools;

/**
 * 选择框item自定义控件
 * 
 */
public class ChangeItemLayout extends RelativeLayout {
	/**
	 * 账号类型logo
	 */
	private ImageView mLogoImage;
	/**
	 * 删除
	 */
	private ImageView mDeleteImage;
	/**
	 * 账号文本
	 */
	private TextView mTextView;

	private View.OnClickListener mDeleteClickListener;

	private int mLayoutWidth;

	/**
	 * 删除按钮id
	 */
	private final int ID_IMAGE = 1;

	public ChangeItemLayout(Context context) {
		super(context);
		mLayoutWidth = LayoutUtils.getLayoutWidth(context);
		mLogoImage = createLogoImage(context);
		mDeleteImage = createDeleteImage(context);
		mTextView = createTextView(context);
		// The text fills the whole row and is added first, so the two icons added after it are
		// drawn over it and get touches before it.
		addView(mTextView);
		addView(mDeleteImage);
		addView(mLogoImage);
		// At width 625 the row is at least 90px high and each icon is 55px square.
		setMinimumHeight(mLayoutWidth * 90 / 625);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.WHITE);
	}

	private TextView createTextView(Context context) {
		TextView textView = new TextView(context);
		textView.setSingleLine(true);
		textView.setTextColor(0xff808080);
		textView.setGravity(Gravity.CENTER);
		// At width 625 the text is 28px, with 10px padding on every side.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 28 / 625);

		int padding = mLayoutWidth * 10 / 625;
		textView.setPadding(padding, padding, padding, padding);
		LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		textView.setLayoutParams(textParams);
		return textView;
	}

	private ImageView createDeleteImage(Context context) {
		LayoutParams deleteParams = new LayoutParams(mLayoutWidth * 55 / 625, mLayoutWidth * 55 / 625);
		deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		int padding = mLayoutWidth * 10 / 625;
		ImageView deleteImage = new ImageView(context);
		deleteImage.setId(ID_IMAGE);
		deleteImage.setPadding(padding, padding, padding, padding);
		deleteImage.setImageDrawable(DrawableUtils.getDrawable(context, "yz_ic_clear"));
		deleteImage.setLayoutParams(deleteParams);
		return deleteImage;
	}

	private ImageView createLogoImage(Context context) {
		LayoutParams logoParams = new LayoutParams(mLayoutWidth * 55 / 625, mLayoutWidth * 55 / 625);
		logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		int padding = mLayoutWidth * 5 / 625;
		ImageView logoImage = new ImageView(context);
		logoImage.setPadding(padding, padding, padding, padding);
		logoImage.setImageDrawable(DrawableUtils.getDrawable(context, "yz_ic_input_uuzu"));
		logoImage.setLayoutParams(logoParams);
		return logoImage;
	}

	/**
	 * Tools.getLogoPath maps accountType to the drawable name that replaces the default icon.
	 */
	public void setContent(Context context, String text, int accountType) {
		mTextView.setText(text);
		mLogoImage.setImageDrawable(DrawableUtils.getDrawable(context, Tools.getLogoPath(accountType)));
	}

	public void setOnDeleteClickListener(View.OnClickListener listener) {
		// Stored as well as attached, so getOnDeleteClickListener returns this same object; the
		// drop-down adapter casts it back to its own listener type.
		this.mDeleteClickListener = listener;
		mDeleteImage.setOnClickListener(listener);
	}

	public View.OnClickListener getOnDeleteClickListener() {
		return this.mDeleteClickListener;
	}
}
