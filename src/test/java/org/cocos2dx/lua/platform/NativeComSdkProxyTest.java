/*
 * Drives the static NativeComSdkProxy entry points the way the game's Lua script calls them and
 * checks the events delivered to a registered Lua handler through Cocos2dxLuaJavaBridge, the SDK
 * screens that get started, and stub servers. Before each test the platform test support is reset,
 * AppActivity is started from the launch intent, a fresh handler id is registered,
 * initWithActivity runs until OPInitFinish arrives, and activities started so far are drained.
 * event() polls the handler's deliveries for the next unreturned delivery of an event, next() and
 * screen() poll started activities for a class or SDK model name, and idle() advances both the
 * main looper and real time so looper tasks and background threads both make progress.
 */
package org.cocos2dx.lua.platform;

import static com.elvano.sdk.platform.PlatformTestSupport.all;
import static com.elvano.sdk.platform.PlatformTestSupport.click;
import static com.elvano.sdk.platform.PlatformTestSupport.open;
import static com.elvano.sdk.platform.PlatformTestSupport.reset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;

import com.elvano.gserversdk.GSErrorCode;
import com.elvano.push.PushInterface;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.config.GameConfig;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.toolbar.ToolBar;
import com.mellerel.foryouzu.ElvaNoMellerelImpl;
import com.mellerel.foryouzu.ErrorCode;
import com.mellerel.foryouzu.LocalPayActivity;
import com.mellerel.framework.callbacklistener.IOtherFunctionCallBack;
import com.mellerel.framework.util.MelleRelStatLog;
import com.mellerel.openapi.MelleRelOpenApi;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stubserver.AccountServer;
import stubserver.MelleRelServer;
import stubserver.RoleServer;

/** The platform jobs as the game's Lua script calls them: NativeComSdkProxy statics, events back. */
@RunWith(RobolectricTestRunner.class)
public class NativeComSdkProxyTest {

	/**
	 * Static and only ever incremented, so each handler registered during the run gets an id that
	 * no earlier test used, and one test's deliveries never mix with another's.
	 */
	private static int sHandlers = 900;
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Indexes into the handler's delivery list that event() already returned; this relies on the
	 * list only growing, so an index keeps naming the same delivery.
	 */
	private final Set<String> taken = new HashSet<>();
	private AppActivity game;
	private int lua;

	@Before
	public void startGameAndInit() throws Exception {
		reset();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		game = (AppActivity) Robolectric.buildActivity(AppActivity.class, launcher).setup().get();
		// The handler is registered before init, so every event init sends goes to it.
		lua = register();
		NativeComSdkProxy.initWithActivity();
		// "1 " is ret 1 with an empty param, since optString gives an empty string when a delivery
		// has no param.
		assertEquals("1 ", event("OPInitFinish"));
		// Each call removes one started intent, so the empty loop drains those started during
		// setup and they cannot satisfy a later next().
		while (shadowOf(game).getNextStartedActivity() != null) {
			// only what this test starts counts
		}
	}

	@Test
	public void initAnswersAfterTheSdkConfigAndCheckVersionWaitsForAHandler() throws Exception {
		// The setup handler received exactly these three events, in this order.
		assertEquals(List.of("ComSdkVersion 3", "OPInitFinish 1", "OPCheckVersion 102"),
				names(Cocos2dxLuaJavaBridge.deliveries(lua)));

		// Clearing the cached SdkConfig singleton by reflection makes the next initWithActivity
		// load the SDK config again; the loop waits up to 500 idles for the pay config to appear.
		NativeComSdkProxy.unregisterScriptHandler();
		Field config = SdkConfig.class.getDeclaredField("sSdkConfig");
		config.setAccessible(true);
		config.set(null, null);
		NativeComSdkProxy.initWithActivity();
		for (int i = 0; i < 500 && SdkConfig.getInstance().getPayConfig() == null; i++) {
			idle();
		}
		assertEquals("https://pay.sdk.example/charge", SdkConfig.getInstance().getPayConfig().getValue());
		// A new handler registered after the reload gets one version event and one version-check
		// event even though init is called twice, and no OPInitFinish; the sleep leaves time for
		// any extra delivery to arrive.
		int next = register();
		NativeComSdkProxy.init();
		NativeComSdkProxy.init();
		Thread.sleep(200);
		assertEquals(List.of("ComSdkVersion 3", "OPCheckVersion 102"),
				names(Cocos2dxLuaJavaBridge.deliveries(next)));
	}

