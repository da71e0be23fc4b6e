/*
 * Drives a phone-number login screen that works in two modes. In SMS mode the code the user enters
 * is first checked through SendCodeManager, and the key it returns is used for a mobile login. In
 * PSW mode the entered text goes straight to LoginManager.loginRequest. The constructor reads the
 * phone and the mode from the launching intent, builds MobileLayout and wires its listeners.
 * mPhone is shared by every request, and mCaptchaKey carries the key UUID from a PSW attempt to
 * the error listener, which shows a captcha on STATUS_EXCESS_LOGIN.
 */
package com.elvano.sdk.platform.module.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.base.MobileCodeKey;
import com.elvano.sdk.platform.module.base.response.BaseResponse;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;
import com.elvano.sdk.platform.module.base.sendcode.SendCodeManager;
import com.elvano.sdk.platform.module.forgot.ForgotManager;
import com.elvano.sdk.platform.module.login.view.MobileLayout;

public class MobileModel extends BaseModel {

    public final static int SMS = 1;
    public final static int PSW = 2;

    private String mPhone;

    private String mCaptchaKey;

    /**
     * Dispatches on mode, and any mode other than SMS or PSW does nothing. In PSW mode keyUuid is
     * stored before the request, so a later excess-login error shows the captcha for that same
     * key.
     */
    private MobileLayout.onLoginListener mLoginListener = new MobileLayout.onLoginListener() {

        @Override
        public void onClick(String text, int mode, String key, String keyUuid) {
            if (SMS == mode) {
                verifyCaptcha(text);
            } else if (PSW == mode) {
                mCaptchaKey = keyUuid;
                LoginManager.getInstance().loginRequest(mSdkActivity, mPhone,
                        text, key, keyUuid, mLoginErrorListener);

            }
        }
    };

    /**
     * Shared by both login paths, and every error code except STATUS_EXCESS_LOGIN is ignored here.
     * After an SMS-mode error, mCaptchaKey holds whatever the last PSW attempt stored, or null if
     * there was none.
     */
    private onLoginErrorListener mLoginErrorListener = new onLoginErrorListener() {

        @Override
        public void onError(int errorCode, String errorMsg) {
            // 15: the server asks for a captcha
            if (errorCode == BaseResponse.STATUS_EXCESS_LOGIN) {
                mLayout.showCaptcha(mCaptchaKey);
            }
        }
    };

    private View.OnClickListener mRequestListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            requestVerifyCode(mPhone);
        }
    };

    private View.OnClickListener mForgetPswListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes this class name as the return target, then finishes the current activity so
            // the forgot screen replaces it.
            ForgotManager.getInstance().forgotUI(mSdkActivity, mPhone, MobileModel.class.getName());

            mSdkActivity.finish();
        }
    };

    private MobileLayout mLayout;

    private int mMobileType;

    public MobileModel(SdkActivity activity, Intent intent) {

        String phone = intent.getStringExtra("mobile");
        // A missing extra means SMS mode.
        mMobileType = intent.getIntExtra("mobile_type", SMS);
        // An empty or absent mobile extra falls back to the account extra, and that value is then
        // shown and used in every request.
        if (TextUtils.isEmpty(phone))
            phone = intent.getStringExtra("account");

        this.mPhone = phone;
        this.mSdkActivity = activity;

        mLayout = new MobileLayout(activity);
        mLayout.setTipText(mPhone);
        // Only PSW mode changes the login state; SMS mode keeps the layout's default.
        if (PSW == mMobileType) {
            mLayout.setLoginState(false);
        }
        mSdkActivity.setContentView(mLayout);
        mLayout.setOnLoginListener(mLoginListener);
        mLayout.setForgetPswListener(mForgetPswListener);
        mLayout.setOnRequestListener(mRequestListener);
    }

    @Override
    protected String getBackModel() {
        return "com.elvano.sdk.platform.module.regist.RegistMobileModel";
    }

    @Override
    protected Intent getBackData() {
        // Hands the phone back under the mobile key, which is the first key this constructor
        // reads.
        Intent intent = new Intent(mSdkActivity, SdkActivity.class);
        intent.putExtra("mobile", mPhone);
        return intent;
    }

    public void requestVerifyCode(String phone) {
        SendCodeManager sendCodeManager = SendCodeManager.getInstance();
        sendCodeManager.requestVerifyCode(mSdkActivity, phone, 4,
                new OnRequestListener<String>() {

                    @Override
                    public void onSuccess(String uuid) {

                        // The button takes the waiting style on success and the idle style on
                        // failure, so a failed send returns the button to its idle look.
                        mLayout.setButtonStyle(MobileLayout.STYLE_WAITING);
                    }

                    @Override
                    public void onFailed(int errorCode) {

                        mLayout.setButtonStyle(MobileLayout.STYLE_IDLE);
                    }
                });
    }

    public void verifyCaptcha(String captcha) {
        SendCodeManager sendCodeManager = SendCodeManager.getInstance();
        // Only success is handled. If the check fails, no login is attempted and the layout is not
        // touched here.
        sendCodeManager.checkCaptcha(mSdkActivity, mPhone, 4, captcha, "0", "",
                new OnRequestListener<MobileCodeKey>() {

                    @Override
                    public void onSuccess(MobileCodeKey codeKey) {
                        LoginManager.getInstance().mobileLoginRequest(mSdkActivity,
                                mPhone, codeKey.getMobileCodeKey(), mLoginErrorListener);
                    }
                });
    }

}
