/*
 * Builds one toolbar item. It is a vertical column holding an icon with a notice badge over it and
 * a caption below, followed by a thin split line to the column's right. Every size is n *
 * layoutWidth / 600, so the numbers are on a 600-unit scale. For example, a layout width of 1200
 * gives a 90 px icon, 40 px text, a 220 px minimum column width and a 2 by 116 px line. Callers
 * set the caption with setText, toggle the badge with setCircleVisible, and reach the icon through
 * getImageView.
 */
package com.elvano.sdk.platform.module.toolbar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.constant.Color;
import com.elvano.sdk.platform.module.notice.layout.view.NoticeCircle;

public class TopBarItemLayout extends RelativeLayout {
	private TextView mTextView;
	private ImageView mImageView;
	private NoticeCircle mCircle;
	private int mLayoutWidth;

	public TopBarItemLayout(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Runs from the constructor and fills the child views that setText, getImageView and
	 * setCircleVisible depend on, so those calls work only after it.
	 */
	public void init(Context context) {
		mLayoutWidth = LayoutUtils.getLayoutWidth(context);
		LinearLayout layout = new LinearLayout(context);
		// Id 22 is the anchor for the split line's RIGHT_OF rule in createSplitLine, so the two
		// values must stay the same.
		layout.setId(22);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// The multiply comes before the divide so integer division loses little: 110*720/600 =
		// 132.
		layout.setMinimumWidth(110 * mLayoutWidth / 600);

		FrameLayout frame = createImageFrame(context);
		mTextView = createText(context);
		layout.addView(frame);
		layout.addView(mTextView);

		View splitView = createSplitLine(context);
		setPadding(0, 0, 0, 0);
		addView(layout, params);
		addView(splitView);
	}

	private TextView createText(Context context) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		// COMPLEX_UNIT_PX takes the size as raw pixels, so the text scales with the layout width
		// rather than with the user's font-scale setting.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * mLayoutWidth / 600);
		textView.setTextColor(Color.TOOLBAR_TEXT);
		textView.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(params);
		return textView;
	}

	private FrameLayout createImageFrame(Context context) {
		mImageView = new ImageView(context);
		mImageView.setImageDrawable(DrawableUtils.getDrawable(context, "yz_ic_topbar_item_default"));
		mImageView.setClickable(true);
		mImageView.setScaleType(ScaleType.FIT_CENTER);
		mImageView.setAdjustViewBounds(true);
		// The icon and the badge share one params object, so both fill the same 45-unit square.
		// FrameLayout draws the later child, the badge, on top.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(45 * mLayoutWidth / 600, 45 * mLayoutWidth / 600);
		mImageView.setLayoutParams(params);
		mCircle = new NoticeCircle(context, 45 * mLayoutWidth / 600, 8 * mLayoutWidth / 600, 8 * mLayoutWidth / 600);
		mCircle.setLayoutParams(params);
		// The badge starts hidden until setCircleVisible(true).
		mCircle.setVisible(false);

		LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(45 * mLayoutWidth / 600, 45 * mLayoutWidth / 600);
		FrameLayout frame = new FrameLayout(context);
		frame.setLayoutParams(frameParams);
		frame.addView(mImageView);
		frame.addView(mCircle);
		return frame;
	}

	private ImageView createSplitLine(Context context) {
		ImageView imageView = new ImageView(context);
		imageView.setImageDrawable(DrawableUtils.getDrawable(context, "yz_ic_toolbar_split_line"));
		imageView.setClickable(true);
		imageView.setScaleType(ScaleType.FIT_CENTER);
		imageView.setAdjustViewBounds(true);
		// The width is one unit, so integer division gives 0 px for any layout width under 600.
		// For example, 480 gives 0.
		RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(1 * mLayoutWidth / 600, 58 * mLayoutWidth / 600);
		imageView.setPadding(0, 0, 0, 0);
		lineParam.addRule(RelativeLayout.CENTER_VERTICAL);
		lineParam.addRule(RelativeLayout.RIGHT_OF, 22);
		imageView.setLayoutParams(lineParam);
		return imageView;
	}

	public void setText(String text) {
		mTextView.setText(text);
	}

	public ImageView getImageView() {
		return mImageView;
	}

	public void setCircleVisible(boolean visible) {
		mCircle.setVisible(visible);
	}
}
