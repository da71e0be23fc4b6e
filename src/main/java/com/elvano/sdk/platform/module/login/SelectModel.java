/*
 * Builds the login method chooser and sends each button to LoginManager or RegistManager. Whether
 * a guest account already exists decides the flag passed to SelectLayout, and GameConfig, when
 * present, sets whether the guest option is enabled. LoginManager.getSelectFrom supplies the back
 * target and also decides whether the back control is enabled.
 */
package com.elvano.sdk.platform.module.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.config.GameConfig;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.login.view.SelectLayout;
import com.elvano.sdk.platform.module.regist.RegistManager;

public class SelectModel extends BaseModel {

    private View.OnClickListener mMobileLoginListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            RegistManager.getInstance()
                    .registMobileUI(mSdkActivity, null, SelectModel.class.getName());
            // Only the phone route finishes this activity; account login and guest login leave it
            // open.
            mSdkActivity.finish();
        }
    };

    private View.OnClickListener mLoginListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            LoginManager.getInstance().accountUi(mSdkActivity, SelectModel.class.getName());
        }
    };

    private View.OnClickListener mGuestLoginListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            LoginManager.getInstance().guestLogin(mSdkActivity, null);
        }
    };

    private boolean noGuest = true;

    private SelectLayout mLayout;

    public SelectModel(SdkActivity activity, Intent intent) {

        this.mSdkActivity = activity;
        // Evaluated once at construction: "1" is passed when no guest account exists and "0" when
        // one does.
        noGuest = !LoginManager.getInstance().hasGuest(mSdkActivity);
        mLayout = new SelectLayout(activity, noGuest ? "1" : "0");
        if (!TextUtils.isEmpty(LoginManager.getInstance().getSelectFrom())) {
            mLayout.setEnableBack(true);
        }
        mSdkActivity.setContentView(mLayout);
        mLayout.setLoginListener(mLoginListener);
        mLayout.setGuestLoginListener(mGuestLoginListener);
        mLayout.setMobileLoginListener(mMobileLoginListener);

        GameConfig config = SdkManager.getInstance().getConfig();
        // With no config, the guest option keeps the layout's own setting.
        if (config != null) {
            mLayout.setEnableGuest(config.enableGuest());
        }
    }

    @Override
    protected String getBackModel() {

        return LoginManager.getInstance().getSelectFrom();
    }
}
