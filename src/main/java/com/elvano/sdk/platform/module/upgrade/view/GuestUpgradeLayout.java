/*
 * Builds the guest-upgrade form by stacking an account field, a password field with a show/hide
 * toggle, a submit button and a protocol checkbox, in that order. createLayout creates every child
 * view and stores it in a field, so the two listener setters must run only after it has built
 * them, or they dereference null fields. On a submit tap, the click handler validates the input in
 * a fixed order and stops at the first failure with a toast. Only when every check passes does it
 * hand the account and password strings to the caller's onUpgradeListener.
 */
package com.elvano.sdk.platform.module.upgrade.view;

import android.content.Context;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.view.BtnLayout;
import com.elvano.sdk.platform.common.view.CheckBoxLayout;
import com.elvano.sdk.platform.common.view.InputLayout;
import com.elvano.sdk.platform.common.view.SimpleLayout;

/**
 * 升级游戏帐号主界面
 * 
 */
public class GuestUpgradeLayout extends SimpleLayout {

	private InputLayout mAccountLayout;
	private InputLayout mPasswordLayout;
	private BtnLayout mBtnLayout;
	private CheckBoxLayout mProtocolLayout;


	public GuestUpgradeLayout(Context context) {
		super(context);
	}

	@Override
	public View createLayout(Context context, String... extData) {
		setEnableBack(true);
		mAccountLayout = new InputLayout(context, 0, 1);
		mAccountLayout.setText("账号：");
		mAccountLayout.setHint("账号：5-20个字母数字组合");
		mAccountLayout.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		mAccountLayout.addLogoView(context, "yz_ic_input_head");

		mPasswordLayout = new InputLayout(context, 0, 1);
		mPasswordLayout.setText("密码：");
		mPasswordLayout.setHint("密码：6-20个字符组合");
		mPasswordLayout.addLogoView(context, "yz_ic_input_lock");
		// The state callback swaps only the EditText transformation method, so the typed
		// characters stay the same and only their display switches between plain and masked.
		mPasswordLayout.addStateView(context, "yz_ic_input_show", "yz_ic_input_hide",
				new InputLayout.InputStateCallback() {
					@Override
					public void onStateChange(int state) {
						EditText edit = mPasswordLayout.getEditText();
						// 状态1为明文显示密码
						if (InputLayout.DEFAULT == state) {
							edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
						} else {
							edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
						}
						
					}
				});


		mProtocolLayout = new CheckBoxLayout(context, 1);
		mBtnLayout = createBtnLayout(context);

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(mAccountLayout);
		linearLayout.addView(mPasswordLayout);
		linearLayout.addView(mBtnLayout);
		linearLayout.addView(mProtocolLayout);
		return linearLayout;
	}

	private BtnLayout createBtnLayout(Context context) {
		BtnLayout layout = new BtnLayout(context, 0, Gravity.NO_GRAVITY, 1);
		layout.setLeftText("注册并升级");
		layout.setVisible(true, false);
		return layout;
	}
// 点击用户服务协议
	public void setOnProtocolListener(View.OnClickListener listener) {
		mProtocolLayout.setOnTextClickListener(listener);

	}

	//点击注册并升级
	public void setOnUpgradeListener(final onUpgradeListener listener) {
		// The protocol checkbox is tested before any field, so while it is unchecked no input
		// error is ever reported; after that the account is fully checked before the password is
		// looked at.
		mBtnLayout.setLeftButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//未同意用户服务协议
				if (!mProtocolLayout.isChecked()) {
					ToastUtils.show(getContext(), "您还未同意游族用户服务协议");
					return;
				}
				//账号为空
				if (mAccountLayout.getEditText().length() > 0) {
					//账号长度少于5位
					if (mAccountLayout.getEditText().length() < 5) {
						// For example, account "abcd" (4 characters) stops here, while "abcde"
						// goes on to the all-digits and letters-and-digits checks.
						ToastUtils.show(getContext(), "账号长度不能小于5位");
						return;
					}
					//纯数字
					if (Tools.isAllDigits(mAccountLayout.getText())) {
						ToastUtils.show(getContext(), "账号不能为纯数字");
						return;
					}
					//文字和数字组合
					if (!Tools.isLettersAndDigits(mAccountLayout.getText())) {
						ToastUtils.show(getContext(), "账号只能是文字和数字组合");
						return;
					}
				} else {
					ToastUtils.show(getContext(), "账号不能为空");
					return;
				}
				//密码为空
				if (mPasswordLayout.getEditText().length() > 0) {
					//密码长度小于6位
					if (mPasswordLayout.getEditText().length() < 6) {
						// A 5-character password stops at this toast; a 6-character one reaches
						// the callback.
						ToastUtils.show(getContext(), "密码长度不能小于6位");
						return;
					}
				} else {
					ToastUtils.show(getContext(), "密码不能为空");
					return;
				}
				//执行回调操作
				if (listener != null) {
					// With a null listener every validation toast still runs but nothing is
					// reported; the strings passed come from InputLayout.getText rather than the
					// EditText used for the length checks.
					listener.onClick(mAccountLayout.getText(), mPasswordLayout.getText());
				}
			}
		});

	}

	//点击注册并升级回调
	public interface onUpgradeListener {
		/**
		 * Receives the account and password only after all checks in the submit handler have
		 * passed.
		 */
		void onClick(String account, String password);
	}

}
