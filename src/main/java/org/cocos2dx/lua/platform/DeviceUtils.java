package org.cocos2dx.lua.platform;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device facts that NativeProxy hands to Lua.
 */
public class DeviceUtils {

	/**
	 * Only cpu0 is read, whatever the number of cores.
	 */
	private static final String CPU_FREQ_FILE = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq";

	public static String getDeviceType() {
		return Build.MODEL;
	}

	/** Total RAM of the device, formatted for display (for example "3.75 GB"). */
	public static String getTotalMemory(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		// totalMem is in bytes. The result is a display string, so it should not be parsed back
		// into a number.
		return Formatter.formatFileSize(context, memoryInfo.totalMem);
	}

	/** Current frequency of the first CPU in kHz, or "N/A" when the system does not tell it. */
	public static String getCurCpuFreq() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(CPU_FREQ_FILE));
			try {
				String line = reader.readLine();
				// An empty file gives "N/A". trim drops the trailing newline that sysfs files end
				// with.
				return line == null ? "N/A" : line.trim();
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			return "N/A";
		}
	}
}
