/*
 * Builds a bottom button bar: a 1-pixel top rule above a row of two equal-width buttons split by a
 * 1-pixel vertical line. Each button gets its own white and pressed rounded selector plus orange
 * text, and callers supply labels and click listeners through the setters. Sizes are fractions of
 * LayoutUtils.getLayoutWidth on a 600 base, read once in init.
 */
package com.elvano.sdk.platform.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.constant.Color;

/**
 * 退出提示栏
 */
public class LogoutBottom extends LinearLayout {
	
	private Button mLeftButton;
	private Button mRightButton;
	private int mLayoutWidth;

	public LogoutBottom(Context context) {
		super(context);
		
		// Vertical, so the top rule sits above the buttons.
		setOrientation(LinearLayout.VERTICAL);
		init(context, -1);
	}
	
	public LogoutBottom(Context context, int marginTop) {
		super(context);

		setOrientation(LinearLayout.VERTICAL);
		init(context, marginTop);
	}

	private void init(Context context, int marginTop) {
		mLayoutWidth = LayoutUtils.getLayoutWidth(context);
		// A negative value, as from the one-argument constructor, gives the default of 20/600 of
		// layout width, for example 20 px at width 600.
		marginTop = marginTop < 0 ? mLayoutWidth * 20 / 600 : marginTop;
		// 按钮布局
		LinearLayout parentLayout = new LinearLayout(context);
		// These params are applied to this bar itself, fixing its height at 94/600 and setting its
		// top margin; the inner row keeps default params.
		LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mLayoutWidth * 94 / 600);
		parentParams.topMargin = marginTop;
		setLayoutParams(parentParams);
		
		// 左侧按钮
		Drawable leftNormal = new RoundCorner(context, Color.WHITE);
		// Each button gets a fresh pair of RoundCorner drawables for its selector rather than
		// sharing one.
		Drawable leftPressed = new RoundCorner(context, Color.DIALOG_BTN_PRESSED);
		mLeftButton = createButton(context,
				DrawableUtils.newSelector(leftNormal, leftPressed), 0);
		// 右侧按钮
		Drawable rightNormal = new RoundCorner(context, Color.WHITE);
		Drawable rightPressed = new RoundCorner(context, Color.DIALOG_BTN_PRESSED);
		mRightButton = createButton(context,
				DrawableUtils.newSelector(rightNormal, rightPressed), 0);
		
		// 中间分隔线
		TextView sepView = createLine(context);

		// Child order sets the visual order: left button, separator, right button.
		parentLayout.addView(mLeftButton);
		parentLayout.addView(sepView);
		parentLayout.addView(mRightButton);
		
		// The top rule is added first, so the vertical bar stacks it above the buttons.
		addView(createTopLine(context));
		addView(parentLayout);
	}

	/**
	 * 定义按钮属性
	 * 
	 * @return
	 */
	private Button createButton(Context context, Drawable draw, int resourceId) {
		Button button = new Button(context);
		button.setTextColor(0xffff6815);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 38 / 600);
		button.setBackgroundDrawable(draw);
		button.setGravity(Gravity.CENTER);
		int pad = mLayoutWidth * 20 / 600;
		button.setPadding(0, pad, 0, pad);
		// Zero width with weight 1 splits the row's space equally between the two buttons.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		button.setLayoutParams(param);
		return button;
	}

	/**
	 * 直接设置左边按钮文本
	 * 
	 * @param leftText
	 */
	public void setLeftText(String leftText) {
		mLeftButton.setText(leftText);
	}

	/**
	 * 直接设置右边按钮文本
	 * 
	 * @param rightText
	 */
	public void setRightText(String rightText) {
		mRightButton.setText(rightText);
	}

	/**
	 * 设置左边按钮点击事件
	 * 
	 * @param listener
	 */
	public void setLeftButtonListener(OnClickListener listener) {
		mLeftButton.setOnClickListener(listener);
	}

	/**
	 * 设置右边按钮点击事件
	 * 
	 * @param listener
	 */
	public void setRightButtonListener(OnClickListener listener) {
		mRightButton.setOnClickListener(listener);
	}
	
	/**
	 * GONE removes a button from the weighted split, so the other one takes the remaining width.
	 */
	public void setVisible(boolean leftVisible,boolean rightVisible){
		mLeftButton.setVisibility(leftVisible?View.VISIBLE:View.GONE);
		mRightButton.setVisibility(rightVisible?View.VISIBLE:View.GONE);
	}
	/**
	 * 定义分隔线
	 * 
	 * @return
	 */
	private TextView createLine(Context context) {
		// 1 px wide at full row height with no weight, so it keeps that width.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setBackgroundColor(Color.LOGOUT_BUTTON_LINE);
		text.setLayoutParams(param);
		return text;
	}
	
	private TextView createTopLine(Context context) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setBackgroundColor(Color.LOGOUT_BUTTON_LINE);
		text.setLayoutParams(param);
		return text;
	}
}
