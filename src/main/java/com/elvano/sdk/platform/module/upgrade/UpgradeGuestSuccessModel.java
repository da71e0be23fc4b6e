/*
 * Shows the upgrade success screen with the account name from the "account" extra and closes the
 * activity when its finish button is clicked.
 */
package com.elvano.sdk.platform.module.upgrade;

import android.content.Intent;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.upgrade.view.UpgradeSuccessLayout;

public class UpgradeGuestSuccessModel extends BaseModel {

    public UpgradeGuestSuccessModel(SdkActivity sdkActivity, Intent intent) {
        mSdkActivity = sdkActivity;

		String upgradedAccount = intent.getStringExtra("account");
		UpgradeSuccessLayout layout = new UpgradeSuccessLayout(mSdkActivity);
		layout.setAccount(upgradedAccount);
		layout.setUpgradeFinishListener(listener);
		mSdkActivity.setContentView(layout);
	}

	/**
	 * This field is initialized before the constructor body runs, so it is already set when passed
	 * to setUpgradeFinishListener.
	 */
	UpgradeSuccessLayout.onUpgradeFinishListener listener = new UpgradeSuccessLayout.onUpgradeFinishListener() {

		public void onClick() {

			mSdkActivity.finish();
		}
	};

}
