/*
 * Static helpers that link the running Cocos2d-x activity to Android services: network state,
 * memory and device info, an embedded WebView, external URLs, restart and exit,
 * signing-certificate hashes and local notifications. setActivity should run first, since many
 * methods use _activity. Work that touches views is posted to the UI thread. Results reach the
 * script side through defaultCallback, which runs on the GL thread and calls the one Lua function
 * kept by registerScriptHandler. registerLocalNotification and unregisterAllLocalNotifications
 * share count to number the alarms that AlarmReceiver turns into notifications.
 */
package org.cocos2dx.lua.platform;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.security.MessageDigest;
import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class NativeProxy {
	/**
	 * Id of the retained Lua function that defaultCallback calls; 0 means none is registered.
	 */
	private static int _luaFunctionId = 0;
	private static Cocos2dxActivity _activity = null;
	
	public static void setActivity(Cocos2dxActivity activity){
		_activity = activity;
	}
	public static void registerScriptHandler(int funcId) {
		Log.v("cocos2d-x", "jv-NativeProxy:  registerScriptHandler");
		// Releases the previous function before retaining the new one, so each registered id is
		// held once; passing 0 just clears the handler.
		if (_luaFunctionId != 0)
			Cocos2dxLuaJavaBridge.releaseLuaFunction(_luaFunctionId);
		_luaFunctionId = funcId;
		if (_luaFunctionId != 0)
			Cocos2dxLuaJavaBridge.retainLuaFunction(_luaFunctionId);
	}

	public static int getScriptHandler() {
		return _luaFunctionId;
	}

	public static void unregisterScriptHandler() {
		Log.v("cocos2d-x", "jv-NativeProxy:  unregisterScriptHandler");
		if (_luaFunctionId != 0)
			Cocos2dxLuaJavaBridge.releaseLuaFunction(_luaFunctionId);
		_luaFunctionId = 0;
	}

	public static void defaultCallback(final String event, final int ret,
			final String param) {
		// Without an activity the event is dropped, since there is no GL thread to post to.
		if (_activity != null) {
			// Lua is called on the GL thread. _luaFunctionId is read when the Runnable runs, so a
			// handler swapped in between receives the event as a JSON object with keys event, ret
			// and param.
			_activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Log.v("cocos2d-x", "callback running..");
					try {
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("event", event);
						jsonObj.put("ret", ret);
						jsonObj.put("param", param);
						Log.v("cocos2d-x", jsonObj.toString());
						if (_luaFunctionId != 0)
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
									_luaFunctionId, jsonObj.toString());
						else
							Log.v("cocos2d-x", "no lua callback found");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	public static boolean hasNetwork() {
		if (_activity != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) (_activity
					.getSystemService(Context.CONNECTIVITY_SERVICE));
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			// No active network, or no activity set, counts as offline.
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * Returns a ConnectivityManager type constant, or -1 (no network) when there is no active
	 * network or it is not available, as hasNetwork tells.
	 */
	public static int getCurNetworkType() {
		ConnectivityManager connectivityManager = (ConnectivityManager) _activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isAvailable()) {
			return -1;
		}
		int status = networkinfo.getType();
		Log.i("status", "statuswifi = " + status);
		return status;
	}

	// 获取app已用的内存
	public static int getUsedMemory() {
		long totalMemory = Runtime.getRuntime().totalMemory();
		Log.v("cocos2d-x", "totalMemory:" + totalMemory);
		// Runtime.totalMemory is the heap the JVM has reserved, in bytes; dividing by 1024 gives
		// kilobytes, so 67108864 bytes returns 65536.
		return (int) (totalMemory / 1024);
	}

	public static void download(final String url) {
		if (_activity != null) {
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Downloader downloader = new Downloader(_activity, url);
					downloader.showDownloadDialog();
				}
			});
		}
	}

	/**
	 * Single container for the embedded WebView, shared by openEmbedUrl and closeEmbedUrl; null
	 * while nothing is shown.
	 */
	public static LinearLayout embedLayout = null;

	@SuppressLint("SetJavaScriptEnabled")
	public static void openEmbedUrl(final String url, final int centerX,
			final int centerY, final int width, final int height) {
		Log.v("cocos2d-x", "jv-NativeProxy:  openEmbedUrl:");
		if (_activity != null) {

			_activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The layout is reused across calls: an open without closeEmbedUrl in between
					// replaces its WebView and leaves it where it is on the screen.
					if (null == embedLayout)
						embedLayout = new LinearLayout(_activity);
					embedLayout.removeAllViews();
					DisplayMetrics dm = new DisplayMetrics();
					_activity.getWindowManager().getDefaultDisplay()
							.getMetrics(dm);

					WebView embedWeb = new WebView(_activity); // 创建一个webview
					embedWeb.getSettings().setJavaScriptEnabled(true); // webview支持javascript脚本执行
					// Links clicked inside the page load in this same WebView rather than leaving
					// the app.
					embedWeb.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(
								WebView view, String url) {
							view.loadUrl(url); // 在当前的WEBVIEW中打开链接
							return true;
						}
					});

					ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
							width, height);
					embedWeb.setLayoutParams(params);

					embedLayout.addView(embedWeb);
					// The padding centres the fixed-size WebView on (centerX, centerY) in screen
					// pixels. On a 1080-pixel-wide screen with centerX 540 and width 400, the left
					// padding is 540-200 = 340 and the right padding is 1080-540-200 = 340.
					embedLayout.setPadding(centerX - width / 2, centerY
							- height / 2, dm.widthPixels - centerX - width / 2,
							dm.heightPixels - centerY - height / 2);
					embedWeb.loadUrl(url);
					ViewGroup parent = (ViewGroup) _activity.getWindow()
							.getDecorView();
					// The layout is attached to the decor view only on first open; adding a view
					// that already has a parent would throw.
					if (null == embedLayout.getParent())
						parent.addView(embedLayout);
				}
			});
		}

	}

	public static void closeEmbedUrl() {
		if (_activity != null) {
			_activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (null != embedLayout) {
						ViewGroup parent = (ViewGroup) _activity.getWindow()
								.getDecorView();
						parent.removeView(embedLayout);
						// Clearing the field makes the next openEmbedUrl build a new layout.
						embedLayout = null;
					}
				}
			});
		}

	}

	public static String getDeviceType() {
		Log.v("cocos2d-x", "jv-NativeProxy:  getDeviceType:");
		return DeviceUtils.getDeviceType();
	}

	public static String getDeviceMemory() {
		Log.v("cocos2d-x", "jv-NativeProxy:  getDeviceMemory:");
		return DeviceUtils.getTotalMemory(_activity);
	}

	public static String getDeviceCpu() {
		Log.v("cocos2d-x", "jv-NativeProxy:  getDeviceCpu:");
		return DeviceUtils.getCurCpuFreq();

	}

	public static void onExitGame() {
		Log.d("cocos2d-x", "NativeProxy onExitGame");
		if (_activity == null) {
			try {
				throw new Exception("cocos2d-x context is null");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// finish closes the activity, then System.exit ends the whole process.
				_activity.finish();
				System.exit(0);
			}
		});
	}

	// md5
	private static final String getMessagePlatformShader(byte[] data) {
		// Stays "" if the MD5 digest cannot be computed.
		String result = "";
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			MessageDigest messagedigest = MessageDigest.getInstance("MD5");
			messagedigest.update(data);
			byte tmp[] = messagedigest.digest();
			char str[] = new char[16 * 2];
			int ss = 0;
			for (int i = 0; i < 16; i++) {
				byte byte0 = tmp[i];
				// Each digest byte becomes two lowercase hex digits, high nibble first, so 16
				// bytes give 32 characters. Masking with 0xf drops the sign bits added by
				// widening: byte 0xAB (-85) gives 'a' then 'b'.
				str[ss++] = hexDigits[byte0 >>> 4 & 0xf];
				str[ss++] = hexDigits[byte0 & 0xf];
			}
			result = new String(str);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return result;
	}

	private static Signature[] getRawPlatformShader(Context context,
			String packageName) {
		// Returns null for an empty name, an unknown package or missing package info;
		// getPlatformShader treats null as no signatures.
		if (packageName == null || packageName.length() == 0) {
			return null;
		}
		android.content.pm.PackageManager pManager = context
				.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = pManager.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			if (packageInfo == null) {
				return null;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
		return packageInfo.signatures;
	}

	/**
	 * Concatenates the MD5 hex of each signing certificate of this app, in the order
	 * PackageManager lists them: one certificate gives 32 characters, two give 64, none gives "".
	 */
	public static String getPlatformShader() {
		String packageName = _activity.getPackageName();
		Signature[] pkgShaders = getRawPlatformShader(_activity, packageName);
		String ret_str = "";
		if (null != pkgShaders && 0 != pkgShaders.length) {
			int j = pkgShaders.length;
			for (int i = 0; i < j; i++) {
				ret_str += getMessagePlatformShader(pkgShaders[i]
						.toByteArray());
			}
		}
		return ret_str;
	}

	public static void restartGameActivity() {
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PackageManager pm = _activity.getPackageManager();
				if (pm == null)
					return;

				// The launch intent of this app's own package; nothing happens if it cannot be
				// resolved.
				Intent intent = pm.getLaunchIntentForPackage(_activity
						.getPackageName());
				if (intent == null)
					return;

				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// FLAG_CANCEL_CURRENT discards any earlier PendingIntent with this request code,
				// so the alarm carries the fresh intent.
				final int mPendingIntentId = 22334411;
				PendingIntent mPendingIntent = PendingIntent.getActivity(
						_activity, mPendingIntentId, intent,
						PendingIntent.FLAG_CANCEL_CURRENT);
				AlarmManager mgr = (AlarmManager) _activity
						.getSystemService(Context.ALARM_SERVICE);
				// The alarm relaunches the app 100 ms from now, after System.exit has ended the
				// current process.
				mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100,
						mPendingIntent);
				System.exit(0);
			}
		});
	}

	/**
	 * Number of alarms registered, which is also the highest request code used so far.
	 */
	public static int count = 0;

	public static void registerLocalNotification(int seconds, String msg) {
		AlarmManager alarmManager = (AlarmManager) _activity
				.getSystemService(Context.ALARM_SERVICE);
		Intent myIntent = new Intent(_activity, AlarmReceiver.class);
		myIntent.putExtra("msg", msg);
		// The notification id is count before the increment and the request code is count after
		// it; with count 0, the id is 0 and the request code is 1. Distinct request codes keep
		// each PendingIntent separate, so one alarm does not replace another.
		myIntent.putExtra("id", count);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(_activity,
				++count, myIntent, 0);
		// seconds times 1000 is long arithmetic, so delays past about 24 days do not overflow.
		alarmManager.set(AlarmManager.RTC, Calendar.getInstance()
				.getTimeInMillis() + seconds * 1000L, pendingIntent);
	}

	public static void unregisterAllLocalNotifications() {
		// Cancels the alarms registered so far and their PendingIntents (request codes 1..count),
		// so a later registration gets a fresh one with its own text, then clears those shown.
		AlarmManager alarmManager = (AlarmManager) _activity
				.getSystemService(Context.ALARM_SERVICE);
		for (int i = 1; i <= count; i++) {
			// A new Intent without extras still matches the stored one, because extras are not
			// part of PendingIntent matching, so each request code finds its registered
			// PendingIntent.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(_activity, i,
					new Intent(_activity, AlarmReceiver.class), 0);
			alarmManager.cancel(pendingIntent);
			pendingIntent.cancel();
		}
		count = 1;
		NotificationManager mManager = (NotificationManager) _activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Also removes notifications already shown, along with any others this app has posted.
		mManager.cancelAll();
	}

	// 判断一个package是否存在
	public static boolean isPackageNameExist(String packageName) {

		PackageInfo packageInfo = null;
		boolean exist = false;

		try {
			packageInfo = _activity.getPackageManager().getPackageInfo(
					packageName, 0);
			// A package that is not installed throws NameNotFoundException, which is logged and
			// reported as false.
			exist = (packageInfo != null);

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
			exist = false;
		}

		return exist;
	}

	public static void openURL(final String url) {
		_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// ACTION_VIEW lets the system choose an app, such as a browser, to show the URL.
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

				_activity.startActivity(myIntent);
			}
		});

	}

	public static String getAppVersion() {
		PackageInfo pInfo = null;
		String appVersionName = "";
		try {
			pInfo = _activity.getPackageManager().getPackageInfo(
					_activity.getPackageName(), 0);

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

		if (pInfo != null) {
			appVersionName = pInfo.versionName;
		}

		Log.v("cocos2d-x", "jv-NativeProxy:  getAppVersion:"
				+ appVersionName);
		return appVersionName;
	}

	public static String getPackageName() {
		String appPackageName = _activity.getPackageName();
		Log.v("cocos2d-x", "jv-NativeProxy:  getPackageName:"
				+ appPackageName);
		return appPackageName;
	}
}
