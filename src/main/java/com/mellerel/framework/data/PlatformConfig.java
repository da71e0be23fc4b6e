/*
 * Singleton holder for the config's "platform" section, read through getData with a fallback
 * value.
 */
package com.mellerel.framework.data;

import java.util.HashMap;
import java.util.Map;

/**
 * 聚合配置中的平台参数（配置文件的 "platform" 部分），例如统计配置 id
 */
public class PlatformConfig {
	private static PlatformConfig sInstance = null;
	/**
	 * Starts as an empty map, so getData works before any config has loaded and returns def.
	 */
	private volatile Map<String, String> mMap = new HashMap<String, String>();

	public static synchronized PlatformConfig getInstance() {
		if (sInstance == null) {
			sInstance = new PlatformConfig();
		}
		return sInstance;
	}

	public void setMap(Map<String, String> map) {
		mMap = map;
	}

	/** 键不存在时返回 def */
	public String getData(String key, String def) {
		// A key that is missing and a key mapped to null both give def.
		String value = mMap.get(key);
		return value == null ? def : value;
	}
}
