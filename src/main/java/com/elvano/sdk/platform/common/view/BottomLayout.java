/*
 * Builds the card's bottom strip in code: a row with one link pinned left and one pinned right,
 * then an image of fixed height. Every size is scaled from the layout width on a base of 625. The
 * caller supplies the click handlers and decides whether the image is shown.
 */
package com.elvano.sdk.platform.common.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.constant.Color;

/**
 * Bottom of the login card: the "注册账号" and "找回密码" links, and below them a decorative image
 * that is hidden when the captcha needs the room.
 */
public class BottomLayout extends LinearLayout {

	private TextView mRegisterView;
	private TextView mForgetView;
	private ImageView mBottomImage;
	private int mLayoutWidth;

	public BottomLayout(Context context) {
		super(context);
		// Read first, because every getPX call below depends on it.
		mLayoutWidth = LayoutUtils.getLayoutWidth(context);
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		RelativeLayout linkLayout = new RelativeLayout(context);
		// The link row and the image use the same side gap, so both start and end at the same
		// inset.
		int margin = getPX(44);
		linkLayout.setPadding(margin, getPX(10), margin, 0);
		mRegisterView = createLink(context, "注册账号", RelativeLayout.ALIGN_PARENT_LEFT);
		mForgetView = createLink(context, "找回密码", RelativeLayout.ALIGN_PARENT_RIGHT);
		linkLayout.addView(mRegisterView);
		linkLayout.addView(mForgetView);
		addView(linkLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mBottomImage = new ImageView(context);
		mBottomImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mBottomImage.setAdjustViewBounds(true);
		mBottomImage.setImageDrawable(DrawableUtils.getDrawable(context, "yz_ic_login_bottom"));
		// With FIT_CENTER and a fixed height, the image is scaled to fit this box while keeping
		// its shape.
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getPX(40));
		imageParams.topMargin = getPX(10);
		imageParams.bottomMargin = getPX(10);
		imageParams.leftMargin = margin;
		imageParams.rightMargin = margin;
		addView(mBottomImage, imageParams);
	}

	private TextView createLink(Context context, String text, int align) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(Color.BOTTOM_TEXT);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(28));
		view.setGravity(Gravity.CENTER);
		int pad = getPX(10);
		view.setPadding(pad, pad, pad, pad);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// ALIGN_PARENT_LEFT or ALIGN_PARENT_RIGHT places the link at that edge of the row.
		params.addRule(align);
		view.setLayoutParams(params);
		return view;
	}

	private int getPX(int px) {
		// Scales a size given on the 625 base: with a layout width of 1250, getPX(44) is 88 and
		// getPX(28) is 56.
		return mLayoutWidth * px / 625;
	}

	public void showBottomImage(boolean show) {
		// GONE rather than INVISIBLE, so the strip shrinks and frees the room.
		mBottomImage.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setRegisterListener(OnClickListener listener) {
		mRegisterView.setOnClickListener(listener);
	}

	public void setForgetPswListener(OnClickListener listener) {
		mForgetView.setOnClickListener(listener);
	}
}
