/*
 * Exercises MelleRelOpenApi and MelleRelPlatformManager under Robolectric: loading the config at
 * application start, the init answers for an unreadable config and for a missing module, pay
 * entries without a class name, pay on a manager with no module, statistics uploads to a stub
 * server, the device id and config fallback, the logo overlay and the log switches. Static helpers
 * swap the manager's private static login and pay entries by reflection so a test can name a
 * module the app does not contain, then put the saved values back in a finally block;
 * CallBackListenerManagerTest uses the same helpers. Callback answers are collected in the
 * per-test results list and compared as short strings.
 */
package com.mellerel.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mellerel.framework.callbacklistener.IPayCallBack;
import com.mellerel.framework.callbacklistener.IPlatformInitCallBack;
import com.mellerel.framework.data.GameData;
import com.mellerel.framework.data.LoginSdk;
import com.mellerel.framework.data.PaySdk;
import com.mellerel.framework.platform.MelleRelPlatformManager;
import com.mellerel.framework.util.DeviceUtil;
import com.mellerel.openapi.MelleRelApplication;
import com.mellerel.openapi.MelleRelOpenApi;

import org.cocos2dx.lua.platform.GameDataProxy;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.MelleRelServer;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MelleRelManagerTest {

    /**
     * The API is a singleton shared by all tests, while results belongs to one test instance,
     * since JUnit creates a new instance for each test method.
     */
    private final MelleRelOpenApi api = MelleRelOpenApi.getInstance();
    private final List<String> results = new ArrayList<>();

    /** An activity whose application context has no aggregator config among its assets. */
    public static class NoConfigActivity extends Activity {
        @Override
        public Context getApplicationContext() {
            // The wrapper answers asset requests with the system resources' asset manager, which
            // holds framework assets but not the app's, so the config file the framework looks for
            // cannot be found.
            return new ContextWrapper(super.getApplicationContext()) {
                @Override
                public AssetManager getAssets() {
                    return Resources.getSystem().getAssets();
                }
            };
        }
    }

    /**
     * Records only the codes, and the update type for a version check, so assertions do not depend
     * on message texts.
     */
    private IPlatformInitCallBack initCallBack() {
        return new IPlatformInitCallBack() {
            public void OnInitedCallback(int code, String msg) {
                results.add("init " + code);
            }

            public void OnCheckVersionCallback(int code, String msg, int updateType) {
                results.add("version " + code + " " + updateType);
            }
        };
    }

    /**
     * Returns the messages logged under the tag in the order they were logged, so a test can check
     * exact lines.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void applicationLoadsConfigBeforeHandingOnToThePlatformModule() {
        // Proves Robolectric created the application as MelleRelApplication, so its startup ran
        // before this test.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MelleRelApplication);
        // attachBaseContext read the config first, so the manager looked for the configured module
        assertTrue(logs("MelleRelPlatformManager").contains(
                "attachBaseContext: loginSdkManager jarName=com.mellerel.foryouzu.ElvaNoMellerelImpl"));
        // The application's onCreate was forwarded to the platform manager after
        // attachBaseContext.
        assertTrue(logs("MelleRelPlatformManager").contains("applicationOnCreate"));
        // The value comes from the config that was read at startup, so no init call is needed
        // first.
        assertEquals("1001", api.getPlatformConfig(MelleRelPublicVariables.OSDK_CONFIG_ID, ""));
    }

    @Test
    public void initReportsAnUnreadableConfigAndAMissingModule() throws Exception {
        // An activity whose application context cannot see the config file.
        Activity noConfig = Robolectric.buildActivity(NoConfigActivity.class).setup().get();
        api.init(noConfig, MelleRelPublicVariables.SP_URL_TYPE_CHINA, initCallBack(), null);
        // A single answer with the config failure code and no version check follows; the null
        // logout callback is accepted.
        assertEquals(List.of("init " + ErrorCode.READ_MELLEREL_PLATFORM_CONFIG_FAILED), results);

        results.clear();
        // In this second case the config reads fine but the named module class is absent, which
        // gives a different failure code.
        Object[] kept = nameAMissingModule();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            api.init(activity, MelleRelPublicVariables.SP_URL_TYPE_CHINA, initCallBack(), null);
        } finally {
            restoreModule(kept);
        }
        assertEquals(List.of("init " + ErrorCode.ERROR_PLATFORM_INIT_FAILED), results);
    }

    @Test
    public void aPayEntryWithoutItsClassNameIsSkippedAndInitStillAnswers() throws Exception {
        // The pay entry is swapped a second time below; kept still holds the original entries, so
        // the finally block restores those and the missing-module pay entry swapped out here is
        // simply dropped.
        Object[] kept = nameAMissingModule();
        // A LinkedHashMap fixes the iteration order, so the entry without a class name comes
        // before the one that names a real module.
        Map<String, Map<String, String>> entries = new LinkedHashMap<>();
        entries.put("8", Map.of(MelleRelPublicVariables.DISPLAY_NAME, "无类名"));
        entries.put("1", Map.of(MelleRelPublicVariables.JAR_NAME, "com.mellerel.foryouzu.ElvaNoMellerelImpl"));
        PaySdk pay = new PaySdk();
        pay.setMaps(entries);
        swap("_paySdk", pay);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            api.init(activity, MelleRelPublicVariables.SP_URL_TYPE_CHINA, initCallBack(), null);
        } finally {
            restoreModule(kept);
        }
        // Although the login entry still names a missing module, init answers SUCCESS; the
        // nameless pay entry did not stop it.
        assertEquals(List.of("init " + ErrorCode.SUCCESS), results);
    }

    @Test
    public void payBeforeAnyActivityIsSetIsDroppedLikeTheOtherCalls() throws Exception {
        Object[] kept = nameAMissingModule();
        PaySdk pay = new PaySdk();
        pay.setMaps(Map.of("1", Map.of(MelleRelPublicVariables.JAR_NAME, "com.mellerel.foryouzu.ElvaNoMellerelImpl")));
        swap("_paySdk", pay);
        // A fresh manager rather than the singleton, initialised with the single pay entry that
        // names a real module.
        MelleRelPlatformManager manager = new MelleRelPlatformManager();
        try {
            manager.init(Robolectric.buildActivity(Activity.class).setup().get());
        } finally {
            restoreModule(kept);
        }
        // Registered straight on the callback manager, so any order or pay answer this pay
        // produced would be recorded.
        CallBackListenerManager.getInstance().setPayCallBack(new IPayCallBack() {
            public void OnGetOrderIdSuccess(int code, String msg, String orderId) {
                results.add("order " + code);
            }

            public void OnFinished(int code, String msg) {
                results.add("pay " + code);
            }
        });
        manager.pay(600, "p60", "60元宝", "元宝", "10", "元宝", "充值", "c", 0, new GameData());
        // Posted answers would run during this idle, so the empty list shows that neither callback
        // was called.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), results);
    }

    /** The manager's login and pay entries name a module that is not in the app; returns the real ones. */
    static Object[] nameAMissingModule() throws Exception {
        Map<String, String> missing = Map.of(MelleRelPublicVariables.JAR_NAME, "com.mellerel.none.Missing");
        LoginSdk login = new LoginSdk();
        login.setMap(missing);
        PaySdk pay = new PaySdk();
        pay.setMaps(Map.of("9", missing));
        // The singleton is created before the swap, so whatever its creation assigns is in place
        // when the originals are read and saved.
        MelleRelPlatformManager.getInstance();
        // The originals come back as login first, then pay; restoreModule depends on this order.
        return new Object[] {swap("_loginSdk", login), swap("_paySdk", pay)};
    }

    static void restoreModule(Object[] kept) throws Exception {
        // Expects the array returned by nameAMissingModule, login entry at index 0 and pay entry
        // at index 1.
        swap("_loginSdk", kept[0]);
        swap("_paySdk", kept[1]);
    }

    private static Object swap(String field, Object value) throws Exception {
        // Throws NoSuchFieldException if the manager has no field of that name; passing null to
        // get and set works because the fields are static.
        Field f = MelleRelPlatformManager.class.getDeclaredField(field);
        f.setAccessible(true);
        Object old = f.get(null);
        f.set(null, value);
        return old;
    }

    @Test
    public void statisticsReachTheStatsServerWithGameDataAndExtrasUnlessSwitchedOff() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameDataProxy game = GameDataProxy.getInstance();
        game.setGameData("serverId", "s7");
        game.setGameData("accountId", "acc7");
        game.setGameData("roleName", "剑客");
        game.setGameData("roleId", "r7");
        // The game data set here is what every statistics record carries as server, account, role
        // name and role id.
        api.onEnterGame(game.getGameData());

        api.statisticsInit(activity, MelleRelPublicVariables.SP_URL_TYPE_CHINA,
                (msg, code) -> results.add("stat " + code));
        // The init answer is checked right away, with no waiting, so it arrives during the call.
        assertEquals(List.of("stat " + ErrorCode.SUCCESS), results);
        Map<String, String> account = new HashMap<>();
        account.put("server_name", "一区");
        // Account info sets server_name, yet the custom event's own server_name wins: the extras
        // read "二区" and hold exactly two keys.
        api.statisticsSetAccountInfo(account);
        api.statisticsOnCustomEvent("OpenGame", Map.of("param1", "p1", "server_name", "二区"));
        // Each of the two switches stops uploads on its own: ClosedStat is sent with the module
        // log off, MutedStat with the stat log off, and neither is recorded.
        api.setOpenStatModuleLog(false);
        api.statisticsOnCustomEvent("ClosedStat", null);
        api.setOpenStatModuleLog(true);
        api.isOpenStatLog(false);
        api.statisticsOnCustomEvent("MutedStat", null);
        api.isOpenStatLog(true);
        // For an error event the description key becomes the record's description field and is
        // left out of extras, while extras take server_name from the account info.
        api.statisticsError("LoadFailed", Map.of(MelleRelPublicVariables.STAT_EVENT_DESC, "no file"));

        Map<String, JSONObject> sent = new HashMap<>();
        // Uploads happen in the background, so the stub server is polled for up to 250 rounds of
        // 20 ms; LoadFailed is the last event sent, so the earlier ones are expected to be there
        // by then.
        for (int i = 0; i < 250 && !sent.containsKey("LoadFailed"); i++) {
            Thread.sleep(20);
            for (JSONObject record : MelleRelServer.statRecords()) {
                sent.put(record.getString("event"), record);
            }
        }
        JSONObject custom = sent.get("OpenGame");
        assertEquals("internalNormal", custom.getString("type"));
        assertEquals("stats.mellerel.example", custom.getString("host"));
        assertEquals("1001", custom.getString("configId"));
        assertEquals("s7 acc7 剑客 r7", custom.getString("server") + " " + custom.getString("account")
                + " " + custom.getString("roleName") + " " + custom.getString("roleId"));
        JSONObject extras = custom.getJSONObject("extras");
        assertEquals("p1 二区 2", extras.getString("param1") + " " + extras.getString("server_name")
                + " " + extras.length());
        JSONObject error = sent.get("LoadFailed");
        assertEquals("internalError", error.getString("type"));
        assertEquals("no file", error.getString("description"));
        assertEquals("一区", error.getJSONObject("extras").getString("server_name"));
        assertFalse(error.getJSONObject("extras").has(MelleRelPublicVariables.STAT_EVENT_DESC));
        assertFalse(sent.containsKey("ClosedStat"));
        assertFalse(sent.containsKey("MutedStat"));
    }

    @Test
    public void deviceUuidIsStableAndPlatformConfigFallsBackToTheDefault() {
        String id = api.getDeviceUUID();
        assertFalse(id.isEmpty());
        // The id is non-empty, equal across calls and equal to the value DeviceUtil derives for
        // the application.
        assertEquals(id, api.getDeviceUUID());
        assertEquals(id, DeviceUtil.getDeviceID(RuntimeEnvironment.getApplication()));
        // For a key in the config the default is ignored; for a key that is absent the default
        // comes back unchanged.
        assertEquals("1001", api.getPlatformConfig(MelleRelPublicVariables.OSDK_CONFIG_ID, "x"));
        assertEquals("x", api.getPlatformConfig("no_such_key", "x"));
    }

    @Test
    public void showLogoCoversTheActivityForAMomentThenCallsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Counting children first lets the test find the overlay at the next index and check that
        // it is removed again.
        int children = decor.getChildCount();
        api.showLogo(activity, (msg, code) -> results.add("logo " + code));
        assertEquals(children + 1, decor.getChildCount());
        assertTrue(decor.getChildAt(children) instanceof ImageView);
        assertNotNull(((ImageView) decor.getChildAt(children)).getDrawable());
        // The image is added during the call, but the callback waits until it is removed.
        assertTrue(results.isEmpty());

        // Three seconds of looper time are enough for the overlay to be removed and SUCCESS to be
        // reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(List.of("logo " + ErrorCode.SUCCESS), results);
        assertEquals(children, decor.getChildCount());

        // A logo file that cannot be found answers SHOW_LOGO_FAILED, added after the earlier
        // SUCCESS.
        api.showLogo(activity, "no_such_logo.png", (msg, code) -> results.add("logo " + code));
        assertEquals(List.of("logo " + ErrorCode.SUCCESS, "logo " + ErrorCode.SHOW_LOGO_FAILED), results);
    }

    @Test
    public void logSwitchesGateTheFrameworkLog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears earlier lines so only the calls below are checked.
        ShadowLog.clear();
        // The framework log is switched on before the first call; otherwise the FlyCode line would
        // not be logged.
        api.isOpenLog(true);
        api.setOpenFlyCode(true);
        api.setOpenAdModuleLog(true);
        api.adInit(activity, MelleRelPublicVariables.SP_URL_TYPE_CHINA);
        api.adEvent("ad_shown", null);
        // With the ad module log off, ad_hidden leaves no line.
        api.setOpenAdModuleLog(false);
        api.adEvent("ad_hidden", null);
        // The framework log is switched off before setOpenFlyCode(false), which is why that call
        // leaves no line.
        api.isOpenLog(false);
        api.setOpenFlyCode(false);

        assertEquals(List.of("setOpenFlyCode true: 没有FlyCode模块", "adInit spUrlType=0: 没有广告模块",
                "adEvent ad_shown null: 没有广告模块"), logs("MelleRelManager"));
    }
}
