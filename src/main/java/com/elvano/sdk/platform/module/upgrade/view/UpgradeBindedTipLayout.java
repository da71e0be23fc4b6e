/*
 * Shows a centered card telling the user that a phone number is already registered, with a cancel
 * button and a bold upgrade button underneath. The message stays empty until setTipMobile formats
 * the number into it and colours it, so the number must be set before the card is shown. Sizes
 * scale from the layout width that init reads first, and the two listener setters bind to the left
 * and right buttons.
 */
package com.elvano.sdk.platform.module.upgrade.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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

public class UpgradeBindedTipLayout extends LinearLayout{
	private int mLayoutWidth;
	private Button mLeftBtn;
	private Button mRightBtn;
	private TextView mTipView;

	public UpgradeBindedTipLayout(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		mLayoutWidth = LayoutUtils.getLayoutWidth(context);
		addView(createLinearLayout(context));
		setGravity(Gravity.CENTER);
	}

	/**
	 * Unlike the guest tip card there is no title view; only the message and the button row go
	 * inside the 510/625-wide card.
	 */
	private LinearLayout createLinearLayout(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		mTipView = createTipView(context);
		mLeftBtn = createBtnView(context, "取消升级", DrawableUtils.newSelector(new TipRoundCorner(context, Color.WHITE,
				true), new TipRoundCorner(context, Color.GRAY, true)));
		mRightBtn = createBtnView(
				context,
				"升级为游族账号",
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
		layout.addView(mTipView);
		layout.addView(twoBtn);
		return layout;
	}

	/**
	 * The span covers indices 3 to 13, and "手机号" occupies 0–2, so an 11-digit number lands exactly
	 * on 3–13 and is coloured alone. A shorter number lets the colour run into the following text,
	 * and a longer one leaves its tail uncoloured. The whole string is 22 characters plus the
	 * number, so index 14 always fits.
	 */
	public void setTipMobile(String mobile) {
		String tipStr = String.format("手机号%1$s已被注册\n您可以选择升级为游族文字账号", mobile);
		SpannableString spanStr=new SpannableString(tipStr);
		spanStr.setSpan(new ForegroundColorSpan(Color.ORANGE_NORMAL), 3, 14, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mTipView.setText(spanStr);
	}

	private TextView createTipView(Context context) {
		TextView tipView = new TextView(context);
		tipView.setTextColor(Color.TEXT_DEFAULT);
		tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (mLayoutWidth * 32) / 625);
		// The padding is scaled against 525 and then tripled on all four sides; e.g. width 1050
		// gives 1050*10/525 = 20, so 60px each side.
		int padding = mLayoutWidth * 10 / 525;
		tipView.setPadding(padding * 3, padding * 3, padding*3, padding*3);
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
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		button.setLayoutParams(param);
		return button;
	}

	public void setUpgradeCancelListener(View.OnClickListener listener) {
		mLeftBtn.setOnClickListener(listener);
	}

	public void setUpgradeConfirmListener(View.OnClickListener listener) {
		mRightBtn.setOnClickListener(listener);
	}

}
