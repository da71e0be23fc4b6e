package com.mellerel.framework.util;

import android.content.Context;

import com.elvano.sdk.platform.common.util.Tools;

public class DeviceUtil {
	/**
	 * 本机的设备 id，与平台 SDK 请求里的 device_id 相同：系统的 ANDROID_ID，取不到时为本机保存的客户端 uuid。
	 */
	public static String getDeviceID(Context context) {
		return Tools.getDeviceId(context);
	}
}
