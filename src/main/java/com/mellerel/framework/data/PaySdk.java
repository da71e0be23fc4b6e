package com.mellerel.framework.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 作为充值模块的 sdk 条目（配置文件 "pay" 列出的 sdk id），sdk id -> 条目参数
 */
public class PaySdk {
	/**
	 * Created lazily under the class lock, so concurrent first calls share one instance.
	 */
	private static PaySdk sInstance = null;
	/**
	 * A LinkedHashMap keeps insertion order. PlatformInitModule fills it in the order of the "pay"
	 * array.
	 */
	private volatile Map<String, Map<String, String>> mMaps = new LinkedHashMap<String, Map<String, String>>();

	public static synchronized PaySdk getInstance() {
		if (sInstance == null) {
			sInstance = new PaySdk();
		}
		return sInstance;
	}

	public void setMaps(Map<String, Map<String, String>> maps) {
		mMaps = maps;
	}

	public Map<String, Map<String, String>> getMaps() {
		return mMaps;
	}

	/** sdk id 为 sdkId 的条目中键 key 的值，没有时返回 def */
	public String getData(String sdkId, String key, String def) {
		Map<String, String> map = mMaps.get(sdkId);
		String value = map == null ? null : map.get(key);
		return value == null ? def : value;
	}
}
