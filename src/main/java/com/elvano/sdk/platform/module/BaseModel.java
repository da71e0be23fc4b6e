/*
 * Base for models shown by SdkActivity: the lifecycle hooks are empty, and a subclass that names a
 * back model gets a new SdkActivity opened for it on back.
 */
package com.elvano.sdk.platform.module;

import android.content.Intent;
import android.text.TextUtils;

import com.elvano.sdk.platform.SdkActivity;

public class BaseModel {
	protected SdkActivity mSdkActivity;

	public void onResume() {

	}

	public void onPause() {

	}

	public void onDestroy() {

	}

	protected String getBackModel() {
		return "";
	}

	protected Intent getBackData() {
		return null;
	}

	public boolean onBackPressed() {
		String backModel = getBackModel();
		if (!TextUtils.isEmpty(backModel)) {
			Intent intent = new Intent(mSdkActivity, SdkActivity.class);
			intent.putExtra("model", backModel);
			if (getBackData() != null)
				intent.putExtras(getBackData());
			mSdkActivity.startActivity(intent);
		}
		// Returns false whether or not a screen was opened.
		return false;
	}

}
