/*
 * Robolectric tests that launch the app's launcher activity before each test and then drive
 * NativeProxy's static calls, checking their effects through Robolectric shadows. They cover Lua
 * event delivery on the GL thread, network and device queries, signature hashing, file download
 * with a progress dialog, an embedded web view, browser links and alarm-driven local
 * notifications. Work that ends up on the main looper or another thread is awaited with waitFor,
 * which idles the main looper between polls. The casts to AppActivity assume the launcher activity
 * is that class.
 */
package org.cocos2dx.lua.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Supplier;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NativeProxyTest {

	/**
	 * Launched anew before every test and used to reach system services, shadows and the
	 * started-activity queue.
	 */
	private Activity activity;

	@Before
	public void launchGame() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the manifest's launch intent rather than a fixed name, and setup()
		// takes it through create, start and resume so it is live before any NativeProxy call.
		activity = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class), launcher).setup().get();
	}

	@Test
	public void eventReachesLuaOnGLThreadOnlyWhileRegistered() throws Exception {
		// Parking the GL thread on this latch keeps any task queued behind it from running, so an
		// empty delivery list after the 100 ms sleep shows that defaultCallback posts to the GL
		// thread instead of calling the bridge directly.
		CountDownLatch glBusy = new CountDownLatch(1);
		((AppActivity) activity).runOnGLThread(() -> {
			try {
				glBusy.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		NativeProxy.registerScriptHandler(7);
		NativeProxy.defaultCallback("Ping", 2, "p");
		Thread.sleep(100);
		assertTrue(Cocos2dxLuaJavaBridge.deliveries(7).isEmpty());
		glBusy.countDown();
		// Once the latch is released, the queued delivery runs; waitFor polls until handler 7 has
		// its first JSON payload, whose event, ret and param fields must echo the three arguments.
		String json = waitFor(() -> Cocos2dxLuaJavaBridge.deliveries(7).isEmpty() ? null
				: Cocos2dxLuaJavaBridge.deliveries(7).get(0));
		JSONObject event = new JSONObject(json);
		assertEquals("Ping", event.getString("event"));
		assertEquals(2, event.getInt("ret"));
		assertEquals("p", event.getString("param"));

		NativeProxy.unregisterScriptHandler();
		NativeProxy.defaultCallback("Late", 0, "");
		// This task is queued after anything the Late call posted, so when its latch opens that
		// work has had its turn; the count must still be 1, showing no delivery after
		// unregistering.
		CountDownLatch glDone = new CountDownLatch(1);
		((AppActivity) activity).runOnGLThread(glDone::countDown);
		glDone.await();
		assertEquals(1, Cocos2dxLuaJavaBridge.deliveries(7).size());
	}

	@Test
	public void networkState() {
		// Robolectric's default active network is a connected mobile one, hence TYPE_MOBILE before
		// any shadow change.
		assertTrue(NativeProxy.hasNetwork());
		assertEquals(ConnectivityManager.TYPE_MOBILE, NativeProxy.getCurNetworkType());
		ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
		assertEquals(ConnectivityManager.TYPE_WIFI, NativeProxy.getCurNetworkType());
		// With no active network the expected answers are false and the type -1.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(NativeProxy.hasNetwork());
		assertEquals(-1, NativeProxy.getCurNetworkType());
	}

	@Test
	public void deviceAndMemory() {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.totalMem = 3_000_000_000L;
		shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
		// 3,000,000,000 bytes must read as 3.00 GB, so the expected text uses decimal gigabytes
		// with two decimals; 1024-based units would give 2.79.
		assertEquals("3.00 GB", NativeProxy.getDeviceMemory());
		long heapKb = Runtime.getRuntime().totalMemory() / 1024;
		// getUsedMemory is compared in kilobytes against the JVM heap, allowing a difference under
		// half of it, since the heap changes between the two reads.
		assertTrue(Math.abs(NativeProxy.getUsedMemory() - heapKb) < heapKb / 2);
		assertEquals(Build.MODEL, NativeProxy.getDeviceType());
		assertTrue(NativeProxy.getDeviceCpu().matches("N/A|\\d+"));
	}

	@Test
	public void appIdentity() {
		String pkg = activity.getPackageName();
		// Two signatures are injected, so the expected string is the two MD5 hex digests joined in
		// signature order.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(pkg).signatures =
				new Signature[] {new Signature(new byte[] {1, 2, 3}), new Signature("cafe")};
		// md5 of the bytes 01 02 03, then of ca fe
		assertEquals("5289df737df57326fcdd22597afb1fac" + "944d6ad7900e547fe00b2fcf327987ca",
				NativeProxy.getPlatformShader());
		assertEquals("1.0", NativeProxy.getAppVersion());
		assertEquals("com.elvano.snxyj.multiplatform.mubao", NativeProxy.getPackageName());
		assertTrue(NativeProxy.isPackageNameExist(pkg));
		assertFalse(NativeProxy.isPackageNameExist("com.example.absent"));
	}

	@Test
	public void downloadShowsProgressThenHandsOnTheServedFile() throws Exception {
		// The stub server serves files from stubs/server/files, so the downloaded bytes are
		// compared with that folder's copy of update.txt.
		StubServer.start();
		NativeProxy.download("https://files.game.example/update.txt");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The download finishes off the test thread; waitFor idles the main looper until the VIEW
		// intent for the saved file has been started, after which the dialog must show 100 and be
		// dismissed.
		Intent view = waitFor(() -> shadowOf(activity).getNextStartedActivity());
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(new String(Files.readAllBytes(Paths.get("stubs/server/files/update.txt"))),
				new String(Files.readAllBytes(Paths.get(view.getData().getPath()))));
		assertEquals(100, ((ProgressBar) shadowOf(dialog).getView()).getProgress());
		assertFalse(dialog.isShowing());

		NativeProxy.download("https://files.game.example/missing.txt");
		// The latest dialog is taken right after the call, so the 404 result must be shown by
		// retitling that same dialog; waitFor polls until the title starts with the failure
		// prefix.
		ShadowAlertDialog failed = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("下载失败：HTTP 404", waitFor(() -> String.valueOf(failed.getTitle())
				.startsWith("下载失败") ? failed.getTitle().toString() : null));
	}

	@Test
	public void embedUrlOpensCentredAndCloses() {
		// The arguments read as centre x, centre y, width and height: left padding 100 is 150 −
		// 100/2, top 170 is 200 − 60/2, and right and bottom leave screen width − 200 and height −
		// 230, placing a 100×60 box around (150, 200).
		NativeProxy.openEmbedUrl("https://pay.sdk.example/service", 150, 200, 100, 60);
		LinearLayout layout = NativeProxy.embedLayout;
		assertSame(activity.getWindow().getDecorView(), layout.getParent());
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		assertEquals(100, layout.getPaddingLeft());
		assertEquals(170, layout.getPaddingTop());
		assertEquals(dm.widthPixels - 200, layout.getPaddingRight());
		assertEquals(dm.heightPixels - 230, layout.getPaddingBottom());
		WebView web = (WebView) layout.getChildAt(0);
		assertEquals(100, web.getLayoutParams().width);
		assertEquals("https://pay.sdk.example/service", shadowOf(web).getLastLoadedUrl());

		NativeProxy.closeEmbedUrl();
		// Closing must detach the layout from the decor view.
		assertNull(layout.getParent());
	}

	@Test
	public void embedUrlOpenedAgainShowsTheNewPage() {
		NativeProxy.openEmbedUrl("https://pay.sdk.example/service", 150, 200, 100, 60);
		// Opening again at the same place must replace the page rather than stack a second web
		// view or layout.
		NativeProxy.openEmbedUrl("https://pay.sdk.example/forum", 150, 200, 100, 60);
		LinearLayout layout = NativeProxy.embedLayout;
		assertSame(activity.getWindow().getDecorView(), layout.getParent());
		assertEquals(1, layout.getChildCount());
		assertEquals("https://pay.sdk.example/forum", shadowOf((WebView) layout.getChildAt(0)).getLastLoadedUrl());
		NativeProxy.closeEmbedUrl();
	}

	@Test
	public void openUrlHandsItToTheBrowser() {
		NativeProxy.openURL("https://pay.sdk.example/forum");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://pay.sdk.example/forum", view.getDataString());
	}

	@Test
	public void localNotificationFiresIntoNotificationThatOpensGame() {
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		ShadowNotificationManager shown =
				shadowOf(activity.getSystemService(NotificationManager.class));
		long now = System.currentTimeMillis();
		// Two alarms are set, 60 s and 5 s ahead, so each trigger time is at least 5000 ms after
		// now; the second has empty text.
		NativeProxy.registerLocalNotification(60, "体力已满");
		NativeProxy.registerLocalNotification(5, "");
		List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
		assertEquals(2, set.size());
		for (ShadowAlarmManager.ScheduledAlarm alarm : set) {
			assertTrue(alarm.triggerAtTime - now >= 5000);
			alarms.fireAlarm(alarm);
		}
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> notes = shown.getAllNotifications();
		// Both alarms fired but only one notification, carrying the 60 s text, is expected.
		assertEquals(1, notes.size());
		assertEquals("体力已满", notes.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
		// Tapping it must open AppActivity, read from the intent saved in the PendingIntent.
		assertEquals(AppActivity.class.getName(), shadowOf(notes.get(0).contentIntent)
				.getSavedIntent().getComponent().getClassName());

		NativeProxy.registerLocalNotification(7200, "公会战还有10分钟开始");
		// Unregistering must clear both the pending alarm and notifications already shown; the
		// registration after it shows that scheduling still works afterwards.
		NativeProxy.unregisterAllLocalNotifications();
		assertTrue(shown.getAllNotifications().isEmpty());
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		NativeProxy.registerLocalNotification(60, "金矿已满");
		alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("金矿已满", shown.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	/** Idles the main looper until the value is there (bounded). */
	private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
		// At most 500 rounds with a 20 ms sleep, about 10 s, before failing; each round idles the
		// main looper first so posted UI work runs, then returns the first non-null value.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T got = value.get();
			if (got != null) {
				return got;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
