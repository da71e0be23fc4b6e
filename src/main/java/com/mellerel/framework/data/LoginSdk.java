/*
 * Singleton holder for the sdks entry named by the config's "login" id. PlatformInitModule sets
 * it, and token generation reads its jarname.
 */
package com.mellerel.framework.data;

import java.util.Map;

/**
 * 作为登录模块的 sdk 条目（配置文件 "login" 指定的 sdk id），没有时为 null
 */
public class LoginSdk {
	private static LoginSdk sInstance = null;
	/**
	 * Stays null until a config loads, and also when the "login" id matches no entry in "sdks".
	 */
	private volatile Map<String, String> mMap = null;

	public static synchronized LoginSdk getInstance() {
		if (sInstance == null) {
			sInstance = new LoginSdk();
		}
		return sInstance;
	}

	public void setMap(Map<String, String> map) {
		mMap = map;
	}

	public Map<String, String> getMap() {
		return mMap;
	}

	/** 条目中键 key 的值，没有条目或键时返回 def */
	public String getData(String key, String def) {
		// Reads the volatile field once, so the null check and the lookup use the same map even if
		// setMap runs at the same time.
		Map<String, String> map = mMap;
		String value = map == null ? null : map.get(key);
		return value == null ? def : value;
	}
}
