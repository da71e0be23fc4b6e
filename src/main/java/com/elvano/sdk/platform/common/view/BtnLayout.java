package com.elvano.sdk.platform.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.constant.Color;

/**
 * 按钮栏: an orange left button and a yellow right button in one row, as wide as the input
 * fields (the button styling of LogoutBottom).
 */
public class BtnLayout extends LinearLayout {

	private Button mLeftButton;
	private Button mRightButton;
	private int mLayoutWidth;

	public BtnLayout(Context context) {
		this(context, -1);
	}

	public BtnLayout(Context context, int marginTop) {
		this(context, marginTop, Gravity.NO_GRAVITY);
	}

	public BtnLayout(Context context, int marginTop, int gravity) {
		this(context, marginTop, gravity, 0);
	}

	/**
	 * A negative marginTop selects the default, 20/600 of the layout width. Weight 0 sets no
	 * weight; any other value is passed to the enclosing LinearLayout, as InputLayout does, and
	 * the extra height goes around the buttons, which keep 94/600 of the width.
	 */
	public BtnLayout(Context context, int marginTop, int gravity, int weight) {
		super(context);
		mLayoutWidth = LayoutUtils.getLayoutWidth(context);
		// E.g. a layout width of 1250 gives a default top gap of 41 pixels.
		marginTop = marginTop < 0 ? mLayoutWidth * 20 / 600 : marginTop;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, weight);
		setLayoutParams(params);
		setOrientation(LinearLayout.HORIZONTAL);
		// NO_GRAVITY from the shorter constructors means centre vertically.
		setGravity(gravity == Gravity.NO_GRAVITY ? Gravity.CENTER_VERTICAL : gravity);
		// The same 44/625 side inset as the other rows, so the buttons are as wide as the inputs.
		int margin = mLayoutWidth * 44 / 625;
		// The top gap is padding, not a margin: a RelativeLayout parent drops LinearLayout margins.
		setPadding(margin, marginTop, margin, 0);

		mLeftButton = createButton(context, DrawableUtils.newSelector(new RoundCorner(context, Color.LEFT_BUTTON_NORMAL),
				new RoundCorner(context, Color.LEFT_BUTTON_SELECTED)), 0);
		// Only the right button gets the gap between the two; setVisible removes it when the left
		// one is hidden.
		mRightButton = createButton(context, DrawableUtils.newSelector(new RoundCorner(context, Color.RIGHT_BUTTON_NORMAL),
				new RoundCorner(context, Color.RIGHT_BUTTON_SELECTED)), mLayoutWidth * 20 / 600);
		addView(mLeftButton);
		addView(mRightButton);
	}

	private Button createButton(Context context, Drawable draw, int leftMargin) {
		Button button = new Button(context);
		button.setTextColor(Color.WHITE);
		// Text size is in pixels, already scaled from the layout width.
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 35 / 600);
		button.setBackgroundDrawable(draw);
		button.setGravity(Gravity.CENTER);
		int pad = mLayoutWidth * 20 / 600;
		button.setPadding(0, pad, 0, pad);
		// Width 0 with weight 1 splits the row evenly between the visible buttons.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, mLayoutWidth * 94 / 600, 1);
		param.leftMargin = leftMargin;
		button.setLayoutParams(param);
		return button;
	}

	public void setLeftText(String leftText) {
		mLeftButton.setText(leftText);
	}

	public void setLeftDrawable(Drawable drawable) {
		mLeftButton.setBackgroundDrawable(drawable);
	}

	public void setLeftButtonListener(OnClickListener listener) {
		mLeftButton.setOnClickListener(listener);
	}

	/**
	 * A hidden button is GONE, so the other one takes the whole row.
	 */
	public void setVisible(boolean leftVisible, boolean rightVisible) {
		mLeftButton.setVisibility(leftVisible ? View.VISIBLE : View.GONE);
		mRightButton.setVisibility(rightVisible ? View.VISIBLE : View.GONE);
		// The right button's gap is only needed beside a visible left one.
		((LinearLayout.LayoutParams) mRightButton.getLayoutParams()).leftMargin = leftVisible ? mLayoutWidth * 20 / 600 : 0;
	}
}
