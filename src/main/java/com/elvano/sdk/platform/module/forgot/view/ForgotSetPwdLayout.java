/*
 * Builds the screen for entering a new password: a tip naming the account, a password input with a
 * show/hide toggle, a rules hint, a strength indicator and a submit button. A TextWatcher on the
 * input swaps the rules hint for the strength block whenever the text is non-empty, and it updates
 * the strength label, suggestion and PwdLevelView from Tools.pswLevel. Submitting runs local
 * checks and only then hands the password to onButtonClickListener. setTipMobile, setButtonText
 * and setOnButtonClickListener use fields created in createLayout, so they need it to have run.
 */
package com.elvano.sdk.platform.module.forgot.view;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.view.BtnLayout;
import com.elvano.sdk.platform.common.view.InputLayout;
import com.elvano.sdk.platform.common.view.SimpleLayout;
import com.elvano.sdk.platform.constant.Color;

public class ForgotSetPwdLayout extends SimpleLayout {

	private InputLayout mInputLayout;
	private BtnLayout mBtnLayout;
	private RelativeLayout mPwdLevelLayout;
	private TextView mPwdRuleView;
	private TextView mTipLayout;

	public ForgotSetPwdLayout(Context context) {
		super(context);
	}

	@Override
	public View createLayout(Context context, String... extData) {
		setEnableBack(true);
		mTipLayout = createTextView(context);

		mInputLayout = new InputLayout(context, getPX(30));
		mInputLayout.setText("密码：");
		mInputLayout.setHint("6-20个字符组合");

		mInputLayout.addStateView(
				context,
				"yz_ic_input_show",
				"yz_ic_input_hide",
				new InputLayout.InputStateCallback() {
					@Override
					public void onStateChange(int state) {
						EditText et = mInputLayout.getEditText();
						if (InputLayout.DEFAULT == state) {
							et.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
						} else {
							et.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
						}
					}
				});

		// The rule view is created before createPwdLevelView because the watcher installed there
		// toggles mPwdRuleView and mPwdLevelLayout, which must both be assigned before any text is
		// typed.
		mPwdRuleView = createPwdRuleView(context);
		mPwdLevelLayout = createPwdLevelView(context, mInputLayout);

		mBtnLayout = createBtnLayout(context);

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(mTipLayout);
		linearLayout.addView(mInputLayout);
		linearLayout.addView(mPwdRuleView);
		linearLayout.addView(mPwdLevelLayout);
		linearLayout.addView(mBtnLayout);

		return linearLayout;
	}

