import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.platform.NativeProxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stubserver.StubServer;

/**
 * The start: launches the game under Robolectric and plays the Lua script's part, calling the
 * bridge's static methods as a script does through luaj and printing every value returned. Every
 * event Lua receives is printed by the bridge stand-in as "lua <id> <- <json>".
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity game = Robolectric.buildActivity(Class.forName(launcher.getComponent()
				.getClassName()).asSubclass(Activity.class), launcher).setup().get();
		System.out.println("started " + game.getClass().getName());

		// luaj retains the Lua function it passes; the script registers it as the handler
		int handler = 1;
		Cocos2dxLuaJavaBridge.retainLuaFunction(handler);
		NativeProxy.registerScriptHandler(handler);
		show("getScriptHandler()", NativeProxy.getScriptHandler());
		NativeProxy.defaultCallback("StartGame", 1, "hello");
		waitFor(() -> !Cocos2dxLuaJavaBridge.deliveries(handler).isEmpty());

		show("hasNetwork()", NativeProxy.hasNetwork());
		show("getCurNetworkType()", NativeProxy.getCurNetworkType());
		show("getUsedMemory()", NativeProxy.getUsedMemory());
		show("getDeviceType()", NativeProxy.getDeviceType());
		show("getDeviceMemory() (Robolectric reports no RAM)", NativeProxy.getDeviceMemory());
		show("getDeviceCpu()", NativeProxy.getDeviceCpu());
		show("getAppVersion()", NativeProxy.getAppVersion());
		show("getPackageName()", NativeProxy.getPackageName());
		show("getPlatformShader() (unsigned under Robolectric)", NativeProxy.getPlatformShader());
		show("isPackageNameExist(" + app.getPackageName() + ")",
				NativeProxy.isPackageNameExist(app.getPackageName()));
		show("isPackageNameExist(com.example.absent)",
				NativeProxy.isPackageNameExist("com.example.absent"));

		NativeProxy.download("https://files.game.example/update.txt");
		Intent[] opened = new Intent[1];
		waitFor(() -> (opened[0] = shadowOf(game).getNextStartedActivity()) != null);
		String path = opened[0].getData().getPath();
		show("download(https://files.game.example/update.txt) hands on", opened[0].getAction()
				+ " " + path.substring(path.lastIndexOf('/') + 1) + " holding \""
				+ new String(Files.readAllBytes(Paths.get(path))).trim() + "\"");

		NativeProxy.openEmbedUrl("https://pay.sdk.example/service", 160, 240, 200, 120);
		LinearLayout embed = NativeProxy.embedLayout;
		show("openEmbedUrl(https://pay.sdk.example/service, 160, 240, 200, 120) on the decor view",
				(embed.getParent() == game.getWindow().getDecorView()) + ", padding "
				+ embed.getPaddingLeft() + "," + embed.getPaddingTop() + ","
				+ embed.getPaddingRight() + "," + embed.getPaddingBottom());
		NativeProxy.closeEmbedUrl();
		show("closeEmbedUrl() still on the decor view", embed.getParent() != null);

		NativeProxy.openURL("https://pay.sdk.example/forum");
		Intent browser = shadowOf(game).getNextStartedActivity();
		show("openURL(https://pay.sdk.example/forum) starts",
				browser.getAction() + " " + browser.getData());

		ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
		NotificationManager notifications = game.getSystemService(NotificationManager.class);
		NativeProxy.registerLocalNotification(3, "体力已满，快回来吧");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		show("registerLocalNotification(3, 体力已满，快回来吧) alarm in ms",
				alarm.triggerAtTime - System.currentTimeMillis());
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		for (Notification shown : shadowOf(notifications).getAllNotifications()) {
			show("alarm fired, notification", shown.extras.getCharSequence(Notification.EXTRA_TEXT)
					+ " opening " + shadowOf(shown.contentIntent).getSavedIntent().getComponent());
		}
		NativeProxy.unregisterAllLocalNotifications();
		show("unregisterAllLocalNotifications() notifications left",
				shadowOf(notifications).getAllNotifications().size());

		NativeProxy.unregisterScriptHandler();
		NativeProxy.defaultCallback("AfterUnregister", 0, "");
		Thread.sleep(200);
		show("after unregisterScriptHandler(), all events Lua received",
				Cocos2dxLuaJavaBridge.deliveries(handler));
	}

	private static void show(String call, Object result) {
		System.out.println(call + " = " + result);
	}

	private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
