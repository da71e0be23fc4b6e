/*
 * Lazily created singleton that opens each registration screen and sends the registration and
 * check requests. Screens are opened by starting SdkActivity with a model extra naming the model
 * class to show, plus a mobile extra where needed. The only shared state is the origin model
 * recorded by registMobileUI. RegistMobileModel later reads it to decide whether back is allowed
 * and where it leads. Every request callback shows a toast on a null or failed response and acts
 * only on success.
 */
package com.elvano.sdk.platform.module.regist;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.callback.ProgressRequestCallback;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.util.YZHttp;
import com.elvano.sdk.platform.module.UiManager;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;

public final class RegistManager {

    private static RegistManager instance;

    /**
     * Origin model for mobile registration. It stays null until registMobileUI runs, then keeps
     * its last value for the life of the singleton.
     */
    private String mMobileFrom;

    private RegistManager() {

    }

    /**
     * Synchronized so that two threads making the first call cannot create two instances.
     */
    public static synchronized RegistManager getInstance() {
        if (instance == null) {
            instance = new RegistManager();
        }

        return instance;
    }

    /**
     * 普通用户注册UI
     */
    public void registAccountUI(Context context) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", RegistAccountModel.class.getName());
        // NEW_TASK lets a non-Activity context, such as an application context, start the screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 手机账号注册
     */
    public void registMobileUI(Context context, String mobile, String fromModel) {
        // Recorded before the screen starts because RegistMobileModel reads it in its constructor.
        mMobileFrom = fromModel;
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", RegistMobileModel.class.getName());
        intent.putExtra("mobile", mobile);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 手机账号注册，输入验证码
     */
    public void registCaptchaUI(Context context, String mobile) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", RegistCaptchaModel.class.getName());
        intent.putExtra("mobile", mobile);
        intent.putExtra("type", 1);
        context.startActivity(intent);
    }

    public String getMobileFrom() {
        return mMobileFrom;
    }

    /**
     * Registers a phone with no password, proving ownership by the code key. Type 10 distinguishes
     * it from the username registration's type 2.
     */
    public void registerMobileRequest(final Context context, String phone, String codeKey) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", phone);
        params.addBodyParameter("type", "10");
        params.addBodyParameter("mobile_code_key", codeKey);
        params.addBodyParameter("device_id", Tools.getDeviceId(context));

        // The channel id is added only when configured, matching the username registration.
        String channelId = SdkManager.getInstance().getConfig().getChannel();
        if (!TextUtils.isEmpty(channelId)) {
            params.addBodyParameter("channel_id", channelId);
        }

        Tools.completeRequest(params);

        new YZHttp().send(HttpRequest.HttpMethod.POST, "https://sdk.provider.example/V4s/register", params,
                new ProgressRequestCallback<RegistResponse>(context, "正在注册...") {

                    @Override
                    public void onSuccess(RegistResponse response) {
                        super.onSuccess(response);

                        if (response == null) {
                            ToastUtils.show(context, "服务器返回数据异常");
                        } else if (response.isSuccess()) {
                            // The user never chose a password, so login uses the username and
                            // password the server returns in the response.
                            UiManager.getInstance().loginRequest(context, response.getUser().getUsername(),
                                    response.getUser().getPassword(), true);
                        } else {
                            ToastUtils.show(context, response.getDesc());
                        }
                    }

                });

    }

    /**
     * 检测账号合法性
     */
    public void checkAccount(final Context context, String account, final OnRequestListener<AccountStatus> listener) {

        // Sends only the username. On success the listener, if non-null, gets the parsed
        // AccountStatus; on failure it is never called, so the caller's flow stops after the
        // toast.
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("username", account);
        Tools.completeRequest(requestParams);

        new YZHttp().send(HttpRequest.HttpMethod.POST, "https://sdk.provider.example/V4s/checkAccount", requestParams,
                new ProgressRequestCallback<CheckAccountResponse>(context, "正在检测账号...") {

                    @Override
                    public void onSuccess(CheckAccountResponse response) {
                        super.onSuccess(response);

                        if (response == null) {
                            ToastUtils.show(context, "服务器返回数据异常");
                        } else if (response.isSuccess()) {
                            AccountStatus accountStatus = response.getAccountStatus();

                            if (listener != null) {
                                listener.onSuccess(accountStatus);
                            }
                        } else {
                            ToastUtils.show(context, response.getDesc());
                        }
                    }

                });
    }

    /**
     * 检测手机号合法性
     */
    public void checkMobile(final Context context, String mobile, final OnRequestListener<AccountStatus> listener) {

        RequestParams requestParams = new RequestParams();
        // Unlike checkAccount, this sends the mobile number plus the OS version and device id to a
        // separate endpoint, but parses the same response type.
        requestParams.addBodyParameter("mobile", mobile);
        requestParams.addBodyParameter("os", Tools.getAndroidVersion());
        requestParams.addBodyParameter("device_id", Tools.getDeviceId(context));
        Tools.completeRequest(requestParams);

        new YZHttp().send(HttpRequest.HttpMethod.POST, "https://sdk.provider.example/V4s/getUserTypeByMobile",
                requestParams, new ProgressRequestCallback<CheckAccountResponse>(context, "正在检测账号...") {

                    @Override
                    public void onSuccess(CheckAccountResponse response) {
                        super.onSuccess(response);

                        if (response == null) {
                            ToastUtils.show(context, "服务器返回数据异常");
                        } else if (response.isSuccess()) {
                            // The listener reads the type from this status to choose the next
                            // screen.
                            AccountStatus accountStatus = response.getAccountStatus();

                            if (listener != null) {
                                listener.onSuccess(accountStatus);
                            }
                        } else {
                            ToastUtils.show(context, response.getDesc());
                        }
                    }

                });
    }

}
