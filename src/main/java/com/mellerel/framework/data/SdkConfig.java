/*
 * Singleton holder for every entry in the config's "sdks" section, keyed by sdk id. It can look up
 * an entry by the platform module class name stored under jarname.
 */
package com.mellerel.framework.data;

import com.mellerel.framework.MelleRelPublicVariables;

import java.util.HashMap;
import java.util.Map;

/**
 * 聚合配置中的全部 sdk 条目（配置文件的 "sdks" 部分），sdk id -> 条目参数
 */
public class SdkConfig {
	private static SdkConfig sInstance = null;
	private volatile Map<String, Map<String, String>> mMaps = new HashMap<String, Map<String, String>>();

	public static synchronized SdkConfig getInstance() {
		if (sInstance == null) {
			sInstance = new SdkConfig();
		}
		return sInstance;
	}

	public void setMaps(Map<String, Map<String, String>> maps) {
		mMaps = maps;
	}

	/** 模块类名为 jarName 的条目，没有时返回 null */
	public Map<String, String> getMapByName(String jarName) {
		String sdkId = getSdkIdByName(jarName);
		return sdkId == null ? null : mMaps.get(sdkId);
	}

	/** 模块类名为 jarName 的条目的 sdk id，没有时返回 null */
	public String getSdkIdByName(String jarName) {
		// A linear scan over all entries. If two entries share a jarname, the first one in the
		// map's iteration order wins.
		for (Map.Entry<String, Map<String, String>> entry : mMaps.entrySet()) {
			// A null jarName never matches. An entry without a jarname key returns null here and
			// is skipped.
			if (jarName != null && jarName.equals(entry.getValue().get(MelleRelPublicVariables.JAR_NAME))) {
				return entry.getKey();
			}
		}
		return null;
	}
}
