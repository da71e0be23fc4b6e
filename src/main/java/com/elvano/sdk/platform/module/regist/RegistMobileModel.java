/*
 * First step of mobile registration: shows the phone entry layout prefilled from the mobile extra,
 * then checks the entered number when Next is pressed. The server's account type picks the next
 * screen: registration code entry for type 0 and login code entry otherwise. This screen finishes
 * in either case. Back leads to the origin model recorded in RegistManager.
 */
package com.elvano.sdk.platform.module.regist;

import android.content.Intent;
import android.text.TextUtils;

import com.elvano.sdk.log.LogCollector;
import com.elvano.sdk.log.LogInfo;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;
import com.elvano.sdk.platform.module.login.LoginManager;
import com.elvano.sdk.platform.module.regist.view.MobileRegisterLayout;

public class RegistMobileModel extends BaseModel {

    private String mMobile;

    public RegistMobileModel(SdkActivity sdkActivity, Intent intent) {
        mSdkActivity = sdkActivity;
        mMobile = intent.getStringExtra("mobile");

        MobileRegisterLayout layout = new MobileRegisterLayout(sdkActivity);
        layout.setEditText(mMobile);
        String fromModel = RegistManager.getInstance().getMobileFrom();

        // With no recorded origin there is nowhere to go back to, so back is disabled;
        // getBackModel returns the same value.
        if (TextUtils.isEmpty(fromModel)) {
            layout.setEnableBack(false);// 禁用返回
        }

        sdkActivity.setContentView(layout);

        layout.setOnNextClickListener(mOnNextClickListener);
        LogCollector.save(LogInfo.internalNormal("YZSDK_MobileRegister"));
    }

    private MobileRegisterLayout.onNextClickListener mOnNextClickListener = new MobileRegisterLayout.onNextClickListener() {

        @Override
        public void onClick(final String mobile) {
            // 验证手机号合法性
            RegistManager.getInstance().checkMobile(mSdkActivity, mobile, new OnRequestListener<AccountStatus>() {

                @Override
                public void onSuccess(AccountStatus accountStatus) {
                    if (accountStatus.getType() == 0) {// 手机号注册
                        RegistManager.getInstance().registCaptchaUI(mSdkActivity, mobile);
                    } else {
                        // The account type is passed on to the login code screen.
                        LoginManager.getInstance().captchaUi(mSdkActivity, mobile, accountStatus.getType());
                    }
                    // Finishing after starting the next screen keeps this entry screen from
                    // staying on the back stack.
                    mSdkActivity.finish();
                }
            });

        }
    };

    @Override
    protected String getBackModel() {
        return RegistManager.getInstance().getMobileFrom();
    }
}
