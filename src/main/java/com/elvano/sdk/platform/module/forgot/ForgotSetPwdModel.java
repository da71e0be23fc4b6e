/*
 * Final step of the flow. It reads the phone, code key, session id and back target from the
 * intent, shows the new-password form and submits it through ForgotManager.setPwdRequest. Back
 * goes to the model named in back_model with the phone and type 3, matching the extras the captcha
 * screen was opened with.
 */
package com.elvano.sdk.platform.module.forgot;

import android.content.Intent;
import android.text.TextUtils;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.forgot.view.ForgotSetPwdLayout;

public class ForgotSetPwdModel extends BaseModel {

	private String mMobile;
	private String mMobileCodeKey;
	private String mSessionId;
	/**
	 * Class name of the previous model; ForgotCaptchaModel.onNextStep sets it to its own name.
	 */
	private String mBackModel;

	public ForgotSetPwdModel(SdkActivity activity, Intent intent) {
		mSdkActivity = activity;
		mMobile = intent.getStringExtra("mobile");
		mBackModel = intent.getStringExtra("back_model");
		mMobileCodeKey = intent.getStringExtra("mobile_code_key");
		mSessionId = intent.getStringExtra("session_id");
		ForgotSetPwdLayout layout = new ForgotSetPwdLayout(activity);
		layout.setTipMobile(mMobile);
		layout.setOnButtonClickListener(listener);
		mSdkActivity.setContentView(layout);

	}

	/**
	 * Initialized before the constructor body runs, so it is non-null when registered.
	 */
	ForgotSetPwdLayout.onButtonClickListener listener = new ForgotSetPwdLayout.onButtonClickListener() {

		@Override
		public void onClick(String newpwd) {
			// With no session id the request is not sent, and the user is told to go back and get
			// a new code.
			if (TextUtils.isEmpty(mSessionId)) {
				ToastUtils.show(mSdkActivity, "参数有误，请返回重新获取验证码");
			} else {
				ForgotManager.getInstance().setPwdRequest(mSdkActivity, mMobile, newpwd, mMobileCodeKey, mSessionId);
			}
		}
	};

	@Override
	protected String getBackModel() {
		return mBackModel;
	}

	@Override
	protected Intent getBackData() {
		Intent data = new Intent(mSdkActivity, SdkActivity.class);
		data.putExtra("mobile", mMobile);
		data.putExtra("type", 3);
		return data;
	}
}
