/*
 * Sends three verification POSTs: one asks the server to text a code, one checks an account with
 * send_sms set, and one checks an entered code. Each call finishes its parameters with
 * Tools.completeRequest and answers through a ProgressRequestCallback bound to the context. It
 * toasts the server's description or a network message and reports to an OnRequestListener.
 * requestVerifyCode returns the device uuid it sent, and checkCaptcha expects that uuid or the
 * session id from checkAccount. One shared instance is created lazily by getInstance.
 */
package com.elvano.sdk.platform.module.base.sendcode;

import android.content.Context;
import android.text.TextUtils;

import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.platform.callback.ProgressRequestCallback;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.util.YZHttp;
import com.elvano.sdk.platform.module.base.MobileCodeKey;
import com.elvano.sdk.platform.module.base.response.BaseResponse;
import com.elvano.sdk.platform.module.regist.AccountStatus;
import com.elvano.sdk.platform.module.regist.CheckAccountResponse;

/**
 * 验证码发送管理类
 */
public final class SendCodeManager {

	private static SendCodeManager sManager;

	private SendCodeManager() {
	}

	/**
	 * Created on the first call and reused afterwards; the class keeps no state of its own.
	 */
	public static SendCodeManager getInstance() {
		if (sManager == null) {
			sManager = new SendCodeManager();
		}
		return sManager;
	}

	public void requestVerifyCode(final Context context, final String phone,
		final int type, final OnRequestListener<String> listener) {

		// The same device uuid goes in the request and, on success, back to the caller, which
		// later passes it to checkCaptcha with the entered code.
		final String uuid = Tools.getUuid(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phone);
		params.addBodyParameter("uuid", uuid);
		params.addBodyParameter("type", String.valueOf(type));
		Tools.completeRequest(params);
		LogUtils.e("https://sdk.example/V4s/sendCode" + params);
		new YZHttp().send(HttpRequest.HttpMethod.POST, "https://sdk.example/V4s/sendCode", params,
			new ProgressRequestCallback<BaseResponse>(context) {

				@Override
				public void onSuccess(BaseResponse result) {
					super.onSuccess(result);
					// A null result counts as a network failure and reports status 9. A non-null
					// result with no listener produces neither a toast nor a callback.
					if (result == null) {
						ToastUtils.show(context, "网络请求异常，请稍后再试");
						if (listener != null) {
							listener.onFailed(9);
						}
					} else if (listener != null)
						if (result.isSuccess()) {
							ToastUtils.show(context, "请求发送成功");
							if (listener != null) {
								listener.onSuccess(uuid);
							}
						} else {
							// On a server rejection, its description is shown and its status goes
							// to the one-argument onFailed, not the two-argument overload.
							ToastUtils.show(context, result.getDesc());
							if (listener != null) {
								listener.onFailed(result.getStatus());
							}

						}
				}
			});
	}

	public void checkAccount(final Context context, final String account,
		final OnRequestListener<AccountStatus> listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", account);
		// send_sms is fixed to "1" for every account check.
		params.addBodyParameter("send_sms", "1");
		Tools.completeRequest(params);

		new YZHttp().send(HttpRequest.HttpMethod.POST, "https://sdk.example/V4s/checkAccount",
			params, new ProgressRequestCallback<CheckAccountResponse>(context,
				"正在检测账号...") {

				@Override
				public void onSuccess(CheckAccountResponse result) {
					super.onSuccess(result);
					// A null result here only toasts; the listener gets no call.
					if (result == null) {
						ToastUtils.show(context, "网络请求异常，请稍后再试");
					} else if (listener != null) {
						if (result.isSuccess()) {
							ToastUtils.show(context, "请求发送成功");
							AccountStatus accountStatus = result
								.getAccountStatus();
							if (listener != null) {
								listener.onSuccess(accountStatus);
							}
						} else {
							ToastUtils.show(context, result.getDesc());
							if (listener != null) {
								listener.onFailed(result.getStatus());
							}

						}
					}
				}
			});
	}

	/**
	 * 验证验证码
	 * 
	 * @param captcha
	 *            验证码
	 */
	public void checkCaptcha(final Context context, final String mobile,
		final int type, String captcha, String uuid, String sessionId,
		final OnRequestListener<MobileCodeKey> listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("type", String.valueOf(type));
		params.addBodyParameter("code", captcha);
		params.addBodyParameter("version", "2.0");
		// 没有uuid时使用默认值
		if (TextUtils.isEmpty(uuid)) {
			uuid = "0";
		}
		// session_id is sent only when non-empty, so it goes out after an account check and not
		// after a plain send.
		if (!TextUtils.isEmpty(sessionId)) {
			params.addBodyParameter("session_id", sessionId);
		}
		// Added after the default above, so a null or empty uuid is sent as "0".
		params.addBodyParameter("uuid", uuid);

		Tools.completeRequest(params);
		LogUtils.e("https://sdk.example/V4s/checkCode");

		new YZHttp().send(HttpRequest.HttpMethod.POST, "https://sdk.example/V4s/checkCode", params,
			new ProgressRequestCallback<MobileCodeKeyResponse>(context) {

				@Override
				public void onSuccess(MobileCodeKeyResponse result) {
					super.onSuccess(result);
					// A null result only toasts. On success no toast is shown, and the
					// MobileCodeKey goes to the listener when one is given.
					if (result == null) {
						ToastUtils.show(context, "服务器返回数据异常");
					} else if (result.isSuccess()) {
						if (listener != null) {
							listener.onSuccess(result.getMobileCodeKey());
						}
					} else {
						ToastUtils.show(context, result.getDesc());
						if (listener != null) {
							listener.onFailed(result.getStatus());
						}
					}
				}
			});
	}
}
