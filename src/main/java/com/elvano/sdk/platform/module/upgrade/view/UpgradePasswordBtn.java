/*
 * Builds a full-width bar with one weighted button whose label and click handler come from
 * setBtnText and setListener. Unlike UpgradeBtnLayout, its text size scales with the layout width,
 * and all sizes use a 600-unit design width.
 */
package com.elvano.sdk.platform.module.upgrade.view;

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

public class UpgradePasswordBtn extends LinearLayout {
	private Button btn;
	public UpgradePasswordBtn	forgetpasswordBtn;
	private int mLayoutWidth;

	public UpgradePasswordBtn(Context context) {
		super(context);
		init(context, -1);
	}

	private void init(Context context, int marginTop) {
		mLayoutWidth = LayoutUtils.getLayoutWidth(context);
		// The constructor passes -1, so the default always applies: 20px margin and a 94px bar at
		// width 600, or 40px and 188px at width 1200.
		if (marginTop < 0) {
			marginTop = (mLayoutWidth * 20) / 600;
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(mLayoutWidth * 94) / 600);
		params.topMargin = marginTop;
		setLayoutParams(params);
		btn = createButton(context,
				DrawableUtils.newSelector(new RoundCorner(context, Color.RIGHT_BUTTON_NORMAL), new RoundCorner(context, Color.RIGHT_BUTTON_SELECTED)),
				marginTop);
		addView(btn);
	}

	private Button createButton(Context context, Drawable drawable, int bottomMargin) {
		Button button = new Button(context);
		button.setTextColor(Color.WHITE);
		// Integer division truncates, e.g. width 600 gives 35px and width 700 gives 40px
		// (700*35/600 = 40.8).
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, (mLayoutWidth * 35) / 600);
		button.setBackgroundDrawable(DrawableUtils.newSelector(new RoundCorner(context, Color.LEFT_BUTTON_NORMAL), new RoundCorner(
				context, Color.LEFT_BUTTON_SELECTED)));
		button.setGravity(Gravity.CENTER);
		int padding = (mLayoutWidth * 20) / 600;
		button.setPadding(0, padding, 0, padding);
		// Width 0 with weight 1 lets the single button fill the whole bar.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		button.setLayoutParams(param);
		return button;
	}

	public void setBtnText(String text) {
		btn.setText(text);
	}

	public void setListener(View.OnClickListener listener) {
		btn.setOnClickListener(listener);
	}

}
