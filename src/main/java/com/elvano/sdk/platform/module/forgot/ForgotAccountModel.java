/*
 * First screen of the forgot-password flow. It shows the account field, checks the input locally,
 * then asks RegistManager whether the account exists and has a bound phone. A missing account only
 * shows a toast. An unbound account moves to the unbind screen and a bound one to the captcha
 * screen, and both of those paths finish this activity. Back navigation returns to the model that
 * ForgotManager.forgotUI recorded and passes the account back.
 */
package com.elvano.sdk.platform.module.forgot;

import android.content.Intent;
import android.text.TextUtils;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;
import com.elvano.sdk.platform.module.forgot.view.ForgotAccountLayout;
import com.elvano.sdk.platform.module.regist.AccountStatus;
import com.elvano.sdk.platform.module.regist.RegistManager;

public class ForgotAccountModel extends BaseModel {

	/**
	 * Account passed in by forgotUI. It prefills the field and is handed back on return; later
	 * typing does not update it.
	 */
	private String mAccount;

	public ForgotAccountModel(SdkActivity activity, Intent intent) {
		mSdkActivity = activity;
		mAccount = intent.getStringExtra("account");
		ForgotAccountLayout layout = new ForgotAccountLayout(activity);
		layout.setEditText(mAccount);
		mSdkActivity.setContentView(layout);

		// 检测账号
		layout.setCheckAccountListener(checkAccountListener);
	}

	/**
	 * Field initializers run before the constructor body, so this listener is already set when the
	 * constructor registers it.
	 */
	ForgotAccountLayout.CheckAccountListener checkAccountListener = new ForgotAccountLayout.CheckAccountListener() {
		@Override
		public void onClick(final String account) {
			if (TextUtils.isEmpty(account)) {
				ToastUtils.show(mSdkActivity, "请输入用户名");
			} else if (!Tools.isLegitimate(account)) {
				ToastUtils.show(mSdkActivity, "账号只能是文字和数字组合");
			} else {
				// Only input that passes both local checks reaches the network, and routing
				// happens in the asynchronous onSuccess.
				RegistManager.getInstance().checkAccount(mSdkActivity, account, new OnRequestListener<AccountStatus>() {
					@Override
					public void onSuccess(AccountStatus status) {
						if (!status.isExist()) {
							ToastUtils.show(mSdkActivity, "账号不存在");
						} else if (!status.hasBind()) {// 未绑定
							ForgotManager.getInstance().forgotNoBindUI(mSdkActivity, account);
							mSdkActivity.finish();
						} else {
							// Bound accounts carry the account and the server's bound mobile on to
							// the captcha screen.
							ForgotManager.getInstance().forgotCaptchaUI(mSdkActivity, account, status.getMobile());
							mSdkActivity.finish();
						}
					}
				});
			}

		}
	};

	@Override
	protected String getBackModel() {
		// The model that started the flow through forgotUI; it is null if forgotUI has not run in
		// this process.
		return ForgotManager.getInstance().getForgotFrom();
	}

	@Override
	protected Intent getBackData() {
		Intent data = new Intent(mSdkActivity, SdkActivity.class);
		data.putExtra("account", mAccount);
		return data;
	}
}
