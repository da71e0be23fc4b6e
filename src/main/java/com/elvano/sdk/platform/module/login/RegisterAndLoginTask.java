/*
 * Creates a guest account and logs it in as one chained flow. registerAndLogin posts a
 * registration request, saves the returned user through SDCardUtils, then posts a guest login with
 * that user's username and password. One LoadingDialog, held in mDialog, covers both requests and
 * has its text swapped between steps. On login success the session is saved through LoginManager,
 * the hosting SdkActivity is finished and an AuthInfo flagged as guest goes to the
 * AccountCallback. Failures go to the same callback unless LoginManager's re-register handling
 * takes them.
 */
package com.elvano.sdk.platform.module.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.elvano.android.framework.exception.DbException;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.callback.AccountCallback;
import com.elvano.sdk.platform.callback.AuthInfo;
import com.elvano.sdk.platform.common.LoadingDialog;
import com.elvano.sdk.platform.common.util.LoginSuccessTips;
import com.elvano.sdk.platform.common.util.SDCardUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.util.YZHttp;
import com.elvano.sdk.platform.constant.Errors;
import com.elvano.sdk.platform.module.base.User;
import com.elvano.sdk.platform.module.base.response.Session;
import com.elvano.sdk.platform.module.base.response.SessionResponse;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;
import com.elvano.sdk.platform.module.notice.NoticeManager;
import com.elvano.sdk.platform.module.regist.RegistResponse;

public class RegisterAndLoginTask {

	/**
	 * Reused across registration and login, and only created when the context is an Activity.
	 */
	private LoadingDialog mDialog;
	private Context mContext;
	/**
	 * 游客自动登录
	 *
	 * @param context
	 * @param callback
	 */
	public void registerAndLogin(final Context context,
			final AccountCallback callback) {
		// Stored first because showDialog and dismissDialog read mContext rather than the
		// parameter.
		mContext = context;
		registerGuestAccount(context, new OnRequestListener<User>() {

			@Override
			public void onSuccess(User user) {

				// The user is saved before the login call, so the registered credentials persist
				// even if login then fails.
				SDCardUtils.save(context, user);
				guestLoginRequest(context, user, callback);
			}

			@Override
			public void onFailed(int errorCode, String errorMsg) {
				// This failure path covers both a rejected registration and a network error. It is
				// the only place the registering dialog is dismissed, since registerGuestAccount
				// itself never dismisses it.
				super.onFailed(errorCode);
				dismissDialog();
				if(callback != null){
					callback.onLoginFailed(errorCode, errorMsg);
				}
			}

		});
	}

