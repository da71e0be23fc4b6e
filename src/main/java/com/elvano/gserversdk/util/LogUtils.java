/*
 * Thin wrappers over android.util.Log at error, debug and warning levels; nothing is logged until
 * enabled is set true, and with debug also true each message is prefixed with a class name and
 * line number taken from a fixed frame of the current stack trace. The one-argument forms use the
 * shared tag field.
 */
package com.elvano.gserversdk.util;

import android.util.Log;

public class LogUtils {
	public static boolean enabled = false;
	public static boolean debug = false;
	public static String tag = "result";

	public static void e(String msg) {
		e(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (enabled) {
			if (debug) {
				StackTraceElement stackEle = Thread.currentThread().getStackTrace()[4];
				Log.e(tag, stackEle.getClassName() + ":" + stackEle.getLineNumber() + "-" + msg);
			}else{
				Log.e(tag, msg);
			}
		}
	}
	
	public static void d(String msg) {
		d(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (enabled) {
			if (debug) {
				StackTraceElement stackEle = Thread.currentThread().getStackTrace()[4];
				Log.d(tag, stackEle.getClassName() + ":" + stackEle.getLineNumber() + "-" + msg);
			}else{
				Log.d(tag, msg);
			}
		}
	}
	
	public static void w(String msg) {
		w(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (enabled) {
			if (debug) {
				StackTraceElement stackEle = Thread.currentThread().getStackTrace()[4];
				Log.w(tag, stackEle.getClassName() + ":" + stackEle.getLineNumber() + "-" + msg);
			}else{
				Log.w(tag, msg);
			}
		}
	}
}
