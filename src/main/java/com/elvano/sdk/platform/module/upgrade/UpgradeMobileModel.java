/*
 * Builds the mobile number entry screen and routes the number the user enters. The tip text, and
 * whether a normal-registration link appears, depend on UpgradeManager.mUpgradeType, which
 * upgradeMobileUI sets before SdkActivity creates this model. On Next, the number is checked
 * through RegistManager, and the result plus the same type picks the next step: captcha screen,
 * forgot-password screen, bound-number tip, or a toast. Every branch that opens another screen
 * also finishes the current SdkActivity.
 */
package com.elvano.sdk.platform.module.upgrade;

import android.content.Intent;
import android.view.View;

import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;
import com.elvano.sdk.platform.module.forgot.ForgotManager;
import com.elvano.sdk.platform.module.regist.AccountStatus;
import com.elvano.sdk.platform.module.regist.RegistManager;
import com.elvano.sdk.platform.module.upgrade.view.UpgradeMobileLayout;

/**
 * 手机注册模块
 */
public class UpgradeMobileModel extends BaseModel {

    private String mMobile;

    public UpgradeMobileModel(SdkActivity sdkActivity, Intent intent) {
        mSdkActivity = sdkActivity;
        // upgradeMobileUI passes no "mobile" extra, so on that path mMobile is null.
        mMobile = intent.getStringExtra("mobile");

        UpgradeMobileLayout mobileLayout = new UpgradeMobileLayout(sdkActivity);
        mobileLayout.setEditText(mMobile);
        // TYPE_MOBILE comes from the set-password tip and TYPE_ACCOUNT from upgrade() for unbound
        // accounts; any other value sets no tip text here.
        if (UpgradeManager.mUpgradeType == UpgradeManager.TYPE_MOBILE) {
            mobileLayout.setTipText("经常修改密码,可以提高账号安全性,防止游戏记录丢失");
        } else if (UpgradeManager.mUpgradeType == UpgradeManager.TYPE_ACCOUNT) {
            mobileLayout.setTipText("升级为手机账号,可以提高账号安全性,防止游戏记录丢失");
        } else if (UpgradeManager.mUpgradeType == UpgradeManager.TYPE_GUEST) {
            mobileLayout.setTipText("升级为正式账号,可以提高账号安全性,防止游戏记录丢失");
            // Only the guest flow offers switching to the account registration screen.
            mobileLayout.setEnableBottom(true);
            mobileLayout.setOnNormalRegisterListener(mListener);
        }

        mSdkActivity.setContentView(mobileLayout);

        // Both listener fields are instance initializers, so they are already set when the
        // constructor body uses them.
        mobileLayout.setOnNextClickListener(mUpgradeNextClickListener);
    }

    /**
     * 普通注册
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //将检查界面修改为注册界面
            UpgradeManager.getInstance().upgradeAccountUI(mSdkActivity);
            mSdkActivity.finish();
        }
    };

    /**
     * 手机号码输入界面--点击下一步操作，监听
     */
    private UpgradeMobileLayout.onNextClickListener mUpgradeNextClickListener =
            new UpgradeMobileLayout.onNextClickListener() {
                @Override
                public void onClick(final String phoneNumber) {
                    RegistManager.getInstance().checkAccount(mSdkActivity, phoneNumber,
                            new OnRequestListener<AccountStatus>() {
                                @Override
                                public void onSuccess(AccountStatus status) {
                                    LogUtils.e("isExist == " + status.isExist());
                                    LogUtils.e("isBind == " + status.hasBind());
                                    // In TYPE_MOBILE mode the number must exist and be bound to
                                    // reach the captcha screen; an existing but unbound number
                                    // goes to the forgot-password screen.
                                    if (UpgradeManager.mUpgradeType == UpgradeManager.TYPE_MOBILE) {
                                        //密码重置业务判断
                                        if (!status.isExist()) {
                                            ToastUtils.show(mSdkActivity, "账号不存在");
                                        } else if (!status.hasBind()) {
                                            ForgotManager.getInstance().forgotNoBindUI(mSdkActivity, phoneNumber);
                                            mSdkActivity.finish();
                                        } else {
                                            //只有检查手机号都存在
                                            UpgradeManager.getInstance().
                                                    upgradeCaptchaUI(mSdkActivity, phoneNumber,
                                                            UpgradeManager.mUpgradeType);
                                            mSdkActivity.finish();
                                        }
                                    } else {//账号升级和手机号注册的判断
                                        // In the other modes a new number goes to the captcha
                                        // screen; a taken number gives a toast for a registered
                                        // account, or the bound-number tip when the account is a
                                        // guest or null.
                                        if (status.isExist()) {
                                            Accounts account = SdkConfig.getInstance().getAccount();
                                            if (account != null && !account.isGuest()) {
                                                ToastUtils.show(mSdkActivity, "手机号已被注册");
                                            } else {
                                                mSdkActivity.finish();
                                                UpgradeManager.getInstance().
                                                        upgradeBindedTip(mSdkActivity, phoneNumber);
                                            }
                                        } else {
                                            // The current type is forwarded so the captcha screen
                                            // knows which flow it serves.
                                            UpgradeManager.getInstance().upgradeCaptchaUI(mSdkActivity, phoneNumber,
                                                    UpgradeManager.mUpgradeType);
                                            mSdkActivity.finish();
                                        }
                                    }
                                }
                            }
                    );
                }
            };
}
