/*
 * Shows the tip for a registered account already bound to a mobile number, using the number from
 * the "mobile" extra; confirming reopens the mobile entry screen in TYPE_MOBILE mode and closes
 * this screen.
 */
package com.elvano.sdk.platform.module.upgrade;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.upgrade.view.UpgradeSetPwdTipsLayout;

/**
 * 改密码升级提示对话框
 */
public class UpgradeSetPwdTipsModel extends BaseModel {

    private String mMobile;

    public UpgradeSetPwdTipsModel(SdkActivity activity, Intent intent) {
        this.mSdkActivity = activity;
        mMobile = intent.getStringExtra("mobile");
        UpgradeSetPwdTipsLayout tipsLayout = new UpgradeSetPwdTipsLayout(mSdkActivity);
        tipsLayout.setTipMobile(mMobile);
        tipsLayout.setUpgradeConfirmListener(mConfirmListener);
        activity.setContentView(tipsLayout);
    }


    /*
    * 点击确定按钮
    * */
    private View.OnClickListener mConfirmListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            //修改密码升级
            UpgradeManager.getInstance().upgradeMobileUI(mSdkActivity, UpgradeManager.TYPE_MOBILE);
            mSdkActivity.finish();
        }
    };
}
