package com.elvano.sdk.platform.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts. Callers may be on any thread (game thread, WebView bridge), so the toast is always
 * shown from the main looper.
 */
public final class ToastUtils {

	private static Handler sHandler;

	/**
	 * A null context or a null message (a server answer without desc) shows nothing.
	 */
	public static void show(Context context, final String message) {
		if (context == null || message == null) {
			return;
		}
		// The application context lets a posted toast outlive the Activity that asked for it.
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
			return;
		}
		// One handler on the main looper, created once under the class lock by whichever thread
		// gets here first.
		synchronized (ToastUtils.class) {
			if (sHandler == null) {
				sHandler = new Handler(Looper.getMainLooper());
			}
		}
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
