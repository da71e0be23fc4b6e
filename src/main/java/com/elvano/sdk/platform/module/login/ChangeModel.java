/*
 * Shows the switch-account screen, filled in with the most recently logged-in stored account,
 * guest or not. Every construction also sets LoginManager's flag, clears the notice "new" state
 * and logs a logout-success event. From there the user can verify the shown account, choose
 * another login method, or delete the filled account to reach the selection screen with no return
 * target.
 */
package com.elvano.sdk.platform.module.login;

import android.content.Intent;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.exception.DbException;
import com.elvano.sdk.log.LogCollector;
import com.elvano.sdk.log.LogInfo;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.login.view.ChangeLayout;
import com.elvano.sdk.platform.module.notice.NoticeManager;

/**
 * 切换账号的Model
 */
public class ChangeModel extends BaseModel {

    private ChangeLayout mLayout;

    public ChangeModel(SdkActivity sdkActivity, Intent intent) {
        mSdkActivity = sdkActivity;
        mLayout = new ChangeLayout(sdkActivity);
        mSdkActivity.setContentView(mLayout);
        mLayout.setOnLoginListener(mChangeListener);
        mLayout.setOtherLoginListener(mOtherListener);
        mLayout.setDeleteFillListener(mDeleteFillListener);
        try {
            DbUtils dbUtils = DbUtils.create(mSdkActivity, "yzsdk.db");
            // Unlike AccountModel there is no is_guest filter here, so a guest row can be shown.
            Accounts account = dbUtils.findFirst(Selector.from(Accounts.class).orderBy("login_time", true));
            if (account != null) {
                mLayout.setAccount(account);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // These three steps run whether or not an account was found.
        LoginManager.getInstance().setFlag(mSdkActivity, true);
        NoticeManager.getInstance().setNew(false);
        LogCollector.save(LogInfo.internalNormal("YZSDK_LogoutSuccess"));
    }

    private ChangeLayout.onChangeListener mChangeListener = new ChangeLayout.onChangeListener() {

        @Override
        public void onClick(Accounts account) {
            LoginManager.getInstance().verify(mSdkActivity, account);
        }
    };

    private ChangeLayout.onOtherLoginListener mOtherListener = new ChangeLayout.onOtherLoginListener() {

        @Override
        public void onClick(boolean hasGuest) {
            // hasGuest is not used; this class name is passed as the screen to return to.
            LoginManager.getInstance().selectUi(mSdkActivity, "com.elvano.sdk.platform.module.login.ChangeModel");
        }
    };

    private ChangeLayout.onDeleteFillListener mDeleteFillListener = new ChangeLayout.onDeleteFillListener() {

        @Override
        public void onDelete() {
            // Passes null as the return target, unlike the other-login path above.
            LoginManager.getInstance().selectUi(mSdkActivity, null);
        }

    };
}
