/*
 * Helpers for device and channel identity, md5 request signing, input checks on account names,
 * phones and passwords, and a few lookups. A signed request goes through completeRequest, which
 * adds app_id and then sign. getSign sorts the body pairs by name and passes them to sign with the
 * appKey or a session key. getDeviceId falls back to getUuid, which generates its value once and
 * then reads it back from preferences.
 */
package com.elvano.sdk.platform.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.http.NameValuePair;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.config.GameConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public final class Tools {

	private Tools() {
	}

	/**
	 * 渠道号：application 的 meta-data "YZ_CHANNEL"，没有时为空串
	 */
	public static String getChannelId(Context context) {
		// A missing package is only logged, and the method then returns the empty string, as for
		// an absent key.
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("YZ_CHANNEL") != null) {
				// String.valueOf is used because a numeric meta-data value is stored as a number,
				// not a String.
				return String.valueOf(info.metaData.get("YZ_CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With no focused view, the decor view's window token can still be used to close the
			// keyboard.
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 设备号：ANDROID_ID（IMEI 自 API 29 起不可读），取不到时用客户端 uuid
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return TextUtils.isEmpty(id) ? getUuid(context) : id;
	}

	/**
	 * 本机固定的客户端 uuid，首次生成后保存
	 */
	public static String getUuid(Context context) {
		String uuid = PreferenceTools.getString(context, "client_uuid", true);
		if (TextUtils.isEmpty(uuid)) {
			// The result is 32 hex characters: a random UUID with its four hyphens removed.
			uuid = UUID.randomUUID().toString().replace("-", "");
			PreferenceTools.saveString(context, "client_uuid", uuid, true);
		}
		return uuid;
	}

	public static String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	/**
	 * 加上 app_id，再用 appKey 签名
	 */
	public static void completeRequest(RequestParams params) {
		completeRequest(params, SdkManager.getInstance().getConfig().getAppKey());
	}

	/**
	 * 加上 app_id，再用给定的 key（appKey 或 sessionKey）签名
	 */
	public static void completeRequest(RequestParams params, String key) {
		GameConfig config = SdkManager.getInstance().getConfig();
		// app_id is added before signing, so the sign covers it.
		params.addBodyParameter("app_id", config.getAppId());
		params.addBodyParameter("sign", getSign(params, key));
	}

	/**
	 * md5(已加入的参数按名排序后 "name=value" 以 "&" 连接 + key)，不含 sign
	 */
	public static String getSign(RequestParams params, String key) {
		// The pairs are copied so that sorting leaves the request's own order alone. For body
		// pairs b=2 and a=1 with key k, the signed text is a=1&b=2k.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>(params.getBodyParams());
		Collections.sort(pairs, new Comparator<NameValuePair>() {
			@Override
			public int compare(NameValuePair lhs, NameValuePair rhs) {
				return lhs.getName().compareTo(rhs.getName());
			}
		});
		List<String> items = new ArrayList<String>();
		for (NameValuePair pair : pairs) {
			// A sign pair that is already present is left out, so signing twice gives the same
			// value.
			if (!"sign".equals(pair.getName())) {
				items.add(pair.getName() + "=" + (pair.getValue() == null ? "" : pair.getValue()));
			}
		}
		return sign(items, key);
	}

	public static String getSignByAppKey(String... params) {
		List<String> items = new ArrayList<String>(Arrays.asList(params));
		// Whole items are sorted as strings, not by name.
		Collections.sort(items);
		return sign(items, SdkManager.getInstance().getConfig().getAppKey());
	}

	private static String sign(List<String> items, String key) {
		// A null key signs as if it were empty.
		return CryptUtils.getMD5(TextUtils.join("&", items) + (key == null ? "" : key));
	}

	/**
	 * HttpException 或 DbException 的说明，e 可为 null
	 */
	public static String getExceptionMsg(Exception e) {
		if (e == null) {
			return "";
		}
		// An exception without a message gives its simple class name, so the result is never null.
		return e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
	}

	/**
	 * 登录账号（普通账号或手机号）：文字、字母、数字及 _ @ .
	 */
	public static boolean isLegitimate(String str) {
		return str != null && str.matches("^[A-Za-z0-9_@.\\u4e00-\\u9fa5]+$");
	}

	/**
	 * 纯数字时为 true（注册时不允许）
	 */
	public static boolean isAllDigits(String str) {
		return str != null && str.matches("^[0-9]+$");
	}

	/**
	 * 只含文字、字母和数字时为 true
	 */
	public static boolean isLettersAndDigits(String str) {
		return str != null && str.matches("^[A-Za-z0-9\\u4e00-\\u9fa5]+$");
	}

	public static boolean isPhone(String str) {
		// Eleven digits, the first of which is 1.
		return str != null && str.matches("^1[0-9]{10}$");
	}

	/**
	 * 密码强度：字母、数字、符号三类中出现了几类（1 弱，2 中，3 强）
	 */
	public static int pswLevel(String str) {
		// str must not be null. Anything outside ASCII letters and digits counts as a symbol, a
		// Chinese character included: "abc123" gives 2, "abc12!" gives 3 and the empty string
		// gives 0.
		int level = 0;
		if (str.matches(".*[A-Za-z].*")) {
			level++;
		}
		if (str.matches(".*[0-9].*")) {
			level++;
		}
		if (str.matches(".*[^A-Za-z0-9].*")) {
			level++;
		}
		return level;
	}

	/**
	 * 含空格、双引号或单引号时为 true
	 */
	public static boolean hasSpaceOrQuote(String str) {
		// (?s) lets . match across line breaks, so a quote after a newline is still found.
		return str != null && str.matches("(?s).*[\\s\"'].*");
	}

	/**
	 * 账号类型对应的图标：6 游客，2 普通账号，其他为手机账号
	 */
	public static String getLogoPath(int accountType) {
		if (accountType == 6) {
			return "yz_ic_input_guest";
		} else if (accountType == 2) {
			return "yz_ic_input_uuzu";
		}
		return "yz_ic_login_mobile";
	}
}
