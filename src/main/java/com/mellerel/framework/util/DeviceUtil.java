package com.mellerel.framework.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtil {
	private static final String PREFS = "mellerel_device";
	private static final String KEY_DEVICE_ID = "device_id";

	/**
	 * 本机的设备 id：系统的 ANDROID_ID；取不到时用第一次生成并保存在本地的随机 UUID，之后一直返回同一个值。
	 */
	public static String getDeviceID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		synchronized (DeviceUtil.class) {
			id = prefs.getString(KEY_DEVICE_ID, null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				prefs.edit().putString(KEY_DEVICE_ID, id).commit();
			}
		}
		return id;
	}
}
