/*
 * Builds signed body parameters for a version check from the app id in SdkManager's config, the
 * installed version name, a device id and a millisecond timestamp. The single instance keeps the
 * first Context given to getInstance and ignores the contexts passed on later calls.
 */
package com.elvano.sdk.platform.module.base.checkversion;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.elvano.android.framework.http.RequestParams;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.callback.CheckVersionCallback;
import com.elvano.sdk.platform.common.util.Tools;

public class CheckVersionManager {
	private static CheckVersionManager cvm = null;
    Context mContext = null;
	private CheckVersionManager(Context context) {
		this.mContext = context;
	}
	public static CheckVersionManager getInstance(Context context) {
		if (cvm == null) {
			cvm = new CheckVersionManager(context);
		}
		return cvm;
	}

	/**
	 * Builds the version-check request parameters and signature; nothing is sent from here and
	 * callback is not called.
	 */
	public void doCheckVersion(final String channelId, final CheckVersionCallback callback) {
		PackageManager pm = mContext.getPackageManager();
		// Stays empty when the package lookup fails, and that empty value is then both sent and
		// signed.
		String app_ver = "";
		String appId = SdkManager.getInstance().getConfig().getAppId();
		// Taken once so the ts parameter and the signed ts string carry the same value.
		String ts = String.valueOf(System.currentTimeMillis());
		String device_id = Tools.getDeviceId(mContext);
		try {
			PackageInfo pInfo = pm.getPackageInfo(mContext.getPackageName(), 0);

			app_ver = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("app_id", appId);
		params.addBodyParameter("version", app_ver);
		params.addBodyParameter("device_id", device_id);
		params.addBodyParameter("ts", ts);
		String sig = "";
		// The signed fields must match what the server checks. With channelId, channel_id joins
		// the signature and the parameters.
		if (TextUtils.isEmpty(channelId)) {
			// Signed pairs are passed as key=value strings in the order app_id, device_id,
			// version, ts, which differs from the order the body parameters are added.
			sig = Tools.getSignByAppKey("app_id=" + appId,
					"device_id=" + device_id, "version=" + app_ver, "ts=" + ts);
			params.addBodyParameter("sign", sig);
		} else {
			sig = Tools.getSignByAppKey("app_id=" + appId,
					"device_id=" + device_id, "version=" + app_ver,
					"channel_id=" + channelId, "ts=" + ts);
			params.addBodyParameter("channel_id", channelId);
			params.addBodyParameter("sign", sig);
		}
	}

}
