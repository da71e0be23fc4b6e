/*
 * Screen where a guest picks an account name and password to upgrade to. The constructor shows
 * GuestUpgradeLayout and hooks up two listeners. The protocol link opens the register-protocol
 * page in a web view. The upgrade button first checks the password locally, then asks
 * RegistManager whether the name exists, and sends the upgrade request only when it does not.
 * Going back leads to UpgradeMobileModel.
 */
package com.elvano.sdk.platform.module.upgrade;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.UiManager;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;
import com.elvano.sdk.platform.module.regist.AccountStatus;
import com.elvano.sdk.platform.module.regist.RegistManager;
import com.elvano.sdk.platform.module.upgrade.view.GuestUpgradeLayout;

public class UpgradeAccountModel extends BaseModel {
	private GuestUpgradeLayout mLayout;
	private OnClickListener mProtocolListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			InitConfig initConfig = SdkConfig.getInstance().getRegisterProtocolConfig();
			// Without a protocol config the link click does nothing.
			if (initConfig == null) {
				return;
			}

			UiManager.getInstance().loadWeb(mSdkActivity, initConfig.getValue());
		}
	};
	private GuestUpgradeLayout.onUpgradeListener mUpgradeListener = new GuestUpgradeLayout.onUpgradeListener() {
		
		@Override
		public void onClick(final String name, final String password) {
			// The password is rejected before any network call, so a bad password never triggers
			// the account check.
			if(Tools.hasSpaceOrQuote(password)){
				ToastUtils.show(mSdkActivity,"密码不能包含空格键、双引号、单引号");
				return;
			}
			RegistManager.getInstance().checkAccount(mSdkActivity,  name, new OnRequestListener<AccountStatus>() {

				@Override
				public void onSuccess(AccountStatus status) {
					// The upgrade is sent only after the existence check comes back. An existing
					// name only shows a toast and the screen stays open.
					if(!status.isExist()){
						// This path passes an empty verification code with type "2", while the
						// captcha path passes a code with type "10".
						UpgradeManager.getInstance().upgradeRequest(mSdkActivity, name, password, "", "2");
					}else{
						ToastUtils.show(mSdkActivity,"账号已存在");
					}
				}
			});
			
		}
	};

	@Override
	protected String getBackModel() {
		return "com.elvano.sdk.platform.module.upgrade.UpgradeMobileModel";
	}

	public UpgradeAccountModel(SdkActivity sdkActivity, Intent intent) {
		mSdkActivity = sdkActivity;
		mLayout = new GuestUpgradeLayout(mSdkActivity);
		mSdkActivity.setContentView(mLayout);
		// Field initializers run before the constructor body, so both listeners exist by the time
		// they are attached here.
		mLayout.setOnProtocolListener(mProtocolListener);
		mLayout.setOnUpgradeListener(mUpgradeListener);
	}
}
