/*
 * Shows a centered confirmation card with a title, a guest-mode notice and two side-by-side
 * buttons, the right one bold. init reads the layout width first, because every size in the card
 * is computed from it against a 625-unit design width, and the helpers called afterwards rely on
 * mLayoutWidth already being set. Callers attach behavior only through the cancel and confirm
 * setters, which bind to the left and right buttons.
 */
package com.elvano.sdk.platform.module.upgrade.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.bg.TipRoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.constant.Color;

public class GuestUpgradeTipLayout extends LinearLayout {
	private int mLayoutWidth;
	private Button mLeftBtn;
	private Button mRightBtn;

	public GuestUpgradeTipLayout(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		mLayoutWidth = LayoutUtils.getLayoutWidth(context);
		addView(createLinearLayout(context));
		setGravity(Gravity.CENTER);
	}

	/**
	 * Sets this outer view vertical and returns an inner card, which gets the rounded white
	 * background and a width of 510/625 of the layout width, e.g. 510px at width 625 and 1020px at
	 * 1250.
	 */
	private LinearLayout createLinearLayout(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		TextView titleView = createTitleView(context);
		TextView tipView = createTipView(context);
		mLeftBtn = createBtnView(context, "以后再说", DrawableUtils.newSelector(new TipRoundCorner(context, Color.WHITE,
				true), new TipRoundCorner(context, Color.GRAY, true)));
		mRightBtn = createBtnView(
				context,
				"马上升级",
				DrawableUtils.newSelector(new TipRoundCorner(context, Color.WHITE, false), new TipRoundCorner(context,
						Color.GRAY, false)));
		mRightBtn.getPaint().setFakeBoldText(true);
		LinearLayout twoBtn = new LinearLayout(context);
		twoBtn.setOrientation(LinearLayout.HORIZONTAL);
		twoBtn.addView(mLeftBtn);
		twoBtn.addView(mRightBtn);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundDrawable(new RoundCorner(context, Color.WHITE));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((mLayoutWidth * 510) / 625,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);
		layout.addView(titleView);
		layout.addView(tipView);
		layout.addView(twoBtn);
		return layout;
	}

	private TextView createTitleView(Context context) {
		TextView title = new TextView(context);
		title.setText("温馨提示");
		title.setTextColor(Color.TEXT_DEFAULT);
		// Integer division truncates: at width 1000 the title is 1000*40/625 = 64px, with 32px top
		// and 16px bottom padding.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (mLayoutWidth * 40) / 625);
		title.setPadding(0, (mLayoutWidth * 20) / 625, 0, (mLayoutWidth * 10) / 625);
		title.setGravity(Gravity.CENTER);
		return title;
	}

	private TextView createTipView(Context context) {
		TextView tipView = new TextView(context);
		tipView.setText("当前账号为游客模式，升级为手机账号更安全哦.");
		tipView.setTextColor(Color.TEXT_DEFAULT);
		tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (mLayoutWidth * 32) / 625);
		int verticalPadding = ((mLayoutWidth * 10) / 625);
		// Side padding is scaled against 525 instead of 625, so at width 1000 it is 1000*44/525 =
		// 83px after truncation, while the vertical padding is 16px above and 32px below.
		int sidePadding = ((mLayoutWidth * 44) / 525);
		tipView.setPadding(sidePadding, verticalPadding, sidePadding, verticalPadding * 2);
		return tipView;
	}

	private Button createBtnView(Context context, String text, Drawable drawable) {
		Button button = new Button(context);
		button.setTextColor(Color.BLUE);
		button.setText(text);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, (mLayoutWidth * 32) / 625);
		button.setBackgroundDrawable(drawable);
		button.setGravity(Gravity.CENTER);
		int padding = (mLayoutWidth * 20) / 625;
		button.setPadding(0, padding, 0, padding);
		// Width 0 with weight 1 makes the two buttons split the row equally, whatever their text
		// lengths.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		button.setLayoutParams(param);
		return button;
	}

	/**
	 * Each setter replaces any listener already on its button.
	 */
	public void setUpgradeCancelListener(View.OnClickListener listener) {
		mLeftBtn.setOnClickListener(listener);
	}

	public void setUpgradeConfirmListener(View.OnClickListener listener) {
		mRightBtn.setOnClickListener(listener);
	}

}
