package com.elvano.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.platform.callback.AccountCallback;
import com.elvano.sdk.platform.callback.AuthInfo;
import com.elvano.sdk.platform.common.util.LoginSuccessTips;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.util.YZHttp;
import com.elvano.sdk.platform.config.GameConfig;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.login.AccountModel;
import com.elvano.sdk.platform.module.login.ChangeModel;
import com.elvano.sdk.platform.module.login.LoginManager;
import com.elvano.sdk.platform.module.login.SelectModel;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Shared steps for the platform SDK's tests: the game's activity with the SDK initialised, the
 * screens the SDK opens built as the system would, views found by their text or hint, accounts
 * made on the server stand-in, and what the game hears.
 */
public final class PlatformTestSupport {

    public static final String APP_ID = "10001";
    public static final String APP_KEY = "4c1e5a7f9b2d8e36";
    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final int BASE = 10000000 + (int) (System.currentTimeMillis() % 80000000);
    private static int sCounter;

    private PlatformTestSupport() {
    }

    /** What the game's AccountCallback heard, in order. */
    public static final class Player implements AccountCallback {
        public final List<String> events = new ArrayList<>();
        public AuthInfo last;

        public void onLogoutSuccess() {
            events.add("logout");
        }

        public void onLoginSuccess(AuthInfo info) {
            last = info;
            events.add("login " + info.getUuid());
        }

        public void onLoginFailed(int errorId, String msg) {
            events.add("failed " + errorId + " " + msg);
        }
    }

    /**
     * The game's activity with the SDK initialised for app 10001. The SDK's singletons outlive a
     * test, so the ones that keep the last test's context or database are let go first.
     */
    public static Activity start() throws Exception {
        StubServer.start();
        forget(LoginManager.class, "intstance");
        forget(LoginSuccessTips.class, "instance");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        init(game, new GameConfig().setAppId(APP_ID).setAppKey(APP_KEY));
        return game;
    }

    public static void init(Activity game, GameConfig config) {
        final boolean[] done = {false};
        SdkManager.getInstance().init(game, config, () -> done[0] = true);
        await(() -> done[0]);
    }

    public static void forget(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** A name not used before in this run (the server stand-in keeps its accounts for the run). */
    public static String unique(String prefix) {
        return prefix + (BASE + ++sCounter);
    }

    /** A mobile number not used before in this run. */
    public static String mobile() {
        return "139" + (BASE + ++sCounter);
    }

    /** Runs the main looper until the condition holds, while the stand-in answers. */
    public static void await(Callable<Boolean> condition) {
        try {
            for (int i = 0; !condition.call(); i++) {
                assertTrue("timed out", i < 1000);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the SDK started, once it starts one (the system's permission requests aside). */
    public static Intent started() {
        final Intent[] intent = new Intent[1];
        await(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && !PERMISSIONS.equals(intent[0].getAction()));
        return intent[0];
    }

    /** No screen was opened since the last one taken. */
    public static void noScreen() {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertEquals(PERMISSIONS, intent.getAction());
        }
    }

    /** The next screen the SDK opened, which must show the model; built as the system would. */
    public static SdkActivity screen(Class<?> model) {
        Intent intent = started();
        assertEquals(model.getName(), intent.getStringExtra("model"));
        return Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
    }

    public static String model(Intent intent) {
        return intent.getStringExtra("model");
    }

    /** The shown view of the type whose text (or, for an input, hint) is the given one. */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        List<T> found = new ArrayList<>();
        collect(root, type, text, found);
        assertTrue("no " + type.getSimpleName() + " \"" + text + "\"", found.size() > 0);
        return found.get(0);
    }

    private static <T extends View> void collect(View view, Class<T> type, String text, List<T> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(view) && (text == null || view instanceof TextView
                && (text.equals(String.valueOf(((TextView) view).getText()))
                || view instanceof EditText && text.equals(String.valueOf(((EditText) view).getHint()))))) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, text, found);
            }
        }
    }

    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    public static boolean shows(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, TextView.class, text, found);
        return found.size() > 0;
    }

    public static void click(Activity activity, String text) {
        assertTrue(find(activity.getWindow().getDecorView(), TextView.class, text).performClick());
    }

    public static void type(Activity activity, String hint, String text) {
        find(activity.getWindow().getDecorView(), EditText.class, hint).setText(text);
    }

    /** The text of the last welcome banner the SDK slid over the game, or null. */
    public static String banner() throws Exception {
        Field tips = LoginSuccessTips.class.getDeclaredField("mTipsLayout");
        tips.setAccessible(true);
        View banner = (View) tips.get(LoginSuccessTips.getInstance());
        return banner == null ? null : String.valueOf(find(banner, TextView.class, null).getText());
    }

    public static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    public static DbUtils db() {
        return DbUtils.create(RuntimeEnvironment.getApplication(), "yzsdk.db");
    }

    public static List<Accounts> saved() throws Exception {
        List<Accounts> all = db().findAll(Selector.from(Accounts.class).orderBy("login_time", true));
        return all == null ? new ArrayList<Accounts>() : all;
    }

    /** Sends one request to the account stand-in as the SDK signs it; the answer's JSON. */
    public static JSONObject post(String endpoint, String... pairs) throws Exception {
        RequestParams params = new RequestParams();
        for (int i = 0; i < pairs.length; i += 2) {
            params.addBodyParameter(pairs[i], pairs[i + 1]);
        }
        Tools.completeRequest(params);
        String body = new YZHttp().sendSync(HttpRequest.HttpMethod.POST, "https://sdk.example/V4s/" + endpoint,
                params, String.class);
        return new JSONObject(body);
    }

    /** A name account registered on the server (as the register screen would). */
    public static void register(String name, String password) throws Exception {
        assertEquals(0, post("register", "username", name, "password", CryptUtils.getMD5(password),
                "type", "2").getInt("status"));
    }

    /** A phone account registered on the server with an SMS code; the password it was given. */
    public static String registerMobile(String mobile) throws Exception {
        post("sendCode", "mobile", mobile, "uuid", "0", "type", "1");
        String key = post("checkCode", "mobile", mobile, "type", "1", "code",
                stubserver.AccountServer.lastSmsCode(mobile)).getJSONObject("data").getString("mobile_code_key");
        return post("register", "username", mobile, "type", "10", "mobile_code_key", key)
                .getJSONObject("data").getString("password");
    }

    /**
     * The select screen, reached as a player who had logged out: through the change-account
     * screen's "使用其他账号登录" when accounts are saved.
     */
    public static SdkActivity select(Activity game, AccountCallback player) {
        LoginManager.getInstance().setFlag(game, true);
        SdkManager.getInstance().login(game, player);
        Intent intent = started();
        SdkActivity screen = Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
        if (ChangeModel.class.getName().equals(model(intent))) {
            click(screen, "使用其他账号登录");
            screen = screen(SelectModel.class);
        }
        return screen;
    }

    /** Logs in on the account screen with name and password, as the player types them. */
    public static SdkActivity accountLogin(Activity game, AccountCallback player, String name, String password) {
        click(select(game, player), "星河账号");
        final SdkActivity account = screen(AccountModel.class);
        type(account, "普通账号/手机号", name);
        type(account, "请输入密码", password);
        click(account, "登录");
        await(account::isFinishing);
        return account;
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
