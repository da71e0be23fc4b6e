/*
 * Builds the account login screen. It shows the layout, fills in the username of the newest
 * non-guest account from the local Accounts table, and wires the register, login and
 * forgot-password actions. Login goes through LoginManager. When the server answers with the
 * excess-login status, the layout shows a captcha using the key kept from the last login that
 * carried one.
 */
package com.elvano.sdk.platform.module.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.exception.DbException;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.UiManager;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.response.BaseResponse;
import com.elvano.sdk.platform.module.forgot.ForgotManager;
import com.elvano.sdk.platform.module.login.view.AccountLayout;

/**
 * 账号Model
 */
public class AccountModel extends BaseModel {

    private AccountLayout mLayout;
    /**
     * Holds the last non-empty captcha key from a login click; a later click with an empty key
     * does not clear it.
     */
    private String mCaptchaKey = "";

    public AccountModel(SdkActivity sdkActivity, Intent intent) {
        mSdkActivity = sdkActivity;
        mLayout = new AccountLayout(mSdkActivity);

        mSdkActivity.setContentView(mLayout);
        // With no recorded source screen there is nothing to go back to, so back is disabled;
        // getBackModel returns this same value.
        if (TextUtils.isEmpty(LoginManager.getInstance().getAccountFrom())) {
            mLayout.setEnableBack(false);
        }
        mLayout.setOnRegisterListener(mRegisterListener);
        mLayout.setOnLoginListener(mLoginListener);
        mLayout.setForgetPswListener(mForgetPswListener);

        try {
            DbUtils dbUtils = DbUtils.create(mSdkActivity, "yzsdk.db");
            // The is_guest filter skips guest rows and the login_time ordering picks the newest
            // one. A database error only leaves the username field empty.
            Accounts account = dbUtils.findFirst(Selector.from(Accounts.class).where("is_guest", "=", false).orderBy("login_time", true));
            if (account != null) {
                String lastAccount = account.getUsername();
                if (!TextUtils.isEmpty(lastAccount)) {
                    mLayout.setUsername(lastAccount);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getBackModel() {
        return LoginManager.getInstance().getAccountFrom();
    }

    private View.OnClickListener mRegisterListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Passes this class name as the screen to return to, then finishes the current
            // activity.
            UiManager.getInstance().register(mSdkActivity.getApplicationContext(), "com.elvano.sdk.platform.module.login.AccountModel");
            mSdkActivity.finish();
        }
    };

    private AccountLayout.onLoginListener mLoginListener = new AccountLayout.onLoginListener() {

        @Override
        public void onClick(String username, String password, String code, String captchaKey) {
            if (!TextUtils.isEmpty(captchaKey)) {
                mCaptchaKey = captchaKey;
            }
            LoginManager.getInstance().loginRequest(mSdkActivity, username, password, code, captchaKey, mLoginErrorListener);
        }
    };

    private onLoginErrorListener mLoginErrorListener = new onLoginErrorListener() {
        @Override
        public void onError(int errorCode, String errorDesc) {
            //需要验证码
            if (errorCode == BaseResponse.STATUS_EXCESS_LOGIN) {
                // Shows the captcha with the stored key and hides the bottom image; any other
                // error code is ignored here.
                mLayout.showCaptcha(mCaptchaKey);
                mLayout.showBottomImage(false);
            }
        }
    };

    /**
     * 忘记密码的onClickListener
     */
    private View.OnClickListener mForgetPswListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hands the layout's current text to the forgot-password screen, with this class as
            // the return target, then finishes this activity.
            ForgotManager.getInstance().forgotUI(mSdkActivity, mLayout.getText(), "com.elvano.sdk.platform.module.login.AccountModel");
            mSdkActivity.finish();
        }
    };
}