	private void registerGuestAccount(final Context context,
			final OnRequestListener<User> listener) {
		showDialog("正在注册...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "6");
		params.addBodyParameter("device_id", Tools.getDeviceId(context));

		String channelId = SdkManager.getInstance().getConfig().getChannel();
		if (!TextUtils.isEmpty(channelId)) {
			params.addBodyParameter("channel_id", channelId);
		}

		Tools.completeRequest(params);
		YZHttp http = new YZHttp();
		RequestCallBack<RegistResponse> handler = new RequestCallBack<RegistResponse>() {

			@Override
			public void onSuccess(RegistResponse response) {
				super.onSuccess(response);
				// There are three outcomes. A null body and a server rejection both report
				// Errors.DATA, the first with a fixed message and the second with the server
				// description. Only isSuccess hands the user on.
				if (response == null) {
					ToastUtils.show(context, "服务器返回数据异常");
					if (listener != null) {
						listener.onFailed(Errors.DATA, "服务器返回数据异常");
					}
				} else if (response.isSuccess()) {
					// The dialog stays up on success so guestLoginRequest can reuse it with new
					// text.
					if (listener != null) {
						listener.onSuccess(response.getUser());
					}
				} else {
					ToastUtils.show(context, response.getDesc());
					if (listener != null) {
						listener.onFailed(Errors.DATA, response.getDesc());
					}
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);

				if (listener != null) {
					listener.onFailed(Errors.NETWORK, msg);
				}
			}
		};
		http.send(HttpRequest.HttpMethod.POST, "https://sdk.example/V4s/register", params, handler);
	}

	private void guestLoginRequest(final Context context, final User user,
			final AccountCallback callback) {

		// If the registering dialog is still showing, this call only changes its text and does not
		// open a second dialog.
		showDialog("正在登录...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", user.getUsername());
		params.addBodyParameter("password", user.getPassword());
		params.addBodyParameter("os", Tools.getAndroidVersion());
		String channelId = SdkManager.getInstance().getConfig().getChannel();
		if (!TextUtils.isEmpty(channelId)) {
			params.addBodyParameter("channel_id", channelId);
		}

		Tools.completeRequest(params);
		YZHttp http = new YZHttp();
		RequestCallBack<SessionResponse> handler = new RequestCallBack<SessionResponse>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				dismissDialog();
				if (callback != null)
					callback.onLoginFailed(Errors.NETWORK,
							Tools.getExceptionMsg(error));
			}

			@Override
			public void onCancelled() {
				// Cancellation only closes the dialog, and the callback is not told.
				super.onCancelled();
				dismissDialog();
			}

			@Override
			public void onSuccess(SessionResponse response) {
				super.onSuccess(response);

				dismissDialog();
				// Success needs both a body and isSuccess. The account is saved before the
				// activity is finished and the callback is told, so a DbException thrown in this
				// block skips the remaining steps and reports code -1.
				if (response != null && response.isSuccess()) {
					Session session = response.getSession();
					try {
						LoginManager.getInstance().saveAccount(session, user,
								true);
						NoticeManager.getInstance().initNewConfig(context);
						LoginManager.getInstance().setFlag(context, false);

						if (context instanceof SdkActivity) {
							((SdkActivity) context).finish();
						}
						if (callback != null) {
							AuthInfo info = new AuthInfo(session.getToken(),
									session.getUuid());
							info.setGuest(true);
							callback.onLoginSuccess(info);
						}
					} catch (DbException e) {
						if (callback != null)
							callback.onLoginFailed(-1, "DbException");
					}
				} else {
					// reRegisterIfAccountMissing may receive a null response here. When it returns
					// true it has taken over the failure, and the callback is not called.
					boolean isHandled = LoginManager.getInstance()
							.reRegisterIfAccountMissing(context, callback,
									response);
					if (callback != null && !isHandled)
						callback.onLoginFailed(Errors.DATA,
								response != null ? response.getDesc() : null);
				}

				// Runs after either branch whenever a session came back, even on failure. The
				// success branch may already have finished the activity, hence the isFinishing
				// check. The success tip shows only when executeAction returns false and the
				// response succeeded. A failed response that carries a session still runs its
				// action but never shows the tip.
				if (response != null
						&& response.getSession() != null) {
					if (context instanceof SdkActivity) {
						if (!((SdkActivity) context).isFinishing()) {
							((SdkActivity) context).finish();
						}
					}
					if (!LoginManager.getInstance()
							.executeAction(
									context,
									response.getSession()
											.getAction(), true)
							&& response.isSuccess()) {

						LoginSuccessTips.getInstance().show(
								context,
								user.getUsername(),
								response.getSession()
										.getType());
					}
				}
			}
		};
		http.send(HttpRequest.HttpMethod.POST, "https://sdk.example/V4s/tLogin", params, handler);
	}

	private void showDialog(String loadingText) {
		// Non-Activity contexts get no dialog at all. A dialog already showing is relabelled.
		// Otherwise a new non-cancelable one is built and shown only if the activity is not
		// finishing.
		if (mContext instanceof Activity) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.setText(loadingText);
			} else {

				mDialog = new LoadingDialog((Activity) mContext);
				mDialog.setCancelable(false);
				mDialog.setText(loadingText);
				Activity activity = (Activity) mContext;
				if (!activity.isFinishing()) {
					mDialog.show();
				}
			}
		}
	}

	/**
	 * Skips dismissal while the activity is finishing and swallows any exception, so callers can
	 * use it on every exit path without guarding.
	 */
	protected void dismissDialog() {
		try {
			if (mContext instanceof Activity) {
				Activity activity = (Activity) mContext;
				if (activity != null && !activity.isFinishing()
						&& mDialog != null && mDialog.isShowing())
					mDialog.dismiss();
			}

		} catch (Exception e) {

		}
	}
}
