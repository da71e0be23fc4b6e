/*
 * Shows a tip naming the mobile number passed in the "mobile" extra. Cancel closes the screen, and
 * confirm opens the account upgrade screen and then closes this one.
 */
package com.elvano.sdk.platform.module.upgrade;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.upgrade.view.UpgradeBindedTipLayout;

public class UpgradeBindedTipsModel extends BaseModel {

	String mMobile;

	public UpgradeBindedTipsModel(SdkActivity sdkActivity, Intent intent) {
		mSdkActivity = sdkActivity;
		// If the extra is absent this is null and is passed as is to setTipMobile.
		mMobile = intent.getStringExtra("mobile");
		UpgradeBindedTipLayout layout = new UpgradeBindedTipLayout(mSdkActivity);
		layout.setTipMobile(mMobile);
		layout.setUpgradeCancelListener(mCancelListener);
		layout.setUpgradeConfirmListener(mConfirmListener);
		mSdkActivity.setContentView(layout);

	}

	private OnClickListener mCancelListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mSdkActivity.finish();
		}
	};

	private OnClickListener mConfirmListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The next screen is started before this activity finishes, so the flow moves on
			// rather than simply closing.
			UpgradeManager.getInstance().upgradeAccountUI(mSdkActivity);
			mSdkActivity.finish();
		}
	};

}
