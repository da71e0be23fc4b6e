/*
 * Singleton that launches each screen of the forgot-password flow. It starts SdkActivity with a
 * "model" extra naming the model class to show, plus that step's data. It remembers which model
 * began the flow so the first screen can return to it. It also sends the new-password request and
 * opens the dialer for the support number on the unbind screen.
 */
package com.elvano.sdk.platform.module.forgot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.callback.ProgressRequestCallback;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.util.YZHttp;
import com.elvano.sdk.platform.module.base.response.BaseResponse;

public class ForgotManager {

	private static ForgotManager instance;
	/**
	 * Set only by forgotUI and read by ForgotAccountModel for back navigation; each new call
	 * overwrites it.
	 */
	private String mForgotFrom;

	private ForgotManager() {

	}

	/**
	 * Synchronized so concurrent first calls cannot create two instances.
	 */
	public static final synchronized ForgotManager getInstance() {
		if (instance == null) {
			instance = new ForgotManager();
		}
		return instance;
	}

	/**
	 * 忘记密码
	 * 
	 * @param context
	 * @param account
	 * @param model
	 */
	public void forgotUI(Context context, String account, String model) {
		mForgotFrom = model;
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra("account", account);
		intent.putExtra("model", ForgotAccountModel.class.getName());
		// Required because a Context that is not an Activity can only start an activity in a new
		// task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public String getForgotFrom() {
		return mForgotFrom;
	}

	/**
	 * 设置新密码
	 * 
	 * @param context
	 * @param mobile
	 * @param mobileKey
	 * @param sessionId
	 * @param backmodel
	 */
	public void forgotSetPwdUI(Context context, String mobile, String mobileKey, String sessionId, String backmodel) {
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra("model", ForgotSetPwdModel.class.getName());
		intent.putExtra("mobile", mobile);
		intent.putExtra("mobile_code_key", mobileKey);
		intent.putExtra("session_id", sessionId);
		intent.putExtra("back_model", backmodel);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 未绑定
	 * 
	 * @param activity
	 * @param account
	 */
	public void forgotNoBindUI(Activity activity, String account) {
		Intent intent = new Intent(activity, SdkActivity.class);
		intent.putExtra("model", ForgotUnbindModel.class.getName());
		intent.putExtra("account", account);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/**
	 * 忘记密码验证码
	 * 
	 * 
	 * @param activity
	 * @param account
	 * @param phone
	 */
	public void forgotCaptchaUI(Activity activity, String account, String phone) {
		Intent intent = new Intent(activity, SdkActivity.class);
		intent.putExtra("model", ForgotCaptchaModel.class.getName());
		intent.putExtra("mobile", account);
		intent.putExtra("account", phone);
		// ForgotSetPwdModel.getBackData also puts type 3, so returning to the captcha screen
		// repeats this value.
		intent.putExtra("type", 3);
		activity.startActivity(intent);
	}

	/**
	 * 修改密碼
	 * 
	 * @param activity
	 * @param mobile
	 * @param newpwd
	 * @param mobilecodekey
	 * @param sessionId
	 */
	public void setPwdRequest(final Activity activity, String mobile, String newpwd, String mobilecodekey, String sessionId) {
		// The mobile number doubles as the username. Only the MD5 hash of the new password is
		// sent, never the plain text.
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", mobile);
		params.addBodyParameter("mobile_code_key", mobilecodekey);
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("new_password", CryptUtils.getMD5(newpwd));
		params.addBodyParameter("session_id", sessionId);
		params.addBodyParameter("version", "2.0");
		// Called after all body parameters are set, so it works on the complete set before
		// sending.
		Tools.completeRequest(params);
		new YZHttp().send(HttpRequest.HttpMethod.POST, "https://sdk.platform.example/V4s/setNewPassword", params, new ProgressRequestCallback<BaseResponse>(activity) {
			@Override
			public void onSuccess(BaseResponse result) {
				super.onSuccess(result);
				if (result == null) {
					ToastUtils.show(activity, "服务器返回数据异常");
				} else {
					// Only a successful reply finishes the screen. A failed one shows the server's
					// description and leaves the form open for another try.
					if (result.isSuccess()) {
						ToastUtils.show(activity, "密码修改成功");
						activity.finish();
					} else {
						ToastUtils.show(activity, result.getDesc());
					}
				}
			}

		});
	}

	public void call(Activity activity, String phone) {
		// Example: "010-1234" becomes "0101234" before the tel: URI is built.
		String number = phone.replaceAll("-", "");// 手机号码有-需要去掉
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		if (!(activity instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		activity.startActivity(intent);
	}
}
