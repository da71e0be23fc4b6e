/*
 * Builds a full-width bar holding one weighted button whose text and click handler are set from
 * outside. The constructor passes -1 to init, which selects the default top margin, and sizes
 * scale against a 600-unit design width. The button has no text until setBtnText is called.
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

public class UpgradeBtnLayout extends LinearLayout {
	private Button btn;
	public UpgradeBtnLayout	forgetpasswordBtn;
	private int mLayoutWidth;

	public UpgradeBtnLayout(Context context) {
		super(context);
		init(context, -1);
	}

	private void init(Context context, int marginTop) {
		mLayoutWidth = LayoutUtils.getLayoutWidth(context);
		// Any negative marginTop selects the default. For example, at width 600 the margin becomes
		// 20px and the bar height 94px; at width 900 they become 30px and 141px.
		if (marginTop < 0) {
			marginTop = (mLayoutWidth * 20) / 600;
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(mLayoutWidth * 94) / 600);
		params.topMargin = marginTop;
		setLayoutParams(params);
		// This selector argument and bottomMargin are not used by createButton, which builds its
		// own orange background.
		btn = createButton(context,
				DrawableUtils.newSelector(new RoundCorner(context, Color.RIGHT_BUTTON_NORMAL), new RoundCorner(context, Color.RIGHT_BUTTON_SELECTED)),
				marginTop);
		addView(btn);
	}

	private Button createButton(Context context, Drawable drawable, int bottomMargin) {
		Button button = new Button(context);
		button.setTextColor(Color.WHITE);
		// The text size is a fixed 35px and does not scale with the layout width, unlike the
		// padding below it.
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35f);
		button.setBackgroundDrawable(DrawableUtils.newSelector(new RoundCorner(context, Color.LEFT_BUTTON_NORMAL), new RoundCorner(
				context, Color.LEFT_BUTTON_SELECTED)));
		button.setGravity(Gravity.CENTER);
		int padding = (mLayoutWidth * 20) / 600;
		button.setPadding(0, padding, 0, padding);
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
