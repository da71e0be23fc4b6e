/*
 * Builds statistics log records and hands them to the elvano LogCollector, in three kinds: error,
 * custom and debug. init must run first, because every log call is dropped until it has set
 * isInit, and setOpenStatLog can switch logging off at any time. Each record gets the platform
 * config id, the current game data when MelleRelManager holds one, and the call's parameter map
 * merged over the shared account map set by setAccountInfo. The string overloads and log(StatType,
 * ...) wrap description and detail into a map and funnel into the map-based methods.
 */
package com.mellerel.framework.util;

import android.content.Context;

import com.mellerel.framework.MelleRelManager;
import com.mellerel.framework.MelleRelPublicVariables;
import com.elvano.sdk.log.LogInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class MelleRelStatLog {
	/**
	 * Runtime switch checked together with isInit by every log method; it starts true, so records
	 * flow as soon as init has run unless setOpenStatLog(false) is called.
	 */
	private static boolean openStat = true;
	/**
	 * Only init sets this, after LogCollector.init returns, and nothing in this class resets it.
	 */
	private static boolean isInit = false;// 防止未初始化调用统计提日志
	private static String sLogTag = MelleRelStatLog.class.getSimpleName();
	/**
	 * Extra parameters added to every record; setAccountInfo replaces it, and mergeMap lets each
	 * call's own map override its keys.
	 */
	private static Map<String, String> userInfoMap = new HashMap<String, String>();

	/**
	 * Log kinds accepted by log(); toString yields the internal name, and UNDO is accepted there
	 * but produces no record.
	 */
	public enum StatType {
		CUSTOM("internalNormal"), ERROR("internalError"), DEBUG("internalDebug"), UNDO(
				"undo");
		private String value;

		private StatType(String str) {
			value = str;
		}

		public String toString() {
			return value;
		}
	}

	public static void setOpenStatLog(boolean openStatLog) {
		openStat = openStatLog;
	}

	/**
	 * 初始化统计模块
	 * 
	 * @param context
	 * @param usa
	 */
	public static void init(Context context, boolean usa) {
		MelleRelLog.d(sLogTag, "init");
		com.elvano.sdk.log.LogCollector.init(context, usa);
		// Set only after LogCollector.init returns, so if that call throws, later log calls stay
		// no-ops.
		isInit=true;
	}

	/**
	 * 当有特殊环境时，统计地址需要与正常情况不同时，调用此接口更换URL
	 * 
	 * @param mainUrl
	 *            统计地址
	 */
	public static void changeUrl(String mainUrl) {
		MelleRelLog.d(sLogTag, "changeUrl");
		com.elvano.sdk.log.LogCollector.changeUrl(mainUrl);
	}

	/**
	 * 设置游戏账号信息的统一接口
	 * 
	 * @param statMsg
	 *            添加额外公用参数，可以为null
	 * @param statisticsSdkInfo
	 *            未使用
	 */
	public static void setAccountInfo(Map<String, String> statMsg,
			Map<String, String> statisticsSdkInfo) {
		MelleRelLog.d(sLogTag, "statisticsSetAccountInfo begin");

		if (statMsg != null) {
			// Stores the caller's map object itself, so later changes the caller makes to it show
			// up in every following record; a null argument keeps the previous map.
			userInfoMap = statMsg;
		}

		MelleRelLog.d(sLogTag, "statisticsSetAccountInfo end");
	}

	/**
	 * 统计错误日志
	 * 
	 * @param statEventId
	 *            事件ID
	 * @param statMap
	 *            事件参数Map ,关键字段如下 STAT_EVENT_DESC 错误描述
	 *            STAT_EVENT_DETAIL 错误详细内容
	 */
	public static void errorLog(String statEventId, Map<String, String> statMap) {
		if (openStat&&isInit) {
			MelleRelLog.d(sLogTag, "errorLog begin");
			com.elvano.sdk.log.LogInfo errLogInfo = LogInfo.internalError();
			// Only the error path turns a null event id into an empty string; customLog and
			// debugLog hand their id to the LogInfo factory unchanged.
			statEventId = (statEventId == null) ? "" : statEventId;
			errLogInfo.setEvent(statEventId);
			errLogInfo.setConfigId(MelleRelManager.getInstance()
					.getPlatformConfig(MelleRelPublicVariables.OSDK_CONFIG_ID,
							""));
			// 添加基本游戏信息
			if (MelleRelManager.sFrameworkGameData != null) {
				errLogInfo.setServer(MelleRelManager.sFrameworkGameData
						.getServerId());
				errLogInfo.setAccount(MelleRelManager.sFrameworkGameData
						.getAccountId());
				errLogInfo.setRoleName(MelleRelManager.sFrameworkGameData
						.getRoleName());
				errLogInfo.setRoleId(MelleRelManager.sFrameworkGameData
						.getRoleId());
			}

			// Merges into a new map, so neither userInfoMap nor the caller's map is modified; on a
			// shared key the call's value wins.
			statMap = mergeMap(userInfoMap, statMap);

			// 添加其它参数
			if (statMap != null) {
				Set<Entry<String, String>> set = statMap.entrySet();
				if (set != null) {
					Iterator<Entry<String, String>> it = set.iterator();
					if (it != null) {
						while (it.hasNext()) {
							Entry<String, String> entry = it.next();
							String key = entry.getKey();
							String value = entry.getValue();

							// Two reserved keys fill the record's description and detail fields
							// and all other keys become extra fields; every key must be non-null,
							// since equals is called on it.
							if (key.equals(MelleRelPublicVariables.STAT_EVENT_DESC)) {
								errLogInfo.setDescription(value);
							} else if (key.equals(MelleRelPublicVariables.STAT_EVENT_DETAIL)) {
								errLogInfo.setDetail(value);
							} else {
								errLogInfo.add(key, value);
							}
						}
					}
				}
			}
			com.elvano.sdk.log.LogCollector.save(errLogInfo);
			MelleRelLog.d(sLogTag, "errorLog end");
		}
	}

	/**
	 * 统计自定义日志
	 * 
	 * @param statEventId
	 *            事件ID
	 * @param statMap
	 *            事件参数Map ,关键字段如下 STAT_EVENT_DESC 错误描述
	 *            STAT_EVENT_DETAIL 错误详细内容
	 */
	public static void customLog(String statEventId, Map<String, String> statMap) {
		if (openStat&&isInit) {
			MelleRelLog.d(sLogTag, "customLog begin");
			// Unlike errorLog, the event id is passed as given, including null.
			com.elvano.sdk.log.LogInfo customLogInfo = LogInfo
					.internalNormal(statEventId);
			customLogInfo.setConfigId(MelleRelManager.getInstance()
					.getPlatformConfig(MelleRelPublicVariables.OSDK_CONFIG_ID,
							""));
			if (MelleRelManager.sFrameworkGameData != null) {
				customLogInfo.setServer(MelleRelManager.sFrameworkGameData
						.getServerId());
				customLogInfo.setAccount(MelleRelManager.sFrameworkGameData
						.getAccountId());
				customLogInfo.setRoleName(MelleRelManager.sFrameworkGameData
						.getRoleName());
				customLogInfo.setRoleId(MelleRelManager.sFrameworkGameData
						.getRoleId());
			}

			statMap = mergeMap(userInfoMap, statMap);

			// 添加其它参数
			if (statMap != null) {
				Set<Entry<String, String>> set = statMap.entrySet();
				if (set != null) {
					Iterator<Entry<String, String>> it = set.iterator();
					if (it != null) {
						while (it.hasNext()) {
							Entry<String, String> entry = it.next();
							String key = entry.getKey();
							String value = entry.getValue();

							if (key.equals(MelleRelPublicVariables.STAT_EVENT_DESC)) {
								customLogInfo.setDescription(value);
							} else if (key.equals(MelleRelPublicVariables.STAT_EVENT_DETAIL)) {
								customLogInfo.setDetail(value);
							} else {
								customLogInfo.add(key, value);
							}
						}
					}
				}
			}
			com.elvano.sdk.log.LogCollector.save(customLogInfo);
			MelleRelLog.d(sLogTag, "customLog end");
		}

	}

	/**
	 * 统计调试日志
	 * 
	 * @param statEventId
	 *            事件ID
	 * @param statMap
	 *            事件参数Map ,关键字段如下 STAT_EVENT_DESC 错误描述
	 *            STAT_EVENT_DETAIL 错误详细内容
	 */
	public static void debugLog(String statEventId, Map<String, String> statMap) {
		if (openStat&&isInit) {
			MelleRelLog.d(sLogTag, "debugLog begin");
			// As in customLog, the id goes to the factory without a null check.
			com.elvano.sdk.log.LogInfo debugLogInfo = LogInfo
					.internalDebug(statEventId);
			debugLogInfo.setConfigId(MelleRelManager.getInstance()
					.getPlatformConfig(MelleRelPublicVariables.OSDK_CONFIG_ID,
							""));
			if (MelleRelManager.sFrameworkGameData != null) {
				debugLogInfo.setServer(MelleRelManager.sFrameworkGameData
						.getServerId());
				debugLogInfo.setAccount(MelleRelManager.sFrameworkGameData
						.getAccountId());
				debugLogInfo.setRoleName(MelleRelManager.sFrameworkGameData
						.getRoleName());
				debugLogInfo.setRoleId(MelleRelManager.sFrameworkGameData
						.getRoleId());
			}

			statMap = mergeMap(userInfoMap, statMap);

			// 添加其它参数
			if (statMap != null) {
				Set<Entry<String, String>> set = statMap.entrySet();
				if (set != null) {
					Iterator<Entry<String, String>> it = set.iterator();
					if (it != null) {
						while (it.hasNext()) {
							Entry<String, String> entry = it.next();
							String key = entry.getKey();
							String value = entry.getValue();

							if (key.equals(MelleRelPublicVariables.STAT_EVENT_DESC)) {
								debugLogInfo.setDescription(value);
							} else if (key.equals(MelleRelPublicVariables.STAT_EVENT_DETAIL)) {
								debugLogInfo.setDetail(value);
							} else {
								debugLogInfo.add(key, value);
							}
						}
					}
				}
			}
			com.elvano.sdk.log.LogCollector.save(debugLogInfo);
			MelleRelLog.d(sLogTag, "debugLog end");
		}
	}

	/**
	 * 发送错误日志
	 * 
	 * @param eventId
	 *            事件ID
	 * @param eventDesc
	 *            错误描述
	 * @param eventDetail
	 *            错误详细内容
	 */
	public static void errorLog(String eventId, String eventDesc,
			String eventDetail) {
		Map<String, String> statmap = new HashMap<String, String>();
		// Null text becomes an empty string and both reserved keys are always present, so
		// description and detail are always set and override any same keys held in userInfoMap.
		statmap.put(MelleRelPublicVariables.STAT_EVENT_DESC, eventDesc==null ? "":eventDesc);
		statmap.put(MelleRelPublicVariables.STAT_EVENT_DETAIL, eventDetail==null ? "":eventDetail);
		errorLog(eventId, statmap);
	}

	/**
	 * 发送自定义日志
	 * 
	 * @param eventId
	 *            事件ID
	 * @param eventDesc
	 *            错误描述
	 * @param eventDetail
	 *            错误详细内容
	 */
	public static void customLog(String eventId, String eventDesc,
			String eventDetail) {
		Map<String, String> statmap = new HashMap<String, String>();
		statmap.put(MelleRelPublicVariables.STAT_EVENT_DESC, eventDesc==null ? "":eventDesc);
		statmap.put(MelleRelPublicVariables.STAT_EVENT_DETAIL, eventDetail==null ? "":eventDetail);
		customLog(eventId, statmap);
	}

	/**
	 * 发送调试日志
	 * 
	 * @param eventId
	 *            事件ID
	 * @param eventDesc
	 *            错误描述
	 * @param eventDetail
	 *            错误详细内容
	 */
	public static void debugLog(String eventId, String eventDesc,
			String eventDetail) {
		Map<String, String> statmap = new HashMap<String, String>();
		statmap.put(MelleRelPublicVariables.STAT_EVENT_DESC, eventDesc==null ? "":eventDesc);
		statmap.put(MelleRelPublicVariables.STAT_EVENT_DETAIL, eventDetail==null ? "":eventDetail);
		debugLog(eventId, statmap);
	}

	/**
	 * 发送自定义类型日志
	 * 
	 * @param logType
	 *            日志类型：调试、错误、自定义
	 * @param eventId
	 *            事件ID
	 * @param eventDesc
	 *            错误描述
	 * @param eventDetail
	 *            错误详细内容
	 */
	public static void log(StatType logType, String eventId, String eventDesc,
			String eventDetail) {
		// Dispatches by kind; UNDO matches no branch and logs nothing, and a null logType throws
		// NullPointerException from equals.
		if (logType.equals(StatType.ERROR)) {
			errorLog(eventId, eventDesc, eventDetail);
		} else if (logType.equals(StatType.CUSTOM)) {
			customLog(eventId, eventDesc, eventDetail);
		} else if (logType.equals(StatType.DEBUG)) {
			debugLog(eventId, eventDesc, eventDetail);
		}
	}

	/**
	 * Returns a fresh HashMap with baseMap's entries copied first and overrideMap's written over
	 * them; either argument may be null and the result is never null. Example: base {lang=en,
	 * ch=1} with override {lang=zh} gives {lang=zh, ch=1}.
	 */
	private static Map<String, String> mergeMap(Map<String, String> baseMap,
			Map<String, String> overrideMap) {
		Map<String, String> merged = new HashMap<String, String>();

		if (baseMap != null) {
			Set<Entry<String, String>> set = baseMap.entrySet();
			if (set != null) {
				Iterator<Entry<String, String>> it = set.iterator();
				if (it != null) {
					while (it.hasNext()) {
						Entry<String, String> entry = it.next();
						String key = entry.getKey();
						String value = entry.getValue();
						merged.put(key, value);
					}
				}
			}

		}

		// Copied second so its values replace base values for equal keys.
		if (overrideMap != null) {
			Set<Entry<String, String>> set = overrideMap.entrySet();
			if (set != null) {
				Iterator<Entry<String, String>> it = set.iterator();
				if (it != null) {
					while (it.hasNext()) {
						Entry<String, String> entry = it.next();
						String key = entry.getKey();
						String value = entry.getValue();
						merged.put(key, value);
					}
				}
			}
		}

		return merged;
	}

}
