/*
 * Launches the game's launcher activity under Robolectric, then calls the static bridge methods as
 * a Lua script would and prints each result with show(). NativeProxy is exercised first with Lua
 * handler 1. NativeComSdkProxy follows with handler 2 and runs in order: init, login, game data,
 * statistics, float window, pay, role info, push, share and exit. Asynchronous steps are awaited
 * either by waitForEvent, which reads handler deliveries forward from the shared position
 * sEventsRead, or by waitFor. waitFor advances the main looper in simulated time and sleeps in
 * real time.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elvano.push.PushInterface;
import com.elvano.sdk.platform.PlatformTestSupport;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.toolbar.ToolBar;
import com.mellerel.foryouzu.LocalPayActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.platform.NativeComSdkProxy;
import org.cocos2dx.lua.platform.NativeProxy;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import stubserver.MelleRelServer;
import stubserver.StubServer;

/**
 * The start: launches the game under Robolectric and plays the Lua script's part, calling the
 * bridge's static methods as a script does through luaj and printing every value returned. Every
 * event Lua receives is printed by the bridge stand-in as "lua <id> <- <json>".
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	/**
	 * One test runs the whole sequence, and later steps rely on state left by earlier ones, such
	 * as the signed-in account, the queue of started intents and the sEventsRead position.
	 */
	@Test
	public void start() throws Exception {
		// StubServer is started before the game activity is created.
		StubServer.start();
		Context app = RuntimeEnvironment.getApplication();
		// The launcher intent's component class is loaded by reflection, so no game activity class
		// is named here; setup() takes the activity through create, start and resume.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity game = Robolectric.buildActivity(Class.forName(launcher.getComponent()
				.getClassName()).asSubclass(Activity.class), launcher).setup().get();
		System.out.println("started " + game.getClass().getName());

		// luaj retains the Lua function it passes; the script registers it as the handler
		int handler = 1;
		Cocos2dxLuaJavaBridge.retainLuaFunction(handler);
		NativeProxy.registerScriptHandler(handler);
		// Printing the handler read back from the proxy shows whether registration kept id 1.
		show("getScriptHandler()", NativeProxy.getScriptHandler());
		NativeProxy.defaultCallback("StartGame", 1, "hello");
		// This waits for any delivery to handler 1, which shows the callback path reaches Lua
		// before the remaining calls run.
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
		// A one-element array holds the intent because the lambda can only capture effectively
		// final locals and must hand the result out.
		Intent[] opened = new Intent[1];
		waitFor(() -> (opened[0] = shadowOf(game).getNextStartedActivity()) != null);
		// The started intent's data path is a local file; its last path segment and trimmed
		// content are printed.
		String path = opened[0].getData().getPath();
		show("download(https://files.game.example/update.txt) hands on", opened[0].getAction()
				+ " " + path.substring(path.lastIndexOf('/') + 1) + " holding \""
				+ new String(Files.readAllBytes(Paths.get(path))).trim() + "\"");

		NativeProxy.openEmbedUrl("https://pay.sdk.example/service", 160, 240, 200, 120);
		// The embedded layout is read from NativeProxy's static field, not looked up in the view
		// tree.
		LinearLayout embed = NativeProxy.embedLayout;
		show("openEmbedUrl(https://pay.sdk.example/service, 160, 240, 200, 120) on the decor view",
				(embed.getParent() == game.getWindow().getDecorView()) + ", padding "
				+ embed.getPaddingLeft() + "," + embed.getPaddingTop() + ","
				+ embed.getPaddingRight() + "," + embed.getPaddingBottom());
		NativeProxy.closeEmbedUrl();
		// This prints whether the layout still has a parent after closeEmbedUrl().
		show("closeEmbedUrl() still on the decor view", embed.getParent() != null);

		NativeProxy.openURL("https://pay.sdk.example/forum");
		// The started intent is read at once, with no waiting, right after openURL returns.
		Intent browser = shadowOf(game).getNextStartedActivity();
		show("openURL(https://pay.sdk.example/forum) starts",
				browser.getAction() + " " + browser.getData());

		ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
		NotificationManager notifications = game.getSystemService(NotificationManager.class);
		NativeProxy.registerLocalNotification(3, "体力已满，快回来吧");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The printed delay is the alarm's trigger time minus the current wall clock at the moment
		// of printing.
		show("registerLocalNotification(3, 体力已满，快回来吧) alarm in ms",
				alarm.triggerAtTime - System.currentTimeMillis());
		alarms.fireAlarm(alarm);
		// Idling the main looper after firing lets work posted by the alarm run before the
		// notifications are read.
		shadowOf(Looper.getMainLooper()).idle();
		for (Notification shown : shadowOf(notifications).getAllNotifications()) {
			// For each posted notification, this prints its text and the component its content
			// PendingIntent would open.
			show("alarm fired, notification", shown.extras.getCharSequence(Notification.EXTRA_TEXT)
					+ " opening " + shadowOf(shown.contentIntent).getSavedIntent().getComponent());
		}
		NativeProxy.unregisterAllLocalNotifications();
		show("unregisterAllLocalNotifications() notifications left",
				shadowOf(notifications).getAllNotifications().size());

		NativeProxy.unregisterScriptHandler();
		NativeProxy.defaultCallback("AfterUnregister", 0, "");
		// A 200 ms real sleep without idling the looper, then the full delivery list of handler 1
		// is printed, showing whether "AfterUnregister" reached Lua.
		Thread.sleep(200);
		show("after unregisterScriptHandler(), all events Lua received",
				Cocos2dxLuaJavaBridge.deliveries(handler));

		// the platform SDK: NativeComSdkProxy has its own Lua handler
		int sdk = 2;
		Cocos2dxLuaJavaBridge.retainLuaFunction(sdk);
		NativeComSdkProxy.registerScriptHandler(sdk);
		NativeComSdkProxy.initWithActivity();
		// Handler 2's deliveries are matched by the "event" field in their JSON text.
		waitForEvent(sdk, "OPInitFinish");
		NativeComSdkProxy.init();
		show("getConfigParam(osdk_config_id, none)", NativeComSdkProxy.getConfigParam("osdk_config_id", "none"));
		show("getMeta(YZ_CHANNEL)", NativeComSdkProxy.getMeta("YZ_CHANNEL"));
		show("getDeviceId()", NativeComSdkProxy.getDeviceId());
		NativeComSdkProxy.showLogo();
		ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
		// The last child of the decor view is the topmost one added, so its class shows what the
		// logo call put over the game.
		show("showLogo() covers the game with", decor.getChildAt(decor.getChildCount() - 1).getClass().getSimpleName());
		// Advancing the main looper clock by 3 seconds runs anything posted with a delay up to
		// then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		show("hasFastLogin() hasForum() hasCustomerService() hasPlatformCenter() hasFloatWindow() getLogoutType()",
				NativeComSdkProxy.hasFastLogin() + " " + NativeComSdkProxy.hasForum() + " "
				+ NativeComSdkProxy.hasCustomerService() + " " + NativeComSdkProxy.hasPlatformCenter() + " "
				+ NativeComSdkProxy.hasFloatWindow() + " " + NativeComSdkProxy.getLogoutType());

		// a new install signs the player in as a guest; then the player switches account on the
		// SDK's screen and signs in again with the saved account
		NativeComSdkProxy.showLogin();
		waitForEvent(sdk, "OPLoginPlatform");
		NativeComSdkProxy.logout();
		waitForEvent(sdk, "OPLogout");
		Activity change = screen(game, "ChangeModel");
		show("logout() opens", "ChangeModel; the player taps 登录");
		PlatformTestSupport.click(change, "登录");
		// Because sEventsRead already points past the logout event, this waits for a second
		// OPLoginPlatform and not the first one again. Example: with deliveries [OPInitFinish,
		// OPLoginPlatform, OPLogout], the position is 3, so the search starts at index 3.
		waitForEvent(sdk, "OPLoginPlatform");
		Accounts player = SdkConfig.getInstance().getAccount();
		show("signed in as", player.getUsername() + " uuid " + player.getUuid());

		NativeComSdkProxy.setGameData("accountId", player.getUuid());
		NativeComSdkProxy.setGameData("serverId", "s1");
		NativeComSdkProxy.setGameData("serverName", "一区");
		NativeComSdkProxy.setGameData("roleId", "r1");
		NativeComSdkProxy.setGameData("roleName", "剑客");
		NativeComSdkProxy.setGameData("roleLevel", "10");
		NativeComSdkProxy.onGameEvent("CreateRole");
		NativeComSdkProxy.onGameEvent("EnterGame");
		// The role and server names are read back from the SDK's config after the game events.
		show("onGameEvent(EnterGame) names the role in the SDK", SdkManager.getInstance().getConfig().getRoleName()
				+ " " + SdkManager.getInstance().getConfig().getServerName());

		NativeComSdkProxy.stGameEvent("OpenGame", "start");
		NativeComSdkProxy.stAccountInfo(player.getUuid(), "s1", "r1", "剑客", "一区");
		NativeComSdkProxy.stGameEvent("EnterGame", "r1");
		// Records are matched on their JSON text, so this waits until a record with event
		// EnterGame has reached the MelleRelServer.
		waitFor(() -> MelleRelServer.statRecords().toString().contains("\"event\":\"EnterGame\""));
		for (JSONObject record : MelleRelServer.statRecords()) {
			show("statistics record", record);
		}

		NativeComSdkProxy.openFloatWindow(10, 300);
		ToolBar toolbar = SdkManager.getInstance().createToolbar();
		show("openFloatWindow(10, 300) toolbar shown at", toolbar.isShown() + " x=" + toolbar.getImageParams().x
				+ " y=" + toolbar.getImageParams().y);
		NativeComSdkProxy.closeFloatWindow();
		show("closeFloatWindow() toolbar shown", toolbar.isShown());

		NativeComSdkProxy.pay(600, "p60", "60元宝", "60个元宝", 10, "元宝", "充值", "order-of-r1");
		waitForEvent(sdk, "OPGetOrderIdSuccess");
		ActivityController<LocalPayActivity> pay = Robolectric.buildActivity(LocalPayActivity.class,
				started(game, "LocalPayActivity")).setup();
		Activity charge = screen(game, "WebModel");
		show("the charge page opens", charge.getIntent().getStringExtra("url"));
		show("the player comes back from the charge page", "");
		// Pausing and resuming the pay activity plays the player coming back from the charge page,
		// before OPPayResult is awaited.
		pay.pause().resume();
		waitForEvent(sdk, "OPPayResult");

		String user = player.getUuid();
		NativeComSdkProxy.GServerSetRoleInfo("CreateRole", user, "10001", "剑客", "r1", "10", "s1", "op1", "");
		// This polls for the local role record for up to 100 × 20 ms of real time without idling
		// the looper, and goes on whether or not it appears.
		for (int i = 0; i < 100 && !NativeComSdkProxy.GServerCheckLocal(user, "10001"); i++) {
			Thread.sleep(20);
		}
		NativeComSdkProxy.GServerSetRoleInfo("EnterGame", user, "10001", "", "r1", "", "s1", "", "");
		show("GServerCheckLocal()", NativeComSdkProxy.GServerCheckLocal(user, "10001"));
		show("GServerGetRoleListFromLocal()", NativeComSdkProxy.GServerGetRoleListFromLocal(user, "10001"));
		NativeComSdkProxy.GServerGetRoleListFromServer(user, "10001");
		// Reading the role list from the server is asynchronous and ends with a
		// GSGetRoleListFromServer event.
		waitForEvent(sdk, "GSGetRoleListFromServer");

		NativeComSdkProxy.UPushSetUserId(user, "10001");
		NativeComSdkProxy.UPushSetState(1);
		show("push initialised, tag, on", PushInterface.isInitialized(app) + " " + PushInterface.getTag(app) + " "
				+ PushInterface.isPushOn(app));

		NativeComSdkProxy.initShareSDK("{\"appid\":\"share-app\",\"platform\":[{\"name\":\"Wechat\",\"AppId\":\"wx-app\"}]}");
		NativeComSdkProxy.share("22", "4", "星河", "一起来玩", "", "https://files.game.example/share");
		// The first share runs before any package is added, and its result is awaited.
		waitForEvent(sdk, "ShareResult");
		show("Wechat not installed; the player installs it", "");
		// Registering the package with the shadow package manager lets the second share find it
		// installed.
		shadowOf(app.getPackageManager()).addPackage("com.tencent.mm");
		NativeComSdkProxy.share("22", "4", "星河", "一起来玩", "", "https://files.game.example/share");
		waitForEvent(sdk, "ShareResult");
		// The shared intent has no component, so started() matches it by its package.
		Intent sent = started(game, "com.tencent.mm");
		show("shared to", sent.getPackage() + ": " + sent.getStringExtra(Intent.EXTRA_TEXT));

		NativeComSdkProxy.exitGame();
		waitForEvent(sdk, "OPExitGame");
		// the script would now end the process with NativeProxy.onExitGame(): not run here
	}

	/**
	 * This is one read position into the deliveries list for every handler id; all shown callers
	 * pass handler 2. Events before the matched one are passed over and are never matched later.
	 */
	private static int sEventsRead;

	/** Waits until Lua has received the event after the ones already waited for. */
	private static void waitForEvent(int lua, String event) throws Exception {
		waitFor(() -> {
			List<String> got = Cocos2dxLuaJavaBridge.deliveries(lua);
			// The search starts at the first delivery not yet consumed and stops at the first
			// match. A later match of the same name is left for the next wait.
			for (int i = sEventsRead; i < got.size(); i++) {
				if (got.get(i).contains("\"event\":\"" + event + "\"")) {
					sEventsRead = i + 1;
					return true;
				}
			}
			return false;
		});
	}

	/** The next activity the game started whose class, package or SDK screen name ends with name. */
	private static Intent started(Activity game, String name) throws Exception {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			// This drains the queue of started intents; each intent polled and not matched is
			// discarded, not put back.
			for (Intent intent; (intent = shadowOf(game).getNextStartedActivity()) != null; ) {
				// A null component falls back to the package, and String.valueOf turns a null
				// target into "null", which matches no usual name. Example: "x.y.LocalPayActivity"
				// ends with "LocalPayActivity".
				String target = intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getPackage();
				if (String.valueOf(target).endsWith(name) || String.valueOf(intent.getStringExtra("model")).endsWith(name)) {
					found[0] = intent;
					return true;
				}
			}
			return false;
		});
		// This stays null when nothing matched within waitFor's tries.
		return found[0];
	}

	private static Activity screen(Activity game, String model) throws Exception {
		// SDK screens are one SdkActivity class, told apart by the "model" extra that started()
		// matches.
		return Robolectric.buildActivity(SdkActivity.class, started(game, model)).setup().get();
	}

	private static void show(String call, Object result) {
		// String concatenation prints a null result as "null".
		System.out.println(call + " = " + result);
	}

	private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
		// It makes at most 500 tries, about 10 s of real sleep and 25 s of looper time, then
		// returns silently whether or not done holds.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}
}
