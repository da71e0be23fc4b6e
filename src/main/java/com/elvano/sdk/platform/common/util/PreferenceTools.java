/*
 * Reads and writes string, int and boolean values in one of two private SharedPreferences files
 * chosen by the isImportant flag, using the normal file when the flag is omitted. Missing keys
 * read as an empty string, -1 or false. Writes use commit, so they finish before returning and
 * report whether the write succeeded. clear empties only the normal file.
 */
package com.elvano.sdk.platform.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceTools {
	public static final String getString(Context context, String key) {
		return getString(context, key, false);
	}
	
	public static final String getString(Context context, String key, boolean isImportant) {
		// The same key in the two files holds separate values.
		SharedPreferences sharedPreferences = context.getSharedPreferences(isImportant ? "yz_sdk_important" : "yz_sdk_normal", Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, "");
	}
	
	public static final int getInt(Context context, String key) {
		return getInt(context, key, false);
	}
	
	public static final int getInt(Context context, String key, boolean isImportant) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(isImportant ? "yz_sdk_important" : "yz_sdk_normal", Context.MODE_PRIVATE);
		// A missing key cannot be told apart from a stored value of -1.
		return sharedPreferences.getInt(key, -1);
	}
	
	public static final boolean getBoolean(Context context, String key) {
		return getBoolean(context, key, false);
	}
	
	public static final boolean getBoolean(Context context, String key, boolean isImportant) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(isImportant ? "yz_sdk_important" : "yz_sdk_normal", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(key, false);
	}
	
	public static boolean saveString(Context context, String key, String value) {
		return saveString(context, key, value, false);
	}
	
	
	public static boolean saveString(Context context, String key, String value, boolean isImportant) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(isImportant ? "yz_sdk_important" : "yz_sdk_normal", Context.MODE_PRIVATE);
		// commit stores the change on the calling thread before returning its result.
		return sharedPreferences.edit().putString(key, value).commit();
	}
	
	public static boolean saveInt(Context context, String key, int value) {
		return saveInt(context, key, value, false);
	}
	
	public static boolean saveInt(Context context, String key, int value, boolean isImportant) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(isImportant ? "yz_sdk_important" : "yz_sdk_normal", Context.MODE_PRIVATE);
		return sharedPreferences.edit().putInt(key, value).commit();
	}
	
	public static boolean saveBoolean(Context context, String key, boolean value) {
		return saveBoolean(context, key, value, false);
	}
	
	public static boolean saveBoolean(Context context, String key, boolean value, boolean isImportant) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(isImportant ? "yz_sdk_important" : "yz_sdk_normal", Context.MODE_PRIVATE);
		return sharedPreferences.edit().putBoolean(key, value).commit();
	}
	
	public static void clear(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("yz_sdk_normal", Context.MODE_PRIVATE);
		// Values saved with isImportant true survive this call.
		sharedPreferences.edit().clear().commit();
	}
}
