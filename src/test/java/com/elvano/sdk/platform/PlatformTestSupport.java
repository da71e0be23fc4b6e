package com.elvano.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.login.AccountModel;
import com.elvano.sdk.platform.module.login.ChangeModel;
import com.elvano.sdk.platform.module.login.LoginManager;
import com.elvano.sdk.platform.module.login.SelectModel;
import com.elvano.sdk.platform.module.upgrade.UpgradeManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.AccountServer;
import stubserver.StubServer;

/**
 * Shared steps for the platform SDK's tests: the game's activity with the SDK initialised, the
 * screens the SDK opens built as the system would, views found by their text or hint, accounts
 * made on the server stand-in, and what the game hears.
 */
public final class PlatformTestSupport {

    public static final String APP_ID = "10001";
    public static final String APP_KEY = "4c53ad0aa8407ab9";
    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    /**
     * The range is 10,000,000 to 89,999,999, always eight digits, and it differs between runs. For
     * example, a remainder of 1234567 gives BASE 11234567, and the first mobile() is
     * "13911234568".
     */
    private static final int BASE = 10000000 + (int) (System.currentTimeMillis() % 80000000);
    /**
     * Shared by unique() and mobile(), so no two values in a run repeat. It is not synchronized
     * and is used from the test thread only.
     */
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

    /** The game's activity with the SDK initialised for app 10001, as on a new install. */
    public static Activity start() throws Exception {
        // Reset before the activity is built so the singletons cannot keep the previous test's
        // context.
        reset();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        init(game, new GameConfig().setAppId(APP_ID).setAppKey(APP_KEY));
        return game;
    }

    /**
     * Starts the server stand-in and lets go of what the SDK's singletons kept from the last test:
     * its context and database, its toolbar, the logged-in account.
     */
    public static void reset() throws Exception {
        StubServer.start();
        // These names must match the SDK's private fields; a rename makes getDeclaredField throw
        // NoSuchFieldException.
        forget(LoginManager.class, "instance");
        forget(UpgradeManager.class, "instance");
        forget(LoginSuccessTips.class, "instance");
        // Passed the instance, not the class, because the toolbar is an instance field of the
        // singleton.
        forget(SdkManager.getInstance(), "mToolBar");
        SdkConfig.getInstance().setLoginAccount(null);
    }

    public static void init(Activity game, GameConfig config) {
        final boolean[] done = {false};
        // A one-element array because the lambda can only capture effectively final locals. The
        // init callback runs through the main looper, which await drives.
        SdkManager.getInstance().init(game, config, () -> done[0] = true);
        await(() -> done[0]);
    }

    /** Sets the field of the object (or the static one of the class) to null. */
    public static void forget(Object owner, String field) throws Exception {
        // For a static field, Field.set ignores the object argument, so passing the Class works.
        Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(field);
        f.setAccessible(true);
        f.set(owner, null);
    }

    /** A name not used before in this run (the server stand-in keeps its accounts for the run). */
    public static String unique(String prefix) {
        // Pre-increment, so the first value is BASE + 1.
        return prefix + (BASE + ++sCounter);
    }

    /** A mobile number not used before in this run. */
    public static String mobile() {
        return "139" + (BASE + ++sCounter);
    }

    /** Runs the main looper until the value is there (not null, not false), while the stand-in answers. */
    public static <T> T await(Callable<T> value) {
        return await(0, value);
    }

    /** The same, letting the main looper's clock run by the step (in ms) each round, in real time. */
    public static <T> T await(long step, Callable<T> value) {
        try {
            // At most 500 rounds of at least 10 ms real sleep each, so at least about 5 s before
            // timing out. A step also moves the looper's clock by the same amount each round.
            for (int i = 0; i < 500; i++) {
                if (step > 0) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
                } else {
                    shadowOf(Looper.getMainLooper()).idle();
                }
                T result = value.call();
                // Boolean.FALSE counts as not ready, so predicates can be passed. Any other
                // non-null value is returned.
                if (result != null && !Boolean.FALSE.equals(result)) {
                    return result;
                }
                Thread.sleep(Math.max(step, 10));
            }
        } catch (Exception e) {
            // Checked exceptions from the value fail the test with their cause. The timeout itself
            // is thrown outside the try.
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }

    /** A permission request of the system, which screens make on the way. */
    private static boolean permission(Intent intent) {
        // && binds tighter than ||: either the permission action, or a non-null package naming
        // permission.
        return PERMISSIONS.equals(intent.getAction())
                || intent.getPackage() != null && intent.getPackage().contains("permission");
    }