	private TextView createTextView(Context context) {
		RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView textView = new TextView(context);

		textView.setTextColor(Color.TEXT_DEFAULT);

		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(30));
		textView.setLayoutParams(linearParams);
		textView.setPadding(getPX(44), 0, getPX(44), 0);
		return textView;
	}

	public void setTipMobile(String mobile) {
		SpannableString spanMobile = new SpannableString(String.format("正在设置账号%1$s的密码", mobile));
		// The span starts at 6, the length of the fixed prefix "正在设置账号", and ends 6 +
		// mobile.length(), so exactly the number is colored; an 11-digit number spans 6 to 17.
		// mobile must be non-null because its length is read.
		spanMobile.setSpan(new ForegroundColorSpan(Color.ORANGE_NORMAL), 6, mobile.length()+6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mTipLayout.setText(spanMobile);
	}

	/**
	 * 密码过滤提示
	 */
	private TextView createPwdRuleView(Context context) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		TextView rule = new TextView(context);

		rule.setTextColor(Color.TEXT_TIP);
		rule.setGravity(Gravity.CENTER_HORIZONTAL);
		rule.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(28));
		rule.setLayoutParams(lp);
		rule.setText("（6-20个字符，区分大小写，不含特殊字符）");
		rule.setPadding(0, getPX(25), 0, getPX(10));
		return rule;
	}

	public interface onButtonClickListener {
		void onClick(String pwd);
	};

	private RelativeLayout createPwdLevelView(Context context,
			final InputLayout inputLayout) {

		final TextView tv_level = new TextView(context);// 密码强度：
		tv_level.setTextColor(Color.TEXT_TIP);
		tv_level.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(28));
		tv_level.setPadding(0, getPX(25), 0, getPX(30));
		// The id lets the strength bar be placed BELOW this label inside the RelativeLayout.
		tv_level.setId(1);
		tv_level.setText("密码强度：强");

		final TextView pswToolsTextView = new TextView(context);
		pswToolsTextView.setTextColor(Color.TEXT_TIP);
		pswToolsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(28));
		pswToolsTextView.setPadding(0, getPX(25), 0, getPX(30));
		pswToolsTextView.setText("（试试字母、数字、符号混搭）");
		RelativeLayout.LayoutParams lpToolsParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpToolsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		pswToolsTextView.setLayoutParams(lpToolsParams);

		final PwdLevelView pwdLevel = new PwdLevelView(context);
		RelativeLayout.LayoutParams lpView = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, getPX(8));
		lpView.addRule(RelativeLayout.BELOW, tv_level.getId());
		lpView.addRule(RelativeLayout.CENTER_HORIZONTAL);
		pwdLevel.setLayoutParams(lpView);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout relativeLayout = new RelativeLayout(context);
		relativeLayout.setLayoutParams(lp);
		// Hidden until the user types; the watcher makes it visible on non-empty input.
		relativeLayout.setVisibility(View.GONE);

		relativeLayout.addView(tv_level);
		relativeLayout.addView(pswToolsTextView);
		relativeLayout.addView(pwdLevel);

		relativeLayout.setPadding(getPX(44), 0, getPX(44), 0);

		inputLayout.getEditText().addTextChangedListener(new TextWatcher() {
			private String content;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the text from inputLayout rather than from s. An empty result brings back
				// the rules hint and hides the strength block.
				content = inputLayout.getText();

				if (TextUtils.isEmpty(content)) {
					mPwdRuleView.setVisibility(View.VISIBLE);
					mPwdLevelLayout.setVisibility(View.GONE);

				} else {
					mPwdRuleView.setVisibility(View.GONE);
					mPwdLevelLayout.setVisibility(View.VISIBLE);

					// Levels 1, 2 and 3 set weak, medium and strong. Any other value leaves the
					// previous label, suggestion and bar unchanged while the block stays visible.
					// The span 5..6 colors only the single level character after the
					// five-character prefix "密码强度：".
					if (Tools.pswLevel(content) == 1) {
						SpannableString spannableString = new SpannableString(
								"密码强度：弱");
						spannableString.setSpan(
								new ForegroundColorSpan(Color.PSW_WEAK), 5, 6,
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						tv_level.setText(spannableString);
						pswToolsTextView.setText("（试试字母、数字、符号混搭）");
						pwdLevel.setPwdLevel(1);

					} else if (Tools.pswLevel(content) == 2) {
						SpannableString spannableString = new SpannableString(
								"密码强度：中");
						spannableString.setSpan(
								new ForegroundColorSpan(Color.PSW_MIDDLE), 5, 6,
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						tv_level.setText(spannableString);
						pswToolsTextView.setText("（试试字母、数字、符号混搭）");
						pwdLevel.setPwdLevel(2);

					} else if (Tools.pswLevel(content) == 3) {
						SpannableString spannableString = new SpannableString(
								"密码强度：强");
						spannableString.setSpan(
								new ForegroundColorSpan(Color.PSW_STRONG), 5, 6,
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						tv_level.setText(spannableString);
						// At the strong level the suggestion turns into a reminder to remember the
						// password.
						pswToolsTextView.setText("（请牢记您的密码）");
						pwdLevel.setPwdLevel(3);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		return relativeLayout;
	}

	private BtnLayout createBtnLayout(Context context) {
		BtnLayout btnLayout = new BtnLayout(context, getPX(30), Gravity.NO_GRAVITY);
		btnLayout.setVisible(true, false);
		btnLayout.setLeftText("修改密码");
		return btnLayout;
	}

	public void setButtonText(String text) {
		mBtnLayout.setLeftText(text);
	}

	public void setOnButtonClickListener(final onButtonClickListener listener) {
		mBtnLayout.setLeftButtonListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first failure with a toast: empty, fewer
				// than 6 characters, then spaces or quotes via Tools.hasSpaceOrQuote; "abc" hits
				// the length message. Only a password that passes every check reaches the
				// listener, and with a null listener the tap does nothing after validation.
				if (mInputLayout.getEditText().length() <= 0) {
					ToastUtils.show(getContext(), "密码不能为空");
				} else if (mInputLayout.getEditText().length() < 6) {
					ToastUtils.show(getContext(), "密码长度不能小于6位");
				} else if (Tools.hasSpaceOrQuote(mInputLayout.getText())) {
					ToastUtils.show(getContext(), "密码不能包含空格键、双引号、单引号");
				} else {
					if (listener != null){
						listener.onClick(mInputLayout.getText());
					}
				}
			}
		});
	}
}
