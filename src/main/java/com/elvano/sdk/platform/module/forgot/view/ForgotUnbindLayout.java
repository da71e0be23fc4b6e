/*
 * Builds the screen shown when an account has no bound phone: a bold greeting, a message naming
 * the account, and a button labeled with a customer-service number. The message and the button
 * label stay empty until callers pass the account to setTipAccount and the number to setBtnCall.
 * Taps reach onCallListener through setCallListener. These setters use fields assigned in
 * createLayout, so they need it to have run first. Unlike the other layouts here that call
 * setEnableBack, this one leaves it untouched.
 */
package com.elvano.sdk.platform.module.forgot.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.view.BtnLayout;
import com.elvano.sdk.platform.common.view.SimpleLayout;
import com.elvano.sdk.platform.constant.Color;

public class ForgotUnbindLayout extends SimpleLayout {
	/**
	 * 客服电话按钮
	 */
	private BtnLayout mCallBtn;
	
	/**
	 * 正文
	 */
	private TextView mContentView;
	
	public ForgotUnbindLayout(Context context) {
		super(context);
	}

	@Override
	public View createLayout(Context context, String... extData) {
		TextView titleView = createTitleView(context);
		
		mContentView = createContentView(context);
		
		// The button label starts unset and is filled in only by setBtnCall.
		mCallBtn = new BtnLayout(context, getPX(50), Gravity.NO_GRAVITY);
		mCallBtn.setVisible(true, false);
		
		
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(titleView);
		linearLayout.addView(mContentView);
		linearLayout.addView(mCallBtn);
		return linearLayout;
	}
	
	/**
	 * 创建标题文本（"尊敬的玩家，您好"）
	 * 
	 * @param context Context对象
	 * @return {@link TextView}对象
	 */
	public TextView createTitleView(Context context) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = getPX(44);
		params.rightMargin = getPX(44);
		params.topMargin = getPX(50);
		
		TextView text = new TextView(context);
		text.setLayoutParams(params);
		text.setTextColor(Color.TEXT_DEFAULT);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(30));
		text.setText("尊敬的玩家，您好");
		text.setTypeface(Typeface.DEFAULT_BOLD);
		return text;
	}
	
	/**
	 * 创建正文（账号未绑定手机的提示）
	 * 
	 * @param context Context对象
	 * @return {@link TextView}对象
	 */
	public TextView createContentView(Context context) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = getPX(44);
		params.rightMargin = getPX(44);
		// The larger top margin separates the message from the bold greeting above it.
		params.topMargin = getPX(65);
		
		TextView text = new TextView(context);
		text.setLayoutParams(params);
		text.setTextColor(Color.TEXT_TIP);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(28));
		return text;
	}
	
	/**
	 * The account is inserted as is through %1$s; a null account is formatted as the text "null".
	 */
	public void setTipAccount(String account) {
		mContentView.setText(
				String.format("账号%1$s未绑定手机，您可以联系人工客服找回密码", account));
	}
	
	/**
	 * The number is only shown in the label; dialing is left to whatever onCallListener does.
	 */
	public void setBtnCall(String phone) {
		mCallBtn.setLeftText(String.format("客服电话：%1$s", phone));
	}
	
	/**
	 * Empty default callback, so a caller subclasses it and overrides onClick.
	 */
	public static class onCallListener {
		public void onClick() {}
	}
	
	public void setCallListener(final onCallListener listener) {
		mCallBtn.setLeftButtonListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener is allowed; taps are then ignored.
				if (listener != null) {
					listener.onClick();
				}
			}
		});
	}
}
