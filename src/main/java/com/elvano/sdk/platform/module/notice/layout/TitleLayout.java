/*
 * Draws the top bar: a back button, a close button placed to its right, a centered title and a
 * thin divider along the bottom. Sizes are n/600 of LayoutUtils.getLayoutWidth, so a 600 px base
 * gives an 88 px bar and 36 px title text. The back button starts GONE; callers show or hide the
 * two buttons with setVisible and attach their actions with the click setters, all of which rely
 * on the views built in init.
 */
package com.elvano.sdk.platform.module.notice.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.constant.Color;

/**
 *  标题栏(后退、关闭、标题)
 **/
public class TitleLayout extends RelativeLayout {

	/**
	 * Lets the close button be positioned with a RIGHT_OF rule.
	 */
	private static final int BACK_ID = 1;

	private int mLayoutWidth;

	private ImageView mBackView;

	private ImageView mCloseView;

	private TextView mTitleText;

	/**
	 * Used when the constructor gets a null or empty title.
	 */
	private String mTitleName = "系统消息";

	public TitleLayout(Context context, String title) {
		super(context);
		if (!TextUtils.isEmpty(title)) {
			mTitleName = title;
		}
	
		init(context);
	}

	private void init(Context context) {
		mLayoutWidth = LayoutUtils.getLayoutWidth(context);
		mBackView = createBackLayout(context);
		mCloseView = createCloseLayout(context);
		mTitleText = createTitle(context);
		View line = createLine(context);
		addView(mBackView);/** BACK **/
		addView(mCloseView);/** CLOSED **/
		addView(mTitleText);/** TITLE **/
		addView(line);/** LINE **/

		// Bar height is 88/600 of the base width, e.g. 132 px for a 900 px base.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mLayoutWidth * 88 / 600);
		setLayoutParams(params);
		setBackgroundColor(Color.ANNOUN_TITLE);
	}

	/** 底部分隔线 **/
	private View createLine(Context context) {
		View view = new View(context);
		// Height is base/600 rounded down: 1 px for bases from 600 to 1199 px and 0 below 600.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mLayoutWidth * 1 / 600);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		view.setLayoutParams(params);
		view.setBackgroundColor(Color.WEB_LINE);
		return view;
	}

	/** 后退 **/
	public ImageView createBackLayout(Context context) {
		ImageView imageView = new ImageView(context);
		imageView.setImageDrawable(DrawableUtils.getDrawable(context, "yz_ic_web_back"));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setAdjustViewBounds(true);
		imageView.setId(BACK_ID);/** ID用来添加关闭的位置 **/
		imageView.setVisibility(View.GONE);
		// The same 12/600 value is used as padding around the icon and as its left margin.
		int margin = mLayoutWidth * 12 / 600;
		imageView.setPadding(margin, margin, margin, margin);
		LayoutParams params = new LayoutParams(mLayoutWidth * 60 / 600, mLayoutWidth * 60);
		params.leftMargin = margin;
		imageView.setLayoutParams(params);
		return imageView;
	}

	/** 关闭 **/
	public ImageView createCloseLayout(Context context) {
		ImageView imageView = new ImageView(context);
		imageView.setImageDrawable(DrawableUtils.getDrawable(context, "yz_ic_web_close"));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setAdjustViewBounds(true);
		int margin = mLayoutWidth * 12 / 600;
		imageView.setPadding(margin, margin, margin, margin);
		LayoutParams params = new LayoutParams(mLayoutWidth * 60 / 600, mLayoutWidth * 60);
		// Sits to the right of the back button through BACK_ID.
		params.addRule(RelativeLayout.RIGHT_OF, BACK_ID);
		params.leftMargin = margin;
		imageView.setLayoutParams(params);
		return imageView;
	}

	/** 标题名称 **/
	public TextView createTitle(Context context) {
		TextView textView = new TextView(context);
		// Pixel unit, so the title scales with the layout width rather than with the user's font
		// scale.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 36 / 600);
		textView.setTextColor(Color.WHITE);
		textView.setText(mTitleName);
		textView.setGravity(Gravity.CENTER);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		textView.setLayoutParams(params);
		return textView;
	}

	/**
	 * Changes only the text view; mTitleName keeps the constructor value.
	 */
	public void setTitle(String title) {
		mTitleText.setText(title);
	}

	/**
	 * Takes View visibility constants (VISIBLE, INVISIBLE, GONE) for each button independently.
	 */
	public void setVisible(int backState, int closeState) {
		if (mBackView != null) {
			mBackView.setVisibility(backState);
		}
		if (mCloseView != null) {
			mCloseView.setVisibility(closeState);
		}
	}

	/** 后退键 点击监听 **/
	public void setBackClickListener(View.OnClickListener listener) {
		// Replaces any earlier listener; the back view exists from construction, so this can be
		// set while the view is still GONE.
		mBackView.setOnClickListener(listener);
	}

	/** 关闭键 点击监听 **/
	public void setCloseClickListener(View.OnClickListener listener) {
		mCloseView.setOnClickListener(listener);
	}

}
