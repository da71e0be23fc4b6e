/*
 * Screen for accounts with no bound phone. It shows the account and a support phone button, which
 * opens the dialer through ForgotManager.call and closes this screen. The number comes from the
 * SDK config when that has a non-empty value, and otherwise from the built-in default.
 */
package com.elvano.sdk.platform.module.forgot;

import android.content.Intent;
import android.text.TextUtils;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.forgot.view.ForgotUnbindLayout;

public class ForgotUnbindModel extends BaseModel {

	private String mAccount;
	/**
	 * Default used only when the config entry is missing or its value is empty.
	 */
	private String mKfTel = "4000000000";

	public ForgotUnbindModel(SdkActivity activity, Intent intent) {
		mSdkActivity = activity;
		mAccount = intent.getStringExtra("account");
		InitConfig data = SdkConfig.getInstance().getKfTelConfig();
		ForgotUnbindLayout layout = new ForgotUnbindLayout(activity);
		// Both the null check and the empty check must pass before the config value replaces the
		// default.
		if (data != null && !TextUtils.isEmpty(data.getValue())) {
			mKfTel = data.getValue();
		}
		layout.setTipAccount(mAccount);
		layout.setBtnCall(mKfTel);
		mSdkActivity.setContentView(layout);

		layout.setCallListener(listener);
	}

	ForgotUnbindLayout.onCallListener listener = new ForgotUnbindLayout.onCallListener() {

		@Override
		public void onClick() {
			ForgotManager.getInstance().call(mSdkActivity, mKfTel);
			// Finishing right after starting the dialer removes this screen, so leaving the dialer
			// does not show it again.
			mSdkActivity.finish();
		}
	};
}