	@Test
	public void showLoginGivesTheTokenParameterLogoutOpensChangeAccountAndAWrongPasswordFails() throws Exception {
		// a new install logs in as a guest at once
		NativeComSdkProxy.showLogin();
		// The param is Base64 of UTF-8 JSON holding the token, account and device id.
		String[] login = event("OPLoginPlatform").split(" ");
		assertEquals("1", login[0]);
		JSONObject token = new JSONObject(new String(Base64.decode(login[1], Base64.DEFAULT), "UTF-8"));
		Accounts player = SdkConfig.getInstance().getAccount();
		// All three fields match the saved account's token and uuid and the proxy's device id.
		assertEquals(player.getToken() + " " + player.getUuid() + " " + NativeComSdkProxy.getDeviceId(),
				token.getString("token") + " " + token.getString("account") + " " + token.getString("deviceId"));

		NativeComSdkProxy.logout();
		// Logout starts the change-account screen and reports ret 1 with an empty param.
		SdkActivity change = screen("ChangeModel");
		assertEquals("1 ", event("OPLogout"));
		click(change, "使用其他账号登录");
		click(screen("SelectModel"), "星河账号");
		SdkActivity account = screen("AccountModel");
		List<EditText> inputs = all(account.getWindow().getDecorView(), EditText.class);
		// A name built from nanoTime is not a known account, so signing in fails with -10501.
		inputs.get(0).setText("nobody" + System.nanoTime());
		inputs.get(1).setText("secret1");
		click(account, "登录");
		assertEquals("-10501 onLoginFailed:账号或密码错误", event("OPLoginPlatform"));
	}

	@Test
	public void showLoginMode2IsVerifiedByTheServerFirstOrFails() throws Exception {
		NativeComSdkProxy.showLoginMode2();
		// The limit of 2 keeps the JSON param whole even if it contains spaces.
		String[] login = event("OPLoginPlatform").split(" ", 2);
		assertEquals("1", login[0]);
		// Unlike showLogin, this param is plain JSON naming the account uuid and device id.
		JSONObject verified = new JSONObject(login[1]);
		assertEquals(SdkConfig.getInstance().getAccount().getUuid() + " " + NativeComSdkProxy.getDeviceId(),
				verified.getString("account") + " " + verified.getString("deviceId"));

		// The stub server is static, so the finally block makes it available again for later
		// tests.
		MelleRelServer.setAvailable(false);
		try {
			// logged in before: the SDK signs the saved account in again, the check cannot be made
			NativeComSdkProxy.showLoginMode2();
			// With a saved login the verify screen opens, and the failed check is reported as
			// LOGIN_FAILED.
			screen("VerifyModel");
			assertTrue(event("OPLoginPlatform").startsWith(ErrorCode.LOGIN_FAILED + " "));
		} finally {
			MelleRelServer.setAvailable(true);
		}
	}

