package com.elvano.sdk.platform.module.toolbar;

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

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.callback.AccountCallback;
import com.elvano.sdk.platform.callback.AuthInfo;
import com.elvano.sdk.platform.config.GameConfig;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.UiManager;
import com.elvano.sdk.platform.module.login.LoginManager;
import com.elvano.sdk.platform.module.upgrade.UpgradeManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The game and its player in the toolbar and web tests: a game activity, the SDK set up, screens found and tapped. */
public class Player implements AccountCallback {
    public final List<String> events = new ArrayList<>();
    public final Activity game;

    /** Starts the servers and the game; the SDK is initialised and nobody is logged in. */
    public Player() throws Exception {
        StubServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // a new process: nobody logged in, no state held from another test's app
        SdkConfig.getInstance().setLoginAccount(null);
        for (Object singleton : new Object[] {LoginManager.getInstance(), UpgradeManager.getInstance(), SdkManager.getInstance()}) {
            for (String name : new String[] {"mContext", "mDbUtils", "mToolBar"}) {
                try {
                    Field field = singleton.getClass().getDeclaredField(name);
                    field.setAccessible(true);
                    field.set(singleton, null);
                } catch (NoSuchFieldException e) {
                    // not kept by this one
                }
            }
        }
        boolean[] done = {false};
        SdkManager.getInstance().init(game, new GameConfig().setAppId("10001").setAppKey("4c1e5a7f9b2d8e36"),
                () -> done[0] = true);
        until(() -> done[0]);
    }

    public static void until(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** The next screen the SDK started, or null. */
    public static Intent started() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the next SDK screen that was started. */
    public static SdkActivity screen() {
        Intent intent = started();
        assertNotNull(intent);
        return Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
    }

    public static <T extends View> List<T> find(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }

    public static <T extends View> T find(View root, Class<T> type) {
        List<T> found = find(root, type, new ArrayList<T>());
        return found.isEmpty() ? null : found.get(0);
    }

    /** The first view showing the text, or whose child shows it. */
    public static View text(View root, String text) {
        for (TextView view : find(root, TextView.class, new ArrayList<TextView>())) {
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    /** The player's first login on this phone: a guest account is made and logged in. */
    public void login() {
        SdkManager.getInstance().login(game, this);
        until(() -> events.contains("login"));
    }

    /** Registers the name on the registration screen, which then logs it in. */
    public void register(String name) {
        UiManager.getInstance().register(game, null);
        View form = screen().getWindow().getDecorView();
        for (EditText input : find(form, EditText.class, new ArrayList<EditText>())) {
            input.setText(String.valueOf(input.getHint()).startsWith("账号") ? name : "secret123");
        }
        text(form, "注册并登录").performClick();
        until(() -> SdkConfig.getInstance().getAccount() != null && name.equals(SdkConfig.getInstance().getAccount().getUsername()));
    }

    @Override
    public void onLogoutSuccess() {
        events.add("logout");
    }

    @Override
    public void onLoginSuccess(AuthInfo info) {
        events.add("login");
    }

    @Override
    public void onLoginFailed(int errorId, String msg) {
        events.add("failed " + msg);
    }
}
