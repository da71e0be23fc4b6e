package com.elvano.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elvano.sdk.platform.callback.AccountCallback;
import com.elvano.sdk.platform.callback.AuthInfo;
import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.config.GameConfig;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.login.AccountModel;
import com.elvano.sdk.platform.module.login.ChangeModel;
import com.elvano.sdk.platform.module.login.LoginManager;
import com.elvano.sdk.platform.module.upgrade.UpgradeManager;
import com.elvano.sdk.platform.module.login.SelectModel;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.AccountServer;
import stubserver.StubServer;

/** Plays the game and the player for the register, forgot and upgrade tests. */
final class RegistTestSupport {

    static Activity game;
    /** What the game's AccountCallback heard: "login <uuid> <guest>", "failed <id>", "logout". */
    static final List<String> heard = new ArrayList<>();
    private static long sUnique = System.nanoTime() % 100000000L;

    static final AccountCallback ACCOUNT = new AccountCallback() {
        public void onLogoutSuccess() {
            heard.add("logout");
        }

        public void onLoginSuccess(AuthInfo info) {
            heard.add("login " + info.getUuid() + " " + info.isGuest());
        }

        public void onLoginFailed(int errorId, String msg) {
            heard.add("failed " + errorId);
        }
    };

    /** The game starts, inits the SDK and waits for it. */
    static void init() throws Exception {
        StubServer.start();
        heard.clear();
        // the managers keep the database of the app they first met; each test has a new app
        for (Class<?> manager : new Class<?>[] {LoginManager.class, UpgradeManager.class}) {
            for (Field field : manager.getDeclaredFields()) {
                if (field.getType() == manager) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        game = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] done = {false};
        SdkManager.getInstance().init(game, new GameConfig().setAppId("10001").setAppKey("4c1e5a7f9b2d8e36"),
                () -> done[0] = true);
        await(() -> done[0] ? true : null);
    }

    /** The first login of a new player: the SDK makes a guest account. */
    static void loginGuest() throws Exception {
        SdkManager.getInstance().login(game, ACCOUNT);
        await(() -> heard.isEmpty() ? null : true);
        assertTrue(heard.toString(), heard.get(0).endsWith(" true"));
    }

    /** The player switches account and is offered the ways to log in. */
    static SdkActivity selectScreen() throws Exception {
        SdkManager.getInstance().changeAccount(game);
        tap(screen(ChangeModel.class), "使用其他账号登录");
        return screen(SelectModel.class);
    }

    static SdkActivity accountScreen() throws Exception {
        tap(selectScreen(), "星河账号");
        return screen(AccountModel.class);
    }

    static void loginAs(String name, String password) throws Exception {
        SdkActivity login = accountScreen();
        type(login, "普通账号/手机号", name);
        type(login, "请输入密码", password);
        heard.clear();
        tap(login, "登录");
        await(() -> heard.isEmpty() ? null : true);
        assertEquals("login " + SdkConfig.getInstance().getAccount().getUuid() + " false", heard.get(0));
    }

    /** An account {name, password, mobile} made at the server, with the mobile bound when asked. */
    static String[] account(boolean bound) throws Exception {
        String name = unique("player"), password = "secret1", mobile = unique("1");
        call("register", null, "username", name, "password", CryptUtils.getMD5(password), "type", "2");
        if (bound) {
            JSONObject session = call("login", null, "username", name, "password", CryptUtils.getMD5(password));
            call("sendCode", null, "mobile", mobile, "type", "2");
            String key = call("checkCode", null, "mobile", mobile, "type", "2", "code", AccountServer.lastSmsCode(mobile))
                    .getString("mobile_code_key");
            call("bindMobile", session.getString("sessionKey"), "mobile", mobile, "uuid", session.getString("uuid"),
                    "sessionId", session.getString("sessionId"), "sequence", "2", "mobile_code_key", key);
        }
        return new String[] {name, password, mobile};
    }

    private static JSONObject call(String name, String sessionKey, String... pairs) throws Exception {
        RequestParams params = new RequestParams();
        for (int i = 0; i < pairs.length; i += 2) {
            params.addBodyParameter(pairs[i], pairs[i + 1]);
        }
        if (sessionKey == null) {
            Tools.completeRequest(params);
        } else {
            Tools.completeRequest(params, sessionKey);
        }
        HttpURLConnection http = (HttpURLConnection) new URL("https://sdk.example/V4s/" + name).openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(params.toString().getBytes(StandardCharsets.UTF_8));
        JSONObject answer = new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals(answer.toString(), 0, answer.getInt("status"));
        return answer.optJSONObject("data");
    }

    /** A name or 11-digit mobile no other test uses. */
    static String unique(String prefix) {
        sUnique++;
        return prefix.equals("1") ? "139" + String.format("%08d", sUnique) : prefix + sUnique;
    }

    /** Idles the main looper until the value is there (the HTTP answers arrive on it). */
    static <T> T await(Callable<T> value) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.call();
            if (result != null) {
                return result;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** The next started activity's intent but a permission request. */
    static Intent started() throws Exception {
        Intent intent;
        do { // screens ask for the phone and storage permissions on the way
            intent = await(() -> shadowOf(game).getNextStartedActivity());
        } while (intent.getPackage() != null && intent.getPackage().contains("permission"));
        return intent;
    }

    /** Opens the next started SDK screen, which must show the model. */
    static SdkActivity screen(Class<?> model) throws Exception {
        Intent intent = started();
        assertEquals(intent.toString(), model.getName(), intent.getStringExtra(SdkActivity.MODEL_NAME));
        return Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
    }

    /** Opens the screen of the model as the SDK does. */
    static SdkActivity open(Class<?> model, String... extras) {
        Intent intent = new Intent(game, SdkActivity.class).putExtra(SdkActivity.MODEL_NAME, model.getName());
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
    }

    /** On the code screen that opens, the player gives the code the mobile got and goes on. */
    static void giveCode(Class<?> model, String mobile) throws Exception {
        SdkActivity code = screen(model);
        toasted("请求发送成功");
        type(code, "请输入验证码", AccountServer.lastSmsCode(mobile));
        tap(code, "下一步");
    }

    /** Waits for the toast to have shown. */
    static void toasted(String text) throws Exception {
        await(() -> ShadowToast.showedToast(text) ? true : null);
    }

    /** Taps the view showing the text and returns the toast it gives. */
    static String tapToast(Activity screen, String text) throws Exception {
        tap(screen, text);
        return await(ShadowToast::getTextOfLatestToast);
    }

    /** Taps the view showing the text; toasts from before are forgotten. */
    static void tap(Activity screen, String text) {
        ShadowToast.reset();
        View view = find(screen.getWindow().getDecorView(), text, TextView.class);
        assertNotNull(text, view);
        view.performClick();
    }

    /** Types into the field whose hint is the text. */
    static void type(Activity screen, String hint, String value) {
        EditText field = (EditText) find(screen.getWindow().getDecorView(), hint, EditText.class);
        assertNotNull(hint, field);
        field.setText(value);
    }

    /** The shown view of the type whose text (an input's hint) is the text, else holds it. */
    static View find(View view, String text, Class<?> type) {
        View exact = find(view, text, type, true);
        return exact != null ? exact : find(view, text, type, false);
    }

    private static View find(View view, String text, Class<?> type, boolean exact) {
        if (type.isInstance(view) && view.isShown()) {
            TextView label = (TextView) view;
            CharSequence shown = label instanceof EditText ? label.getHint() : label.getText();
            if (shown != null && (exact ? shown.toString().equals(text) : shown.toString().contains(text))) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, type, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
