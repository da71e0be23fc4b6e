/*
 * Builds a login form of account and password inputs, a numeric captcha field, a login button and
 * a bottom bar, stacked in one vertical LinearLayout that createLayout returns. A click on the
 * button goes to the login listener only when the captcha reports correct, a listener is set and
 * inputLegitimate passes; the listener then gets the account, password, captcha text and captcha
 * key. The setters, getText and showCaptcha use fields assigned in createLayout, so it must run
 * before any of them.
 */
package com.elvano.sdk.platform.module.login.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.view.BottomLayout;
import com.elvano.sdk.platform.common.view.BtnLayout;
import com.elvano.sdk.platform.common.view.CaptchaLayout;
import com.elvano.sdk.platform.common.view.InputLayout;
import com.elvano.sdk.platform.common.view.SimpleLayout;

public class AccountLayout extends SimpleLayout {

	private InputLayout mLoginLayout;

	private InputLayout mPasswordLayout;

	private CaptchaLayout mCaptchaLayout;

	private BtnLayout mBtnLayout;

	private BottomLayout mBottomLayout;

	private onLoginListener mOnLoginListener;

	public AccountLayout(Context context) {
		super(context);
	}

	@Override
	public View createLayout(Context context, String... extData) {
		setEnableBack(true);

		mLoginLayout = new InputLayout(context, 0, 1);
		mLoginLayout.addLogoView(context, "yz_ic_input_head");
		mLoginLayout.addDeleteView(context);
		mLoginLayout.setHint("普通账号/手机号");

		mPasswordLayout = new InputLayout(context, 0, 1);
		mPasswordLayout.addLogoView(context, "yz_ic_input_lock");
		mPasswordLayout.setHint("请输入密码");
		mPasswordLayout.setPassword(true);
		mPasswordLayout.addDeleteView(context);

		mCaptchaLayout = new CaptchaLayout(context);
		// The captcha field asks for number input, so the soft keyboard offers digits.
		mCaptchaLayout.setInputType(InputType.TYPE_CLASS_NUMBER);

		mBtnLayout = new BtnLayout(context, 0, Gravity.NO_GRAVITY, 1);
		mBtnLayout.setLeftText("登录");
		mBtnLayout.setVisible(true, false);
		mBtnLayout.setLeftButtonListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The captcha and listener checks come first, so with a wrong captcha or no
				// listener the click does nothing and no validation toast appears.
				if (mCaptchaLayout.isCorrect() && mOnLoginListener != null) {
					if (inputLegitimate()) {
						mOnLoginListener.onClick(mLoginLayout.getText(), mPasswordLayout
								.getText(), mCaptchaLayout.getText(), mCaptchaLayout
								.getCaptchaKey());
					}
				}
			}
		});

		LinearLayout linearLayout = new LinearLayout(context);
		mBottomLayout = new BottomLayout(context);

		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(mLoginLayout);
		linearLayout.addView(mPasswordLayout);
		linearLayout.addView(mCaptchaLayout);
		linearLayout.addView(mBtnLayout);
		linearLayout.addView(mBottomLayout);

		return linearLayout;
	}

	public void setUsername(String username) {
		// Fills the account field, for example with a remembered name; the password is left as it
		// is.
		this.mLoginLayout.setEditText(username);
	}

	public String getText() {
		// Returns only the account text, never the password.
		return mLoginLayout.getText();
	}

	/**
	 * Checks run in order and stop at the first failure, showing one toast: the account must be
	 * non-empty, at least 5 characters and pass Tools.isLegitimate; then the password must be
	 * non-empty, at least 6 characters and make Tools.hasSpaceOrQuote return false.
	 */
	private boolean inputLegitimate() {
		// Stays false unless every check passes; for example account "abc" (3 characters) shows
		// the length toast and the password is never read.
		boolean loginLegitimate = false;
		String input = mLoginLayout.getText();
		if (TextUtils.isEmpty(input)) {
			ToastUtils.show(getContext(), "账号不能为空");
		} else if (input.length() < 5) {
			ToastUtils.show(getContext(), "账号长度不能小于5位");
		} else if (!Tools.isLegitimate(input)) {
			ToastUtils.show(getContext(), "账号只能是文字和数字组合");
		} else {
			input = mPasswordLayout.getText();
			if (TextUtils.isEmpty(input)) {
				ToastUtils.show(getContext(), "密码不能为空");
			} else if (input.length() < 6) {
				ToastUtils.show(getContext(), "密码长度不能小于6位");
			} else if (Tools.hasSpaceOrQuote(input)) {
				ToastUtils.show(getContext(), "密码不能包含空格键、双引号、单引号");
			} else {
				loginLegitimate = true;
			}
		}

		return loginLegitimate;
	}

	public void showCaptcha(String captchaKey) {
		// The first call shows the captcha with the given key; while it is already shown, later
		// calls refresh it and the key passed in is not used.
		if (!mCaptchaLayout.isShown()) {
			mCaptchaLayout.show(captchaKey);
		} else {
			mCaptchaLayout.refresh();
		}
	}

	public void showBottomImage(boolean flag) {
		mBottomLayout.showBottomImage(flag);
	}

	public void setOnLoginListener(onLoginListener onLoginListener) {
		this.mOnLoginListener = onLoginListener;
	}

	public void setOnRegisterListener(OnClickListener onClickListener) {
		this.mBottomLayout.setRegisterListener(onClickListener);
	}

	public void setForgetPswListener(OnClickListener onClickListener) {
		this.mBottomLayout.setForgetPswListener(onClickListener);
	}

	/**
	 * A class with an empty onClick rather than an interface, so callers subclass and override it;
	 * a plain instance ignores clicks.
	 */
	public static class onLoginListener {

		public void onClick(String loginName, String password, String captcha, String captchaKey) {

		};
	}
}
