/*
 * A full-width row holding one rounded button with a pressed-state selector background. Its
 * height, top margin, text size and padding all scale with LayoutUtils.getLayoutWidth on a
 * 600-unit base. The constructor builds everything through init, and callers then set the label
 * with setBtnText and the tap handler with setListener.
 */
package com.elvano.sdk.platform.module.forgot.view;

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

public class ForgotBtn extends LinearLayout {

	private int mLayoutWidth;
	private Button btn;
	public ForgotBtn forgetpasswordBtn;

	public ForgotBtn(Context context) {
		super(context);
		init(context, -1);
	}

	private void init(Context context, int defPadding) {
		mLayoutWidth = LayoutUtils.getLayoutWidth(context);

		// A negative padding asks for the scaled default. With a layout width of 1200 it becomes
		// 1200*20/600 = 40 px, and the row height below becomes 1200*94/600 = 188 px.
		if (defPadding < 0) {
			defPadding = mLayoutWidth * 20 / 600;
		}

		LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mLayoutWidth * 94 / 600);
		params.topMargin = defPadding;
		setLayoutParams(params);

		btn = createButton(
				context,
				DrawableUtils.newSelector(new RoundCorner(context, Color.RIGHT_BUTTON_NORMAL),
						new RoundCorner(context, Color.RIGHT_BUTTON_SELECTED)), defPadding);

		addView(btn);
	}

	private Button createButton(Context context, Drawable drawable,
			int bottomMargin) {
		Button button = new Button(context);
		button.setTextColor(Color.WHITE);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 35 / 600);
		int padding = mLayoutWidth * 20 / 600;
		button.setBackgroundDrawable(DrawableUtils.newSelector(new RoundCorner(context, Color.LEFT_BUTTON_NORMAL),
				new RoundCorner(context, Color.LEFT_BUTTON_SELECTED)));
		button.setGravity(Gravity.CENTER);
		button.setPadding(0, padding, 0, padding);

		// Zero width with weight 1 lets the button stretch across the whole row.
		LayoutParams params = new LayoutParams(
				0,
				LayoutParams.MATCH_PARENT, 1);
		button.setLayoutParams(params);

		return button;
	}

	public void setBtnText(String text) {
		btn.setText(text);
	}

	public void setListener(View.OnClickListener listener) {
		btn.setOnClickListener(listener);
	}
}
