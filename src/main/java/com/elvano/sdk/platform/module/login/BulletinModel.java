/*
 * Shows a bulletin screen whose text comes from the Action in the intent's "login_action" extra;
 * its only button finishes the activity.
 */
package com.elvano.sdk.platform.module.login;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.base.Action;
import com.elvano.sdk.platform.module.login.view.BulletinLayout;

/**
 * 公告 Model
 */
public class BulletinModel extends BaseModel {

    public BulletinModel(SdkActivity sdkActivity, Intent intent) {
        mSdkActivity = sdkActivity;
        BulletinLayout layout = new BulletinLayout(sdkActivity);
        Action data = (Action) intent.getSerializableExtra("login_action");
        // Without that extra the layout is still shown, just with no content set.
        if (data != null) {
            layout.setContent(data.getActionContent());
        }
        layout.setOnButtonClickListener(mButtonClickListener);
        mSdkActivity.setContentView(layout);
    }

    private View.OnClickListener mButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mSdkActivity.finish();
        }
    };
}
