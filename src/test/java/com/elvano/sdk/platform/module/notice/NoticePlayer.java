package com.elvano.sdk.platform.module.notice;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.callback.AccountCallback;
import com.elvano.sdk.platform.callback.AuthInfo;
import com.elvano.sdk.platform.config.GameConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Plays the game's and the player's part for the notice tests: start, log in, find and wait. */
final class NoticePlayer {

	final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
	AuthInfo login;

	NoticePlayer() throws Exception {
		StubServer.start();
		boolean[] done = {false};
		SdkManager.getInstance().init(game, new GameConfig().setAppId("10001").setAppKey("4c1e5a7f9b2d8e36"),
				() -> done[0] = true);
		waitFor(() -> done[0] ? true : null);
	}

	/**
	 * Logs in as the game does; on a fresh install that makes and signs in a guest, later it opens
	 * the verify screen of the last account.
	 */
	NoticePlayer login() throws Exception {
		login = null;
		SdkManager.getInstance().login(game, new AccountCallback() {
			public void onLogoutSuccess() {
			}

			public void onLoginSuccess(AuthInfo info) {
				login = info;
			}

			public void onLoginFailed(int errorId, String msg) {
				throw new AssertionError(msg);
			}
		});
		if (peek() != null) {
			screen();
		}
		waitFor(() -> login);
		return this;
	}

	static Intent peek() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	/** The SdkActivity the last startActivity asked for. */
	static SdkActivity screen() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(intent);
		return Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
	}

	/** Lets the main looper and its clock run, 20 ms at a time, until the value is there. */
	static <T> T waitFor(Supplier<T> value) {
		for (int i = 0; i < 500; i++) {
			idle(20);
			T result = value.get();
			if (result != null) {
				return result;
			}
		}
		throw new AssertionError("timed out");
	}

	static void idle(long millis) {
		for (long i = 0; i < millis; i += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static TextView find(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text);
	}

	static TextView find(View root, String text) {
		for (View view : all(root, TextView.class)) {
			if (text.contentEquals(((TextView) view).getText())) {
				return (TextView) view;
			}
		}
		throw new AssertionError("no " + text);
	}

	/** Views of the type in every window (the toolbar's and the zoom window included). */
	static List<View> inWindows(Class<? extends View> type) {
		List<View> result = new ArrayList<View>();
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			result.addAll(all(root, type));
		}
		return result;
	}

	static <T extends View> List<View> all(View root, Class<T> type) {
		List<View> result = new ArrayList<View>();
		if (type.isInstance(root)) {
			result.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				result.addAll(all(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return result;
	}
}
