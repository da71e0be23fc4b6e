/*
 * Drives the username and password registration screen. The constructor builds a RegisterLayout
 * and wires two click handlers: one opens the registration agreement page, and the other starts
 * registration. Registration runs in two network steps. It first asks RegistManager.checkAccount
 * whether the name is taken, then posts the register request only if the name is free. A
 * successful register immediately logs the new account in through UiManager, while a failed one
 * shows the captcha and the server's message so the user can retry.
 */
package com.elvano.sdk.platform.module.regist;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.log.LogCollector;
import com.elvano.sdk.log.LogInfo;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.callback.ProgressRequestCallback;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.util.YZHttp;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.UiManager;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;
import com.elvano.sdk.platform.module.regist.view.RegisterLayout;

public class RegistAccountModel extends BaseModel {

    private RegisterLayout mLayout;

    public RegistAccountModel(SdkActivity sdkActivity, Intent intent) {
        super();
        // mSdkActivity comes from BaseModel and must be set before either handler runs, since both
        // use it for dialogs, toasts and navigation.
        this.mSdkActivity = sdkActivity;

        mLayout = new RegisterLayout(sdkActivity);
        mSdkActivity.setContentView(mLayout);
        mLayout.setOnProtocolListener(mProtocolListener);
        mLayout.setOnRegisterListener(mRegisterListener);
        LogCollector.save(LogInfo.internalNormal("YZSDK_NormalRegister"));
    }

    @Override
    protected String getBackModel() {
        // Back navigation names the login account screen by its fully qualified class name.
        return "com.elvano.sdk.platform.module.login.AccountModel";
    }

    /**
     * 显示协议
     */
    private View.OnClickListener mProtocolListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            InitConfig config = SdkConfig.getInstance().getRegisterProtocolConfig();
            // Without an agreement config the click does nothing.
            if (config != null) {
                UiManager.getInstance().loadWeb(mSdkActivity, config.getValue());
            }
        }
    };

    /**
     * 注册
     */
    private RegisterLayout.onRegisterListener mRegisterListener = new RegisterLayout.onRegisterListener() {

        @Override
        public void onClick(final String name, final String password, final String captcha, final String captchaKey) {
            // checkAccount handles null and failed responses itself with a toast, so this listener
            // only runs after a successful check.
            RegistManager.getInstance().checkAccount(mSdkActivity, name, new OnRequestListener<AccountStatus>() {

                @Override
                public void onSuccess(AccountStatus accountStatus) {
                    if (!accountStatus.isExist()) {
                        register(name, password, captcha, captchaKey);
                    } else {
                        ToastUtils.show(mSdkActivity, "账号已存在");
                    }
                }
            });

        }
    };

    /**
     * 注册
     */
    private void register(final String userName, final String password, String captcha, final String captchaKey) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", userName);
        // Only the MD5 hash of the password is sent; the plain text is kept for the login call
        // after success.
        params.addBodyParameter("password", CryptUtils.getMD5(password));
        // Type 2 marks this username registration, while registerMobileRequest sends 10.
        params.addBodyParameter("type", "2");
        // Captcha fields are sent only when non-empty, so a first attempt without a captcha omits
        // them.
        if (!TextUtils.isEmpty(captcha)) {
            params.addBodyParameter("captcha", captcha);
        }
        if (!TextUtils.isEmpty(captchaKey)) {
            params.addBodyParameter("captcha_key", captchaKey);
        }
        String channelId = SdkManager.getInstance().getConfig().getChannel();
        if (!TextUtils.isEmpty(channelId)) {
            params.addBodyParameter("channel_id", channelId);
        }
        params.addBodyParameter("device_id", Tools.getDeviceId(mSdkActivity));
        Tools.completeRequest(params);

        new YZHttp().send(HttpRequest.HttpMethod.POST, "https://sdk.provider.example/V4s/register", params,
                new ProgressRequestCallback<RegistResponse>(mSdkActivity, "正在注册...") {

                    @Override
                    public void onSuccess(RegistResponse response) {
                        super.onSuccess(response);

                        if (response == null) {
                            ToastUtils.show(mSdkActivity, "服务器返回数据异常");
                        } else if (response.isSuccess()) {
                            UiManager.getInstance().loginRequest(mSdkActivity, userName, password, true);
                        } else {
                            // On a rejected registration the captcha is shown with the key from
                            // this attempt, then the server's description is shown as a toast.
                            mLayout.showCaptcha(captchaKey);
                            ToastUtils.show(mSdkActivity, response.getDesc());
                        }
                    }

                });
    }

}
