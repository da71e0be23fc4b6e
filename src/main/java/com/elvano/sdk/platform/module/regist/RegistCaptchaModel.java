/*
 * Code-entry step of mobile registration, built on SendCodeModel. Once a code key is obtained, it
 * asks RegistManager to register the phone, and back returns to the mobile entry screen carrying
 * the number.
 */
package com.elvano.sdk.platform.module.regist;

import android.content.Intent;

import com.elvano.sdk.log.LogCollector;
import com.elvano.sdk.log.LogInfo;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.base.MobileCodeKey;
import com.elvano.sdk.platform.module.base.sendcode.SendCodeModel;

public class RegistCaptchaModel extends SendCodeModel {

    public RegistCaptchaModel(SdkActivity sdkActivity, Intent intent) {
        super(sdkActivity, intent);
        setBtnText("注册并登录");
        setEnableBack(true);
        // The two numbers are the range the phone occupies in the text, since the prefix before it
        // is nine characters long; an 11-digit number spans 9 to 20.
        setTipText(String.format("正在注册手机账号：%1$s", mPhone), 9, 9 + mPhone.length());
        LogCollector.save(LogInfo.internalNormal("YZSDK_MessageCaptcha"));
    }

    @Override
    public void onNextStep(MobileCodeKey codeKey) {
        RegistManager.getInstance().registerMobileRequest(mSdkActivity, mPhone, codeKey.getMobileCodeKey());
    }

    @Override
    protected String getBackModel() {
        return RegistMobileModel.class.getName();
    }

    @Override
    protected Intent getBackData() {
        Intent intent = new Intent(mSdkActivity, SdkActivity.class);
        intent.putExtra("mobile", mPhone);
        return intent;
    }

}
