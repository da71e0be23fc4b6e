/*
 * Asks a guest whether to upgrade. Cancel closes the screen, and confirm opens the mobile upgrade
 * screen with TYPE_GUEST and then closes this one. In UpgradeCaptchaModel, TYPE_GUEST leads to
 * upgradeRequest with type "10" and no password.
 */
package com.elvano.sdk.platform.module.upgrade;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.upgrade.view.GuestUpgradeTipLayout;

public class UpgradeGuestTipsModel extends BaseModel {


	public UpgradeGuestTipsModel(SdkActivity sdkActivity, Intent intent) {
		mSdkActivity = sdkActivity;

		GuestUpgradeTipLayout layout = new GuestUpgradeTipLayout(mSdkActivity);
		layout.setUpgradeCancelListener(mCancelListener);
		layout.setUpgradeConfirmListener(mConfirmListener);
		mSdkActivity.setContentView(layout);

	}



	/**
	 * Cancel only finishes the activity and starts no other screen.
	 */
	private OnClickListener mCancelListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mSdkActivity.finish();
		}
	};

	private OnClickListener mConfirmListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// TYPE_GUEST selects the mobile-number account path in the captcha step.
			UpgradeManager.getInstance().upgradeMobileUI(mSdkActivity, UpgradeManager.TYPE_GUEST);
			// Finishing after starting the next screen keeps this tip screen out of the back path.
			mSdkActivity.finish();
		}
	};

}
