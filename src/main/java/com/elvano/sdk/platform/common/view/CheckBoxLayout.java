/*
 * Builds a horizontal row of a custom-drawn check box followed by the agreement sentence, with the
 * protocol title in its own colour. Sizes come from the layout width on the 625 base. The caller
 * chooses the starting state, reads isChecked before going on, and may attach a click handler to
 * the text.
 */
package com.elvano.sdk.platform.common.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.constant.Color;

import java.io.IOException;

/**
 * 用户协议勾选栏: a check box and the agreement text, whose click goes to the listener.
 */
public class CheckBoxLayout extends LinearLayout {

	/**
	 * State 1 starts checked: screens that hide the box (forgot password) still pass its check.
	 */
	private static final int CHECKED = 1;

	private static final String TEXT = "我已阅读并同意";
	private static final String PROTOCOL = "《用户服务协议》";

	private CheckBox mCheckBox;
	private TextView mTextView;

	public CheckBoxLayout(Context context, int state) {
		super(context);
		// For example, a layout width of 1250 gives a 60-pixel box and 48-pixel text.
		int layoutWidth = LayoutUtils.getLayoutWidth(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int margin = layoutWidth * 44 / 625;
		setPadding(margin, 0, margin, 0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = layoutWidth * 20 / 625;
		params.bottomMargin = layoutWidth * 20 / 625;
		setLayoutParams(params);

		int boxWidth = layoutWidth * 30 / 625;
		mCheckBox = new CheckBox(context);
		// If the drawables can't be read, the box keeps the platform's default button.
		try {
			mCheckBox.setButtonDrawable(DrawableUtils.newCheckDrawable(context, "yz_ic_checkbox_checked",
					"yz_ic_checkbox_unchecked", boxWidth, boxWidth));
		} catch (IOException e) {
			e.printStackTrace();
		}
		mCheckBox.setBackgroundColor(Color.TRANSPARENT);
		mCheckBox.setPadding(0, 0, 0, 0);
		// Any state other than CHECKED starts unchecked.
		mCheckBox.setChecked(state == CHECKED);
		addView(mCheckBox, new LinearLayout.LayoutParams(boxWidth, boxWidth));

		SpannableString text = new SpannableString(TEXT + PROTOCOL);
		// The colour spans characters 7 to 15, which are exactly the eight characters of PROTOCOL,
		// so the leading text keeps the default colour.
		text.setSpan(new ForegroundColorSpan(Color.PROTOCOL_TEXT), TEXT.length(), TEXT.length() + PROTOCOL.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTextView = new TextView(context);
		mTextView.setText(text);
		mTextView.setTextColor(Color.TEXT_DEFAULT);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutWidth * 24 / 625);
		int pad = layoutWidth * 10 / 625;
		mTextView.setPadding(pad, pad, pad, pad);
		addView(mTextView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public boolean isChecked() {
		return mCheckBox.isChecked();
	}

	/**
	 * A null listener leaves the text without action.
	 */
	public void setOnTextClickListener(OnClickListener listener) {
		mTextView.setOnClickListener(listener);
	}

	/**
	 * This is a boolean overload. The inner call resolves to the inherited
	 * View.setVisibility(int), so it does not recurse.
	 */
	public void setVisibility(boolean visible) {
		setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