	@Test
	public void platformOffersOnlyTheToolbarAndExitAnswersThree() throws Exception {
		// Only the float window is offered, and the logout type is 114.
		assertEquals("false false false false true 114", NativeComSdkProxy.hasFastLogin() + " "
				+ NativeComSdkProxy.hasForum() + " " + NativeComSdkProxy.hasCustomerService() + " "
				+ NativeComSdkProxy.hasPlatformCenter() + " " + NativeComSdkProxy.hasFloatWindow() + " "
				+ NativeComSdkProxy.getLogoutType());
		// None of these five unsupported calls delivers an event or starts an activity, as the two
		// checks after exit show.
		NativeComSdkProxy.fastLogin();
		NativeComSdkProxy.fastLoginMode2();
		NativeComSdkProxy.openForum();
		NativeComSdkProxy.openCustomerService();
		NativeComSdkProxy.openPlatformCenter();
		NativeComSdkProxy.exitGame();
		// Exit answers ret 3 with an empty param.
		assertEquals("3 ", event("OPExitGame"));
		assertEquals(List.of("ComSdkVersion 3", "OPInitFinish 1", "OPCheckVersion 102", "OPExitGame 3"),
				names(Cocos2dxLuaJavaBridge.deliveries(lua)));
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void payGetsAnOrderThenTheChargePageAndReportsBackOrTimeout() throws Exception {
		// Clearing the module's login flag makes pay sign the player in before it asks for an
		// order.
		Field login = ElvaNoMellerelImpl.class.getDeclaredField("islogin");
		login.setAccessible(true);
		login.set(ElvaNoMellerelImpl.getInstance(), false);
		Accounts before = SdkConfig.getInstance().getAccount();
		// The account id includes the handler id, so each test run gets its own account.
		NativeComSdkProxy.setGameData("accountId", "acc" + lua);
		NativeComSdkProxy.setGameData("serverId", "s1");
		NativeComSdkProxy.pay(600, "p60", "60元宝", "元宝", 10, "元宝", "充值", "custom" + lua);
		// The second token is the order id, which must reappear in the charge URL.
		String[] order = event("OPGetOrderIdSuccess").split(" ");
		assertEquals("1", order[0]);
		// the chain logged the player in first (a new install: as a guest)
		assertNotSame(before, SdkConfig.getInstance().getAccount());
		// The pay screen is built from the intent pay started; it in turn opens the web screen
		// with the charge URL.
		ActivityController<LocalPayActivity> pay = Robolectric.buildActivity(LocalPayActivity.class,
				next("LocalPayActivity")).setup();
		String charge = screen("WebModel").getIntent().getStringExtra("url");
		// The goods name reaches the URL percent-encoded as UTF-8, followed by the order id and
		// the custom extras.
		assertTrue(charge, charge.startsWith("https://pay.sdk.example/charge?")
				&& charge.contains("money=600&goods=60%E5%85%83%E5%AE%9D&order_id=" + order[1] + "&extras=custom" + lua));
		// Pausing and resuming the pay screen counts as returning from the charge page: PAY_BACK
		// is reported and the screen finishes.
		pay.pause().resume();
		assertEquals(ErrorCode.PAY_BACK + " 点击返回，取消支付", event("OPPayResult"));
		assertTrue(pay.get().isFinishing());

		NativeComSdkProxy.pay(600, "p60", "60元宝", "元宝", 10, "元宝", "充值", "custom" + lua);
		assertTrue(event("OPGetOrderIdSuccess").startsWith("1 "));
		// A second pay screen that is never paused is reported as PAY_TIMEOUT with no user action.
		Robolectric.buildActivity(LocalPayActivity.class, next("LocalPayActivity")).setup();
		assertEquals(ErrorCode.PAY_TIMEOUT + " 请求超时！", event("OPPayResult"));
	}

	@Test
	public void payBeforeInitInitsAndLogsInOnlyForTheFirstPay() throws Exception {
		// Clearing both flags makes the first pay run init and login itself.
		for (String flag : new String[] {"isinit", "islogin"}) {
			Field field = ElvaNoMellerelImpl.class.getDeclaredField(flag);
			field.setAccessible(true);
			field.set(ElvaNoMellerelImpl.getInstance(), false);
		}
		NativeComSdkProxy.setGameData("accountId", "acc" + lua);
		NativeComSdkProxy.setGameData("serverId", "s1");
		NativeComSdkProxy.pay(600, "p60", "60元宝", "元宝", 10, "元宝", "充值", "custom" + lua);
		assertTrue(event("OPGetOrderIdSuccess").startsWith("1 "));
		// The account after the first pay; the same object after the second shows no second
		// sign-in.
		Accounts player = SdkConfig.getInstance().getAccount();
		NativeComSdkProxy.pay(600, "p60", "60元宝", "元宝", 10, "元宝", "充值", "custom" + lua);
		assertTrue(event("OPGetOrderIdSuccess").startsWith("1 "));
		// the second pay went straight to the order: the player was not signed in again
		assertSame(player, SdkConfig.getInstance().getAccount());
	}

	@Test
	public void floatWindowShowsTheToolbarAtTheNearestEdgeAndHidesIt() {
		// The toolbar is placed at x 0, the nearer left edge, while y stays 300; the toolbar
		// createToolbar returns is the one shown.
		NativeComSdkProxy.openFloatWindow(10, 300);
		ToolBar toolbar = SdkManager.getInstance().createToolbar();
		assertTrue(toolbar.isShown());
		assertEquals("0 300", toolbar.getImageParams().x + " " + toolbar.getImageParams().y);
		NativeComSdkProxy.closeFloatWindow();
		assertFalse(toolbar.isShown());
	}

	@Test
	public void gameEventsReachThePlatformModuleAndEnterGameNamesTheRole() {
		// EnterGame copies these values into the SDK's GameConfig, as the last assertion checks.
		NativeComSdkProxy.setGameData("roleName", "剑客");
		NativeComSdkProxy.setGameData("serverName", "一区");
		ShadowLog.clear();
		// Ten events in, ten module calls out in the same order; success and failure of the
		// version check both map to onGameCheckVersionEnd.
		for (String event : new String[] {"GameInitEnd", "GameCheckVersionBegin", "GameCheckVersionSuccess",
				"GameCheckVersionFailure", "LoginView", "EnterGame", "CreateRole", "OpenMainPage", "LevelUp", "ExitGame"}) {
			NativeComSdkProxy.onGameEvent(event);
		}
		assertEquals(List.of("onGameInitEnd", "onGameCheckVersionBegin", "onGameCheckVersionEnd",
				"onGameCheckVersionEnd", "onEnterLoginView", "onEnterGame", "onCreatRole", "onOpenMainPage",
				"onLevelUp", "onExitGame"), reachedModule());
		GameConfig config = SdkManager.getInstance().getConfig();
		assertEquals("剑客 一区", config.getRoleName() + " " + config.getServerName());
	}

	@Test
	public void lifecycleOfTheGameReachesThePlatformModule() {
		ShadowLog.clear();
		// containsAll is used because setup and this second activity also log other module calls.
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		controller.pause().stop().restart().start().resume().saveInstanceState(new Bundle());
		controller.newIntent(new Intent("again"));
		Configuration turned = new Configuration(game.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_PORTRAIT;
		controller.configurationChange(turned);
		Intent request = new Intent("pick");
		controller.get().startActivityForResult(request, 7);
		// Delivering the result for the started request is what reaches onActivityResult.
		shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK, new Intent());
		assertTrue(reachedModule().containsAll(List.of("onStartGame", "onResumeGame", "onPauseGame", "onStopGame",
				"onRestartGame", "onSaveInstanceState", "onNewIntent", "onConfigurationChanged", "onActivityResult")));
	}

	@Test
	public void statisticsStartWithOpenGameAndFollowTheSwitch() throws Exception {
		// Clearing the flag restarts statistics uninitialised, so BeforeOpen is dropped and only
		// OpenGame starts sending.
		Field init = MelleRelStatLog.class.getDeclaredField("isInit");
		init.setAccessible(true);
		init.set(null, false);
		// A nanoTime tag sent as param1 tells this test's records from those of other tests on the
		// shared stub server.
		String tag = "t" + System.nanoTime();
		NativeComSdkProxy.stGameEvent("BeforeOpen", tag);
		NativeComSdkProxy.stAccountInfo("acc1", "s1", "r1", "剑客", "一区");
		NativeComSdkProxy.stGameEvent("OpenGame", tag);
		NativeComSdkProxy.closeStat();
		NativeComSdkProxy.stGameEvent("Closed", tag);
		NativeComSdkProxy.openStat();
		NativeComSdkProxy.stGameEvent("Opened", tag);
		List<String> sent = new ArrayList<>();
		// Polls up to 500 rounds of 20 ms, rebuilding the list from all records each round, until
		// Opened is seen; Closed, sent while switched off, must be absent.
		for (int i = 0; i < 500 && !sent.contains("Opened"); i++) {
			Thread.sleep(20);
			sent.clear();
			for (JSONObject record : MelleRelServer.statRecords()) {
				JSONObject extras = record.getJSONObject("extras");
				if (tag.equals(extras.optString("param1"))) {
					sent.add(record.getString("event"));
					// Every tagged record carries the account info set by stAccountInfo in its
					// extras.
					assertEquals("acc1 s1 r1 剑客 一区", extras.getString("account") + " " + extras.getString("server_id")
							+ " " + extras.getString("role_id") + " " + extras.getString("role_name") + " "
							+ extras.getString("server_name"));
				}
			}
		}
		assertEquals(List.of("OpenGame", "Opened"), sent);
	}

	@Test
	public void logoDeviceIdConfigParamsAndMetaData() {
		ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
		int children = decor.getChildCount();
		NativeComSdkProxy.showLogo();
		assertTrue(decor.getChildAt(children) instanceof ImageView);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// After three seconds of looper time the logo image is gone again.
		assertEquals(children, decor.getChildCount());
		assertEquals(Tools.getDeviceId(app), NativeComSdkProxy.getDeviceId());
		assertEquals("1001 x", NativeComSdkProxy.getConfigParam("osdk_config_id", "x") + " "
				+ NativeComSdkProxy.getConfigParam("no_such_key", "x"));
		// A missing meta-data key gives an empty string.
		assertEquals("official|", NativeComSdkProxy.getMeta("YZ_CHANNEL") + "|" + NativeComSdkProxy.getMeta("none"));
	}

	@Test
	public void rolesGoThroughTheRoleSdkAndComeBackAsJson() throws Exception {
		// A nanoTime user has no local roles yet, so the list is empty and the local check is
		// false.
		String user = "u" + System.nanoTime();
		assertEquals("", NativeComSdkProxy.GServerGetRoleListFromLocal(user, "10001"));
		assertFalse(NativeComSdkProxy.GServerCheckLocal(user, "10001"));
		NativeComSdkProxy.GServerSetRoleInfo("CreateRole", user, "10001", "剑客", "r1", "10", "s1", "op", "");
		// Role writes finish in the background, so localRoles polls until the expected part
		// appears.
		localRoles(user, "\"r1\"");
		NativeComSdkProxy.GServerSetRoleInfo("CreateRole", user, "10001", "法师", "r2", "12", "s1", "op", "");
		localRoles(user, "\"r2\"");
		NativeComSdkProxy.GServerSetRoleInfo("UpdateRole", user, "10001", "剑客", "r1", "11", "s1", "op", "");
		localRoles(user, "\"grade\":\"11\"");
		assertTrue(NativeComSdkProxy.GServerCheckLocal(user, "10001"));
		// luaj finds it by the signature (SS)Z
		assertEquals(boolean.class, NativeComSdkProxy.class.getMethod("GServerCheckLocal", String.class, String.class)
				.getReturnType());

		// The test expects the role just entered to come first; the pause of over a second keeps
		// its new entry time apart from the earlier writes.
		JSONArray roles = new JSONArray(NativeComSdkProxy.GServerGetRoleListFromLocal(user, "10001"));
		String last = roles.getJSONObject(1).getString("role_id");
		Thread.sleep(1100);
		NativeComSdkProxy.GServerSetRoleInfo("EnterGame", user, "10001", "", last, "", "s1", "", "");
		assertEquals(last, new JSONArray(NativeComSdkProxy.GServerGetRoleListFromLocal(user, "10001"))
				.getJSONObject(0).getString("role_id"));

		NativeComSdkProxy.GServerGetRoleListFromServer(user, "10001");
		// The param after the ret is a JSON array of both roles, with r1 already at grade 11.
		String[] remote = event("GSGetRoleListFromServer").split(" ", 2);
		assertEquals("1", remote[0]);
		JSONArray fromServer = new JSONArray(remote[1]);
		assertEquals(2, fromServer.length());
		assertTrue(remote[1].contains("\"role_id\":\"r1\",\"grade\":\"11\",\"user_id\":\"" + user));
	}

	@Test
	public void roleListFromADownServerReachesLuaAsAFailure() throws Exception {
		// The stub server is static, so the finally block brings it back for later tests.
		RoleServer.setAvailable(false);
		try {
			NativeComSdkProxy.GServerGetRoleListFromServer("u" + System.nanoTime(), "10001");
			assertEquals(GSErrorCode.NETWORK_ERROR + " network failed", event("GSGetRoleListFromServer"));
		} finally {
			RoleServer.setAvailable(true);
		}
	}

	@Test
	public void pushIsSetUpByInitAndFollowsTheUserAndTheSwitch() {
		// Push was set up by the init run in setup.
		assertTrue(PushInterface.isInitialized(app));
		NativeComSdkProxy.UPushSetUserId("u7", "10001");
		assertEquals("u7", PushInterface.getTag(app));
		// State 1 turns push on and state 2 turns it off.
		NativeComSdkProxy.UPushSetState(1);
		assertTrue(PushInterface.isPushOn(app));
		NativeComSdkProxy.UPushSetState(2);
		assertFalse(PushInterface.isPushOn(app));
	}

	@Test
	public void shareReachesAnInstalledClientOrTellsItIsMissing() throws Exception {
		// The JSON's appid becomes the ShareSDK app key, and each platform entry becomes that
		// platform's developer info.
		NativeComSdkProxy.initShareSDK("{\"appid\":\"sh1\",\"platform\":[{\"name\":\"Wechat\",\"AppId\":\"wx1\"}]}");
		assertEquals("sh1 {AppId=wx1}", ShareSDK.getAppKey() + " " + ShareSDK.getPlatformDevInfo("Wechat"));
		NativeComSdkProxy.share("22", "4", "标题", "来玩", "", "https://files.game.example/s");
		// With no client package installed, type 22 answers ret 4 and type 24 a ret starting with
		// 2.
		assertEquals("4 ", event("ShareResult"));
		NativeComSdkProxy.share("24", "4", "标题", "来玩", "", "https://files.game.example/s");
		assertTrue(event("ShareResult").startsWith("2 "));

		// Adding the package to the shadow package manager makes that client count as installed.
		shadowOf(app.getPackageManager()).addPackage("com.tencent.mm");
		NativeComSdkProxy.share("23", "4", "标题", "来玩", "", "https://files.game.example/s");
		assertEquals("1 ", event("ShareResult"));
		Intent sent = shadowOf(game).getNextStartedActivity();
		// The shared text is the content, a newline, then the URL, sent to the installed package.
		assertEquals(Intent.ACTION_SEND + " com.tencent.mm 来玩\nhttps://files.game.example/s",
				sent.getAction() + " " + sent.getPackage() + " " + sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void otherFunctionsTellTheBindStateAndBindAPhoneAccount() throws Exception {
		List<String> results = new ArrayList<>();
		IOtherFunctionCallBack callBack = (name, result, code) -> results.add(name + " " + result + " " + code);
		NativeComSdkProxy.showLogin();
		assertTrue(event("OPLoginPlatform").startsWith("1 "));
		MelleRelOpenApi.getInstance().callOtherFunction("isBind", "", callBack);
		// The player signed in by showLogin is reported as not bound.
		assertEquals(List.of("isBind false 1"), results);
		MelleRelOpenApi.getInstance().callOtherFunction("bind", "", callBack);
		// For that player, bind opens the upgrade-guest tips screen.
		screen("UpgradeGuestTipsModel");

		// the player signs up with a phone instead
		String mobile = "139" + String.valueOf(System.nanoTime()).substring(0, 8);
		NativeComSdkProxy.logout();
		click(screen("ChangeModel"), "使用其他账号登录");
		click(screen("SelectModel"), "手机账号");
		SdkActivity phone = screen("RegistMobileModel");
		all(phone.getWindow().getDecorView(), EditText.class).get(0).setText(mobile);
		click(phone, "下一步");
		SdkActivity code = screen("RegistCaptchaModel");
		// Waits up to 300 idles for the stub account server to record the SMS code sent to this
		// number.
		for (int i = 0; i < 300 && AccountServer.lastSmsCode(mobile) == null; i++) {
			idle();
		}
		all(code.getWindow().getDecorView(), EditText.class).get(0).setText(AccountServer.lastSmsCode(mobile));
		click(code, "注册并登录");
		assertTrue(event("OPLoginPlatform").startsWith("1 "));
		results.clear();
		MelleRelOpenApi.getInstance().callOtherFunction("isBind", "", callBack);
		MelleRelOpenApi.getInstance().callOtherFunction("bind", "", callBack);
		// For the phone account both answers arrive asynchronously; bind returns the number and
		// the account uuid joined by a bar.
		for (int i = 0; i < 300 && results.size() < 2; i++) {
			idle();
		}
		assertEquals(List.of("isBind true 1", "bind " + mobile + "|" + SdkConfig.getInstance().getAccount().getUuid() + " 1"),
				results);
	}

	private static List<String> reachedModule() {
		List<String> reached = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MelleRelPlatformManager")) {
			// Only lines with this marker count; the text before the first colon is the module
			// method that was reached, kept in logging order.
			if (item.msg.endsWith(": 开始调用底层sdk")) {
				reached.add(item.msg.substring(0, item.msg.indexOf(':')));
			}
		}
		return reached;
	}

	private void localRoles(String user, String part) throws Exception {
		// Polls up to 500 rounds of 20 ms, then asserts, so a timeout fails with a clear message.
		for (int i = 0; i < 500 && !NativeComSdkProxy.GServerGetRoleListFromLocal(user, "10001").contains(part); i++) {
			Thread.sleep(20);
		}
		assertTrue(NativeComSdkProxy.GServerGetRoleListFromLocal(user, "10001").contains(part));
	}

	private int register() {
		// Pre-increment gives a new id above every earlier one; the bridge retains it before the
		// proxy registers it as the handler.
		int id = ++sHandlers;
		Cocos2dxLuaJavaBridge.retainLuaFunction(id);
		NativeComSdkProxy.registerScriptHandler(id);
		return id;
	}

	/** "event ret" of each delivery. */
	private static List<String> names(List<String> deliveries) throws Exception {
		List<String> names = new ArrayList<>();
		for (String delivery : deliveries) {
			JSONObject event = new JSONObject(delivery);
			names.add(event.getString("event") + " " + event.getInt("ret"));
		}
		return names;
	}

	/** "ret param" of the next delivery of this event that no earlier call returned. */
	private String event(String name) throws Exception {
		// Each of up to 600 rounds scans the whole list from the start, so the earliest unreturned
		// delivery of the event wins; after that it throws, listing every delivery.
		for (int i = 0; i < 600; i++) {
			List<String> got = Cocos2dxLuaJavaBridge.deliveries(lua);
			for (int j = 0; j < got.size(); j++) {
				JSONObject event = new JSONObject(got.get(j));
				// add returns false for an index already returned, so asking again for the same
				// event yields its next delivery.
				if (event.getString("event").equals(name) && taken.add(String.valueOf(j))) {
					return event.getInt("ret") + " " + event.optString("param");
				}
			}
			idle();
		}
		throw new AssertionError("no " + name + " in " + Cocos2dxLuaJavaBridge.deliveries(lua));
	}

	private static void idle() throws InterruptedException {
		// Runs main-looper tasks due within 50 ms of looper time, then sleeps so real background
		// threads can progress too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		Thread.sleep(20);
	}

	/** The next activity started whose class or SDK model name ends with name. */
	private Intent next(String name) throws Exception {
		// Intents that do not match are taken off the queue and dropped; at most 600 polls are
		// made.
		for (int i = 0; i < 600; i++) {
			Intent intent = shadowOf(game).getNextStartedActivity();
			if (intent == null) {
				idle();
			} else if (intent.getComponent() != null && intent.getComponent().getClassName().endsWith(name)
					|| String.valueOf(intent.getStringExtra("model")).endsWith(name)) {
				return intent;
			}
		}
		throw new AssertionError("no screen " + name);
	}

	private SdkActivity screen(String model) throws Exception {
		return open(next(model));
	}

}
