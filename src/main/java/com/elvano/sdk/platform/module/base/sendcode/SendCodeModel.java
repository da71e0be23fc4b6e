/*
 * Drives a verification-code screen for an activity. The constructor reads the phone number and
 * request type from the Intent and installs a SendCodeLayout as the content view. It wires the
 * layout's buttons to this model and requests a code at once when a number is present. Type 3 goes
 * through the account check and keeps the session id; other types use the plain send and keep the
 * returned uuid. Either success starts the button countdown, and a failure reported through
 * onFailed re-enables the button. Submitting a code calls verifyCaptcha, whose success hands the
 * MobileCodeKey to the subclass's onNextStep.
 */
package com.elvano.sdk.platform.module.base.sendcode;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.UiManager;
import com.elvano.sdk.platform.module.base.MobileCodeKey;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.regist.AccountStatus;

public abstract class SendCodeModel extends BaseModel {
	private SendCodeLayout mLayout;
	protected String mSessionId;
	protected String mPhone;
	private String mUuid;
	private int mType;

	public SendCodeModel(SdkActivity activity, Intent intent) {
		mSdkActivity = activity;
		mPhone = intent.getStringExtra("mobile");
		// A missing type extra gives -1, which takes the plain send path.
		mType = intent.getIntExtra("type", -1);
		mLayout = new SendCodeLayout(activity);
		mSdkActivity.setContentView(mLayout);
		// The listener fields are already set here because field initializers run before the
		// constructor body, even when declared further down.
		mLayout.setOnRequestListener(mRequestListener);
		mLayout.setOnNextListener(mOnNextClickListener);
		mLayout.setOnProtocolListener(mProtocolListener);
		// With no phone number no code is sent until the send button is tapped, and that tap sends
		// whatever mPhone holds then.
		if (!TextUtils.isEmpty(mPhone)) {
			requestVerifyCode(mPhone);
		}
	}

	private View.OnClickListener mProtocolListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			InitConfig config = SdkConfig.getInstance()
				.getRegisterProtocolConfig();
			// With no protocol configured, the tap does nothing.
			if (config != null) {
				UiManager.getInstance().loadWeb(mSdkActivity, config.getValue());
			}
		}
	};

	protected void showProtocol(boolean visibility) {
		mLayout.setVisibility(visibility);
		// Also passes null in place of the protocol listener installed by the constructor.
		mLayout.setOnProtocolListener(null);
	}

	public void setBtnText(String text){
		mLayout.setBtnText(text);
	}

	public void setTipText(String text, int start, int end) {
		mLayout.setTipText(text, start, end);
	}

	public void setEnableBack(boolean enableBack) {
		mLayout.setEnableBack(enableBack);
	}

	private View.OnClickListener mRequestListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Always requests for mPhone, not for an account passed to an earlier
			// requestVerifyCode call.
			requestVerifyCode(mPhone);
		}
	};

	/**
	 * 请求验证码
	 */
	public void requestVerifyCode(String account) {
		// 发起请求
		SendCodeManager manager = SendCodeManager.getInstance();
		// type 3 先检测账号再发送短信
		if (mType != 3) {

			// The returned uuid is stored for verifyCaptcha, and mSessionId is left as it was.
			manager.requestVerifyCode(mSdkActivity, account, mType,
				new OnRequestListener<String>() {

					@Override
					public void onSuccess(String uuid) {
						mUuid = uuid;
						mLayout.setButtonStyle(SendCodeLayout.STYLE_WAITING);
					}

					@Override
					public void onFailed(int status) {
						mLayout.setButtonStyle(SendCodeLayout.STYLE_IDLE);
					}

				});
		} else {
			manager.checkAccount(mSdkActivity, account,
				new OnRequestListener<AccountStatus>() {

					@Override
					public void onSuccess(AccountStatus status) {
						// Keeps the session id for verifyCaptcha; mUuid is not set on this path,
						// so checkCaptcha sends "0" unless it was set earlier.
						mSessionId = status.getSessionId();
						mLayout.setButtonStyle(SendCodeLayout.STYLE_WAITING);
					}

					@Override
					public void onFailed(int status) {
						// A failed check re-enables the send button so the user can retry.
						mLayout.setButtonStyle(SendCodeLayout.STYLE_IDLE);
					}

					@Override
					public void onFailed(int status, String desc) {
						mLayout.setButtonStyle(SendCodeLayout.STYLE_IDLE);
					}
				});
		}
	}

	private SendCodeLayout.OnNextClickListener mOnNextClickListener = new SendCodeLayout.OnNextClickListener() {

		@Override
		public void onClick(String text) {
			verifyCaptcha(text);
		}
	};

	/**
	 * 验证验证码，验证成功后调用onNextStep()
	 * 
	 * @param captcha
	 *            填写的验证码
	 */
	public void verifyCaptcha(String captcha) {
		// Sends both mUuid and mSessionId; the flow that ran leaves the other unset, and
		// checkCaptcha fills it with "0" or omits it. Only onSuccess is overridden, so a failure
		// ends with the manager's toast and onNextStep is not called.
		SendCodeManager.getInstance().checkCaptcha(mSdkActivity, mPhone, mType, captcha, mUuid,
			mSessionId, new OnRequestListener<MobileCodeKey>() {

				@Override
				public void onSuccess(MobileCodeKey msg) {
					onNextStep(msg);
				}
			});
	}

	/**
	 * 在onSuccess 回调中调用的方法，如果请求失败则不用调用
	 */
	public abstract void onNextStep(MobileCodeKey msg);
}
