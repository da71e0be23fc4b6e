/*
 * Verification-code step of the upgrade flow, built on SendCodeModel for sending and entering the
 * code. Once a code key is obtained, onNextStep chooses one of three follow-ups from the static
 * UpgradeManager.mUpgradeType: setting a new password, binding the phone, or upgrading to a phone
 * account. Going back returns to UpgradeMobileModel with the phone number.
 */
package com.elvano.sdk.platform.module.upgrade;

import android.content.Intent;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.base.MobileCodeKey;
import com.elvano.sdk.platform.module.base.sendcode.SendCodeModel;
import com.elvano.sdk.platform.module.forgot.ForgotManager;

public class UpgradeCaptchaModel extends SendCodeModel {
	public UpgradeCaptchaModel(SdkActivity sdkActivity, Intent intent) {
		super(sdkActivity, intent);
		setBtnText("下一步");
		setEnableBack(true);
		// The prefix before %1$s is nine characters, so the span 9 to length+9 covers just the
		// number. An 11-digit phone gives 9 to 20.
		setTipText(String.format("正在验证手机账号：%1$s", mPhone), 9, mPhone.length() + 9);
	}

	@Override
	public void onNextStep(MobileCodeKey codeKey) {
		if (UpgradeManager.mUpgradeType == UpgradeManager.TYPE_MOBILE) { // 忘记密码

			// This class's own name is passed as the back target, so leaving the password screen
			// returns here.
			ForgotManager.getInstance().forgotSetPwdUI(mSdkActivity, mPhone, codeKey.getMobileCodeKey(), mSessionId, "com.elvano.sdk.platform.module.upgrade.UpgradeCaptchaModel");
		} else if (UpgradeManager.mUpgradeType == UpgradeManager.TYPE_ACCOUNT) {// 绑定手机号

			UpgradeManager.getInstance().upgradeBindRequest(mSdkActivity, mPhone, codeKey.getMobileCodeKey());
		} else if (UpgradeManager.mUpgradeType == UpgradeManager.TYPE_GUEST) {// 手机号账号

			UpgradeManager.getInstance().upgradeRequest(mSdkActivity, mPhone, "", codeKey.getMobileCodeKey(), "10");
		}
		// Runs after every branch, so the screen closes even when mUpgradeType matches none of the
		// three types.
		mSdkActivity.finish();
	}

	@Override
	protected String getBackModel() {
		return "com.elvano.sdk.platform.module.upgrade.UpgradeMobileModel";
	}

	@Override
	protected Intent getBackData() {
		// The phone goes back under "mobile" so the previous screen gets the same number.
		Intent intent = new Intent(mSdkActivity, SdkActivity.class);
		intent.putExtra("mobile", mPhone);
		return intent;
	}

}
