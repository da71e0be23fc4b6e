/*
 * Sends messages to android.util.Log only while a static switch is on. Calls made while it is off
 * are dropped, not buffered, so messages logged before setOpenLog(true) are lost.
 */
package com.mellerel.framework.util;

import android.util.Log;

/**
 * 框架日志：开关打开时写到 android.util.Log，关闭时什么都不写。开关由 MelleRelManager.isOpenLog 设置。
 */
public class MelleRelLog {
	private static boolean sOpenLog = false;

	public static void setOpenLog(boolean openLog) {
		sOpenLog = openLog;
	}

	public static void d(String tag, String msg) {
		if (sOpenLog) {
			// String.valueOf writes a null msg as the text "null".
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (sOpenLog) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (sOpenLog) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
