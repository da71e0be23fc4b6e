/*
 * Shows a waiting screen with the account's username. After a one-second delay, posted through a
 * Handler on the constructing thread, it asks LoginManager to verify that account. Every back
 * press is answered with true and nothing else.
 */
package com.elvano.sdk.platform.module.login;

import android.content.Intent;
import android.os.Handler;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.login.view.VerifyLayout;

public class VerifyModel extends BaseModel {

    public VerifyModel(SdkActivity activity, Intent intent) {

        this.mSdkActivity = activity;
        final VerifyLayout layout = new VerifyLayout(activity);
        mSdkActivity.setContentView(layout);
        // The intent must carry an Accounts under account, because it is dereferenced on the next
        // line.
        final Accounts account = (Accounts) intent.getSerializableExtra("account");
        layout.setText(account.getUsername());

        new Handler().postDelayed(new Runnable() {

            public void run() {

                LoginManager.getInstance().verify(mSdkActivity, account);
            }
        }, 1000);
    }

    @Override
    public boolean onBackPressed() {

        return true;
    }

}
