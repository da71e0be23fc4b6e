/*
 * Collects a phone number for the upgrade by stacking a tip line, a phone input with a "+86" label
 * and a delete button, a next button and a bottom text link. createLayout assigns every field, so
 * the text and listener setters work only after it has built the views. The next button validates
 * the number and passes it to onNextClickListener. The bottom text view is a separate tap target
 * whose label setEnableBottom switches on or off.
 */
package com.elvano.sdk.platform.module.upgrade.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.view.BtnLayout;
import com.elvano.sdk.platform.common.view.InputLayout;
import com.elvano.sdk.platform.common.view.SimpleLayout;
import com.elvano.sdk.platform.constant.Color;

/**
 * 升级游戏帐号主界面
 * 
 */
public class UpgradeMobileLayout extends SimpleLayout {

	private InputLayout mInputLayout;
	private BtnLayout mBtnLayout;
	private TextView mTipView;
	private TextView mNormalRegister;

	public UpgradeMobileLayout(Context context) {
		super(context);
	}

	@Override
	public View createLayout(Context context, String... extData) {
		mTipView = createTipText(context);
		mInputLayout = new InputLayout(context, 0, 1);
		mInputLayout.addTextView(context, "+86");
		mInputLayout.setHint("请输入手机号码");
		mInputLayout.setMobile(true);
		mInputLayout.addDeleteView(context);
		mInputLayout.setInputType(InputType.TYPE_CLASS_PHONE);

		mBtnLayout = createBtnLayout(context);
		mNormalRegister = createBottomLayout(context);

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(mTipView);
		linearLayout.addView(mInputLayout);
		linearLayout.addView(mBtnLayout);
		linearLayout.addView(mNormalRegister);
		return linearLayout;
	}

	public void setEditText(String content) {
		mInputLayout.setEditText(content);
	}

	private TextView createTipText(Context context) {
		TextView tipView = new TextView(context);
		tipView.setTextColor(Color.TEXT_DEFAULT);
		tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(30));
		tipView.setGravity(Gravity.CENTER_VERTICAL);
		// Weight 1 with a WRAP_CONTENT height lets this tip take a share of any spare height in
		// the column; the bottom text view uses the same weight.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		params.leftMargin = getPX(44);
		params.rightMargin = getPX(44);
		tipView.setLayoutParams(params);
		return tipView;
	}
	/**
	 * The tip line is blank until this is called.
	 */
	public void setTipText(String content){
		mTipView.setText(content);
	}

	private BtnLayout createBtnLayout(Context context) {
		BtnLayout layout = new BtnLayout(context, 0, Gravity.NO_GRAVITY, 1);
		layout.setLeftText("下一步");
		layout.setVisible(true, false);
		return layout;
	}

	/**
	 * 下一步回调接口
	 * 
	 */
	public interface onNextClickListener {
		void onClick(String phoneNumber);
	}

	private TextView createBottomLayout(Context context) {
		TextView tip = new TextView(context);
		tip.setText("");
		tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(30));
		tip.setTextColor(Color.TEXT_DEFAULT);
		tip.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		tip.setLayoutParams(params);
		tip.setGravity(Gravity.CENTER_HORIZONTAL);
		return tip;
	}

	/**
	 * Disabling only clears the label; any listener set through setOnNormalRegisterListener stays
	 * attached.
	 */
	public void setEnableBottom(boolean isEnabled) {
		if (!isEnabled) {
			mNormalRegister.setText("");
		} else {
			mNormalRegister.setText("升级为游族账号");
		}
	}

	/**
	 * With a null listener, no handler is attached to the next button here and no validation is
	 * wired up. The checks run in order, empty input first and then Tools.isPhone, and only text
	 * that passes both reaches the callback unchanged.
	 */
	public void setOnNextClickListener(final onNextClickListener listener) {
		if (listener != null) {
			mBtnLayout.setLeftButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String phoneNumber = mInputLayout.getText();
					if (TextUtils.isEmpty(phoneNumber)) {
						ToastUtils.show(getContext(), "请输入手机号码");
						return;
					}
					if (!Tools.isPhone(phoneNumber)) {
						ToastUtils.show(getContext(), "请输入正确的手机号码");
						return;
					}
					listener.onClick(phoneNumber);
				}
			});
		}
	}
	
	public void setOnNormalRegisterListener(View.OnClickListener listener) {
		// The listener is registered on the bottom text view whatever its current label.
		mNormalRegister.setOnClickListener(listener);
	}

}
