/*
 * Builds a vertical, white, rounded panel with a centred tip text on top and a LogoutBottom button
 * bar beneath it. This class's setters pass the texts and listeners on to the bar.
 */
package com.elvano.sdk.platform.common.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.WhiteRoundCorner;
import com.elvano.sdk.platform.common.util.LayoutUtils;

/**
 * 退出确认框: a white rounded panel with a tip above the two-button LogoutBottom bar.
 */
public class ExitLayout extends LinearLayout {

	private TextView mTipView;
	private LogoutBottom mBottom;

	public ExitLayout(Context context) {
		super(context);
		int layoutWidth = LayoutUtils.getLayoutWidth(context);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundDrawable(new WhiteRoundCorner(context));
		// The panel is at least 500/600 of the layout width, for example 1000 for a width of 1200.
		// A longer tip can make it wider.
		setMinimumWidth(layoutWidth * 500 / 600);

		mTipView = new TextView(context);
		mTipView.setTextColor(0xff1b1b1b);
		mTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutWidth * 30 / 600);
		mTipView.setGravity(Gravity.CENTER);
		// The padding is 40/600 on every side, which is 80 pixels at a layout width of 1200.
		int pad = layoutWidth * 40 / 600;
		mTipView.setPadding(pad, pad, pad, pad);
		addView(mTipView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Added after the tip, so the bar sits below it.
		mBottom = new LogoutBottom(context);
		addView(mBottom);
	}

	public void setTip(String tip) {
		mTipView.setText(tip);
	}

	public void setButtonText(String left, String right) {
		mBottom.setLeftText(left);
		mBottom.setRightText(right);
	}

	public void setOnLeftButtonClickListener(OnClickListener listener) {
		mBottom.setLeftButtonListener(listener);
	}

	public void setOnRightButtonClickListener(OnClickListener listener) {
		mBottom.setRightButtonListener(listener);
	}
}