    /** The next activity the SDK started, once it starts one (the system's permission requests aside). */
    public static Intent started() {
        final Intent[] intent = new Intent[1];
        // getNextStartedActivity consumes each intent. Permission intents are dropped and polling
        // goes on to the next one.
        await(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && !permission(intent[0]));
        return intent[0];
    }

    /** The next activity started by what the main looper ran so far, or null. */
    public static Intent next() {
        // Runs what was posted first, so starts made by pending work are seen.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** No screen was opened since the last one taken. */
    public static void noScreen() {
        // Drains every intent still queued; anything but a permission request fails, with its
        // description.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertTrue(intent.toString(), permission(intent));
        }
    }

    /** The next screen the SDK opened, which must show the model; built as the system would. */
    public static SdkActivity screen(Class<?> model) {
        Intent intent = started();
        // The screen is told apart by the model class name in its extras, not by the activity
        // class.
        assertEquals(intent.toString(), model.getName(), model(intent));
        return open(intent);
    }

    /** The SDK screen the intent asks for, built as the system would. */
    public static SdkActivity open(Intent intent) {
        assertNotNull(intent);
        return Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
    }

    /** The screen of the model opened as the SDK opens it, with the extras given as name, value. */
    public static SdkActivity open(Class<?> model, String... extras) {
        Intent intent = new Intent(app(), SdkActivity.class).putExtra(SdkActivity.MODEL_NAME, model.getName());
        // Extras come in name, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return open(intent);
    }

    public static String model(Intent intent) {
        return intent.getStringExtra(SdkActivity.MODEL_NAME);
    }

