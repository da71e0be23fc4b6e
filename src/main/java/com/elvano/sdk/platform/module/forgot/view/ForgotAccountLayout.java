/*
 * Builds the first forgot-password screen: a hint line, an account input with a clear control, and
 * a single "next" button, stacked vertically. createLayout creates and stores the input and the
 * button, so setEditText and setCheckAccountListener work only after it has run. Pressing the
 * button passes the current input text to the registered CheckAccountListener, with no validation
 * here.
 */
package com.elvano.sdk.platform.module.forgot.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.view.BtnLayout;
import com.elvano.sdk.platform.common.view.InputLayout;
import com.elvano.sdk.platform.common.view.SimpleLayout;
import com.elvano.sdk.platform.constant.Color;

public class ForgotAccountLayout extends SimpleLayout {

	private InputLayout mInputAccount;
	private BtnLayout btn;

	public ForgotAccountLayout(Context context) {
		super(context);
	}

	@Override
	public View createLayout(Context context, String... extData) {
		setEnableBack(true);
		TextView tipView = createTipView(context);

		mInputAccount = new InputLayout(context, 0, 1);
		mInputAccount.addDeleteView(context);
		mInputAccount.setHint("普通账号/手机号");

		btn = new BtnLayout(context, 0, Gravity.NO_GRAVITY, 1);
		btn.setLeftText("下一步");
		btn.setVisible(true, false);
		btn.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		linearLayout.addView(tipView);
		linearLayout.addView(mInputAccount);
		linearLayout.addView(btn);

		return linearLayout;
	}

	private TextView createTipView(Context context) {
		TextView textView = new TextView(context);
		textView.setText("如果已经绑定手机，可以通过短信验证找回密码");
		textView.setTextColor(Color.TEXT_DEFAULT);
		// Text size and padding go through getPX and are applied as raw pixels (COMPLEX_UNIT_PX),
		// so the hint scales with the rest of the layout.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(28));
		textView.setPadding(getPX(44), getPX(20), getPX(44), 0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(params);
		return textView;
	}

	public void setEditText(String account) {
		mInputAccount.setEditText(account);
	}

	/**
	 * Callback whose onClick is empty by default, so a caller must subclass it and override
	 * onClick to react to the button.
	 */
	public static class CheckAccountListener {
		public void onClick(String account) {
		}
	}

	/**
	 * The listener is not null-checked, so passing null makes a button tap throw. The account text
	 * is read at click time, not when the listener is set.
	 */
	public void setCheckAccountListener(final CheckAccountListener listener) {
		btn.setLeftButtonListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(mInputAccount.getText());
			}
		});
	}
}
