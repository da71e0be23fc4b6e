/*
 * Captcha step for accounts with a bound phone. It reuses SendCodeModel's code sending, and once a
 * code is verified it opens the set-password screen with the phone, code key and session id, then
 * finishes. Back returns to the account screen.
 */
package com.elvano.sdk.platform.module.forgot;

import android.content.Intent;
import android.text.TextUtils;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.base.MobileCodeKey;
import com.elvano.sdk.platform.module.base.sendcode.SendCodeModel;

public class ForgotCaptchaModel extends SendCodeModel {

	public ForgotCaptchaModel(SdkActivity activity, Intent intent) {
		super(activity, intent);
		String account = intent.getStringExtra("account");
		setBtnText("下一步");
		setEnableBack(true);
		showProtocol(false);
		// With no account extra, the tip falls back to mPhone so it still names a number.
		if (TextUtils.isEmpty(account)) {
			// 强制是手机号码
			account = mPhone;
		}
		// The fixed prefix is 7 characters, so the span starts at 7 and covers the inserted text;
		// for an 11-digit number it runs from 7 to 18.
		setTipText(String.format("请验证绑定手机%1$s", account), 7, account.length() + 7);
		mSdkActivity = activity;
	}

	@Override
	public void onNextStep(MobileCodeKey mobileCodeKey) {
		// Passing this class name as back_model makes the set-password screen return here.
		ForgotManager.getInstance().forgotSetPwdUI(mSdkActivity, mPhone, mobileCodeKey.getMobileCodeKey(), mSessionId, ForgotCaptchaModel.class.getName());
		mSdkActivity.finish();
	}

	@Override
	protected String getBackModel() {
		return ForgotAccountModel.class.getName();
	}

	@Override
	protected Intent getBackData() {
		Intent data = new Intent(mSdkActivity, SdkActivity.class);
		data.putExtra("account", mPhone);
		return data;
	}
}