    /** The shown view of the type whose text (or, for an input, text or hint) is the given one (any if null). */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        List<T> found = new ArrayList<>();
        collect(root, type, text, found);
        assertTrue("no " + type.getSimpleName() + " \"" + text + "\"", found.size() > 0);
        return found.get(0);
    }

    private static <T extends View> void collect(View view, Class<T> type, String text, List<T> found) {
        // A hidden view hides its whole subtree from matching.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The hint matches only for an EditText. When text is given, a view that is not a TextView
        // never matches.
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

    /** Every view of the type under root, hidden ones too, in tree order. */
    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** The first label under root, hidden or not, showing exactly the text, or null. */
    public static TextView text(View root, String text) {
        for (TextView view : all(root, TextView.class)) {
            // contentEquals compares styled text by its characters.
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    public static boolean shows(View root, String text) {
        List<TextView> found = new ArrayList<>();
        // Unlike text(), only visible views count.
        collect(root, TextView.class, text, found);
        return found.size() > 0;
    }

    /** Taps the view showing the text; toasts from before are forgotten. */
    public static void click(Activity activity, String text) {
        // Cleared so tapToast cannot return a toast from an earlier tap.
        ShadowToast.reset();
        // performClick is false without a click listener, so tapping a plain label fails here.
        assertTrue(find(activity.getWindow().getDecorView(), TextView.class, text).performClick());
    }

    public static void type(Activity activity, String hint, String text) {
        find(activity.getWindow().getDecorView(), EditText.class, hint).setText(text);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the toast to have shown. */
    public static void toasted(String text) {
        await(() -> ShadowToast.showedToast(text));
    }

    /** Taps the view showing the text and returns the toast it gives. */
    public static String tapToast(Activity screen, String text) {
        click(screen, text);
        return await(ShadowToast::getTextOfLatestToast);
    }

    /** The text of the last welcome banner the SDK slid over the game, or null. */
    public static String banner() throws Exception {
        Field tips = LoginSuccessTips.class.getDeclaredField("mTipsLayout");
        tips.setAccessible(true);
        View banner = (View) tips.get(LoginSuccessTips.getInstance());
        // The banner's first shown TextView holds its text.
        return banner == null ? null : String.valueOf(find(banner, TextView.class, null).getText());
    }

    public static DbUtils db() {
        return DbUtils.create(RuntimeEnvironment.getApplication(), "yzsdk.db");
    }

    public static List<Accounts> saved() throws Exception {
        List<Accounts> all = db().findAll(Selector.from(Accounts.class).orderBy("login_time", true));
        // findAll may give null when nothing is saved; callers always get a list.
        return all == null ? new ArrayList<Accounts>() : all;
    }

    /**
     * Sends one request to the account stand-in as the SDK signs it (with the session key if
     * given, else the app key); it must succeed: the answer's data.
     */
    public static JSONObject call(String endpoint, String sessionKey, String... pairs) throws Exception {
        RequestParams params = new RequestParams();
        for (int i = 0; i < pairs.length; i += 2) {
            params.addBodyParameter(pairs[i], pairs[i + 1]);
        }
        if (sessionKey == null) {
            Tools.completeRequest(params);
        } else {
            Tools.completeRequest(params, sessionKey);
        }
        JSONObject answer = new JSONObject(new YZHttp().sendSync(HttpRequest.HttpMethod.POST,
                "https://sdk.example/V4s/" + endpoint, params, String.class));
        // Status 0 is success; the whole answer is the failure message.
        assertEquals(answer.toString(), 0, answer.getInt("status"));
        return answer.optJSONObject("data");
    }

    /** A name account registered on the server (as the register screen would). */
    public static void register(String name, String password) throws Exception {
        // The password goes as its MD5, as the SDK sends it.
        call("register", null, "username", name, "password", CryptUtils.getMD5(password), "type", "2");
    }

    /** The code of an SMS of the type sent to the mobile, given back: the key that proves it. */
    private static String smsKey(String mobile, String type) throws Exception {
        call("sendCode", null, "mobile", mobile, "uuid", "0", "type", type);
        return call("checkCode", null, "mobile", mobile, "type", type, "code", AccountServer.lastSmsCode(mobile))
                .getString("mobile_code_key");
    }

    /** A phone account registered on the server with an SMS code; the password it was given. */
    public static String registerMobile(String mobile) throws Exception {
        // The server generates the password of a phone account and returns it here.
        return call("register", null, "username", mobile, "type", "10", "mobile_code_key", smsKey(mobile, "1"))
                .getString("password");
    }

    /** A name account {name, password, mobile} made at the server, with the mobile bound when asked. */
    public static String[] account(boolean bound) throws Exception {
        String name = unique("player"), password = "secret1", mobile = mobile();
        register(name, password);
        if (bound) {
            // A login gives the session that binding requires and signs with.
            JSONObject session = call("login", null, "username", name, "password", CryptUtils.getMD5(password));
            call("bindMobile", session.getString("sessionKey"), "mobile", mobile, "uuid", session.getString("uuid"),
                    "sessionId", session.getString("sessionId"), "sequence", "2", "mobile_code_key", smsKey(mobile, "2"));
        }
        return new String[] {name, password, mobile};
    }

    /** The first login on a new install: the SDK makes a guest account and logs it in. */
    public static void loginGuest(Activity game, Player player) {
        SdkManager.getInstance().login(game, player);
        // Waits for any event, then requires the first one to be a guest login.
        await(() -> !player.events.isEmpty());
        assertTrue(player.events.toString(), player.events.get(0).startsWith("login ") && player.last.isGuest());
    }

    /**
     * The select screen, reached as a player who had logged out: through the change-account
     * screen's "使用其他账号登录" when accounts are saved.
     */
    public static SdkActivity select(Activity game, AccountCallback player) {
        LoginManager.getInstance().setFlag(game, true);
        SdkManager.getInstance().login(game, player);
        Intent intent = started();
        SdkActivity screen = open(intent);
        // The change screen only comes up when accounts are saved; otherwise the select screen
        // opens directly.
        if (ChangeModel.class.getName().equals(model(intent))) {
            click(screen, "使用其他账号登录");
            screen = screen(SelectModel.class);
        }
        return screen;
    }

    /** The select screen, reached as a logged-in player who switches account. */
    public static SdkActivity switchAccount(Activity game) {
        SdkManager.getInstance().changeAccount(game);
        click(screen(ChangeModel.class), "使用其他账号登录");
        return screen(SelectModel.class);
    }

    /** The account screen, reached by switching account. */
    public static SdkActivity accountScreen(Activity game) {
        click(switchAccount(game), "星河账号");
        return screen(AccountModel.class);
    }

    /** Logs in from the select screen with name and password, as the player types them. */
    public static SdkActivity accountLogin(SdkActivity select, Player player, String name, String password) {
        click(select, "星河账号");
        final SdkActivity account = screen(AccountModel.class);
        type(account, "普通账号/手机号", name);
        type(account, "请输入密码", password);
        // Only events from this tap are checked.
        int before = player.events.size();
        click(account, "登录");
        // Both are needed: the screen closes, and the game hears about the login.
        await(() -> account.isFinishing() && player.events.size() > before);
        assertEquals("login " + SdkConfig.getInstance().getAccount().getUuid(), player.events.get(before));
        assertFalse(player.last.isGuest());
        return account;
    }

    /** Fills the register screen with the name and a password and taps 注册并登录. */
    public static void signUp(Activity form, String name) {
        type(form, "账号：5-20个字母数字组合", name);
        type(form, "密码：6-20个字符组合", "secret1");
        click(form, "注册并登录");
    }

    /** On the code screen that opens, the player gives the code the mobile got and goes on. */
    public static void giveCode(Class<?> model, String mobile) {
        SdkActivity code = screen(model);
        toasted("请求发送成功");
        type(code, "请输入验证码", AccountServer.lastSmsCode(mobile));
        click(code, "下一步");
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
