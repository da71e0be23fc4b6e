/*
 * Exercises login through SdkManager and the SDK's screens against a stub account server. It
 * covers guest quick start with its backup and re-registration, account and phone logins with
 * their input checks and captcha, and silent session login with its refusals. It also covers
 * changing and deleting saved accounts, the welcome banner, and server-set session actions.
 * Results are read from the shared Player's events and last login, from the saved accounts, and
 * from AccountServer's issued tokens and codes. Wherever the verify screen is shown, the main
 * looper's clock is advanced by hand so it can go on.
 */
package com.elvano.sdk.platform.module.login;

import static com.elvano.sdk.platform.PlatformTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.util.LoginSuccessTips;
import com.elvano.sdk.platform.common.util.SDCardUtils;
import com.elvano.sdk.platform.common.view.CaptchaLayout;
import com.elvano.sdk.platform.config.GameConfig;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.login.view.ChangeInputLayout;
import com.elvano.sdk.platform.module.regist.RegistCaptchaModel;
import com.elvano.sdk.platform.module.regist.RegistMobileModel;
import com.elvano.sdk.platform.module.upgrade.UpgradeGuestTipsModel;
import com.elvano.sdk.platform.module.upgrade.UpgradeMobileModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.stream.Stream;

import stubserver.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    /**
     * The tests count player.events to know how many logins, failures or logouts have been
     * reported, and read player.last for the latest login.
     */
    private final Player player = new Player();

    /**
     * Advances the main looper's fake clock by one second so the work the verify screen has posted
     * can run. Each test calls it right after the verify screen opens.
     */
    private static void waitVerify() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    @Test
    public void guestIsRegisteredLoggedInSavedAndRegisteredAgainWhenTheServerNoLongerKnowsIt() throws Exception {
        Activity game = start();
        // Write permission and a mounted card are granted, so external storage is available and
        // does not decide where the backup goes.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final SdkActivity select = select(game, player);
        click(select, "快速体验");
        await(() -> player.last != null);
        assertTrue(select.isFinishing());
        assertTrue(player.last.isGuest());
        // The token must be one the stub server issued for that same uuid.
        assertTrue(AccountServer.isIssuedToken(player.last.getToken(), player.last.getUuid()));
        Accounts guest = saved().get(0);
        assertTrue(guest.isGuest());
        assertEquals(player.last.getUuid(), guest.getUuid());
        assertEquals(guest.getUsername() + ",欢迎进入游戏!", banner());

        // the saved accounts are lost; the backup file brings the same guest back
        db().delete(guest);
        click(select(game, player), "快速体验");
        await(() -> player.events.size() == 2);
        assertEquals(guest.getUuid(), player.last.getUuid());
        // The guest is read again so the edits below apply to the restored row.
        guest = saved().get(0);

        // the server lost this guest (tLogin answers 201): it is dropped and a new one registered
        String gone = unique("gone");
        guest.setUsername(gone);
        guest.setSessionId("lost");
        // An unknown username and a bogus session id make the stored guest fail on the next login.
        db().saveOrUpdate(guest);
        SdkManager.getInstance().login(game, player);
        screen(VerifyModel.class);
        waitVerify();
        await(() -> player.events.size() == 3);
        assertTrue(player.last.isGuest());
        // A new guest is made with a different uuid.
        assertNotEquals(guest.getUuid(), player.last.getUuid());
        List<Accounts> now = saved();
        assertEquals(1, now.size());
        assertNotEquals(gone, now.get(0).getUsername());
        // The lost guest is removed rather than kept beside the new one, so exactly one guest row
        // remains, and it is not the renamed one.
        assertTrue(now.get(0).isGuest());
    }

    @Test
    public void theGuestBackupIsKeptInTheAppsOwnStorageNotOnTheSharedCard() throws Exception {
        Activity game = start();
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        loginGuest(game, player);
        Accounts guest = saved().get(0);
        // SDCardUtils reads the backup back with the stored guest's name and password.
        assertEquals(guest.getUsername(), SDCardUtils.getAccount(game).getUsername());
        assertEquals(guest.getPassword(), SDCardUtils.getAccount(game).getPassword());
        try (Stream<Path> files = Files.walk(Environment.getExternalStorageDirectory().toPath())) {
            // No regular file anywhere under external storage, despite the permission and mounted
            // card granted above.
            assertEquals(0, files.filter(Files::isRegularFile).count());
        }
    }

    @Test
    public void accountLoginChecksInputLogsInSavesWelcomesAndWantsTheCaptchaAfterWrongPasswords() throws Exception {
        Activity game = start();
        String name = unique("acct");
        register(name, "secret1");
        click(select(game, player), "星河账号");
        final SdkActivity screen = screen(AccountModel.class);
        // Each rule is a typed name, a typed password and the toast expected after tapping login.
        // The toast is read without waiting.
        String[][] rules = {{"", "secret1", "账号不能为空"}, {"ab12", "secret1", "账号长度不能小于5位"},
                {"ab#123", "secret1", "账号只能是文字和数字组合"}, {name, "", "密码不能为空"},
                {name, "12345", "密码长度不能小于6位"}, {name, "12 3456", "密码不能包含空格键、双引号、单引号"}};
        for (String[] rule : rules) {
            type(screen, "普通账号/手机号", rule[0]);
            type(screen, "请输入密码", rule[1]);
            click(screen, "登录");
            assertEquals(rule[2], toast());
        }
        // The name field still holds the valid name from the last rule.
        type(screen, "请输入密码", "wrong12");
        for (int i = 1; i <= 3; i++) {
            // A final copy of i for the lambda. Each wrong password adds one event, so the loop
            // waits for one, two, then three.
            final int answers = i;
            click(screen, "登录");
            await(() -> player.events.size() == answers);
        }
        assertEquals("failed 7 账号或密码错误", player.events.get(0));
        // The first refusal is code 7. The third is code 15, which asks for the captcha and makes
        // the screen show it.
        assertEquals("failed 15 密码错误次数过多，请输入验证码", player.events.get(2));
        assertEquals("密码错误次数过多，请输入验证码", toast());
        // The captcha view is found by type. Its key links the shown image to the code the stub
        // server holds for it.
        final CaptchaLayout captcha = find(screen.getWindow().getDecorView(), CaptchaLayout.class, null);
        type(screen, "请输入密码", "secret1");
        click(screen, "登录");
        // With the right password but no captcha typed, login is refused before anything else
        // happens.
        assertEquals("请输入验证码", toast());
        // The stub may not have issued a code for this key yet, so the test waits for one.
        await(() -> AccountServer.captchaCode(captcha.getCaptchaKey()) != null);
        type(screen, "请输入验证码", AccountServer.captchaCode(captcha.getCaptchaKey()));
        click(screen, "登录");
        await(screen::isFinishing);
        // Four events: three failures and this successful login.
        assertEquals(4, player.events.size());
        assertTrue(AccountServer.isIssuedToken(player.last.getToken(), player.last.getUuid()));
        assertFalse(player.last.isGuest());
        Accounts saved = saved().get(0);
        assertEquals(name, saved.getUsername());
        assertEquals(player.last.getUuid(), saved.getUuid());
        assertFalse(saved.isGuest());
        assertEquals(name + ",欢迎进入游戏!", banner());
    }

    @Test
    public void phoneScreenRoutesByUserTypeThenLogsInByPasswordOrBySmsCode() throws Exception {
        Activity game = start();
        String mobile = mobile();
        String password = registerMobile(mobile);
        click(select(game, player), "手机账号");
        SdkActivity number = screen(RegistMobileModel.class);
        type(number, "请输入手机号码", mobile());
        click(number, "下一步");
        // A number with no account goes on to the registration code screen.
        assertEquals(RegistCaptchaModel.class.getName(), model(started()));

        click(select(game, player), "手机账号");
        number = screen(RegistMobileModel.class);
        type(number, "请输入手机号码", mobile);
        click(number, "下一步");
        // A registered number goes to the phone login screen, where it can sign in by password.
        final SdkActivity byPassword = screen(MobileModel.class);
        type(byPassword, "请输入密码", password);
        click(byPassword, "登录");
        await(byPassword::isFinishing);
        assertEquals(1, player.events.size());
        String uuid = player.last.getUuid();
        assertEquals(mobile, saved().get(0).getUsername());

        click(select(game, player), "手机账号");
        number = screen(RegistMobileModel.class);
        type(number, "请输入手机号码", mobile);
        click(number, "下一步");
        final SdkActivity bySms = screen(MobileModel.class);
        click(bySms, "短信验证登陆");
        click(bySms, "获取验证码");
        await(() -> "请求发送成功".equals(toast()));
        // The countdown reads 59s right after sending and 58s after one more second of looper
        // time. It therefore ticks on the main looper's clock.
        assertTrue(shows(bySms, "59s"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(shows(bySms, "58s"));
        String code = AccountServer.lastSmsCode(mobile);
        // Six zeros, unless that is the real code, in which case six ones; either way the code is
        // certain to be wrong.
        type(bySms, "请输入验证码", code.equals("000000") ? "111111" : "000000");
        click(bySms, "登录");
        await(() -> "验证码错误".equals(toast()));
        type(bySms, "请输入验证码", code);
        click(bySms, "登录");
        await(bySms::isFinishing);
        // The SMS login reaches the same uuid as the password login.
        assertEquals("login " + uuid, player.events.get(1));
        assertTrue(AccountServer.isIssuedToken(player.last.getToken(), uuid));
    }

    @Test
    public void storedSessionLogsInSilentlyAndAnExpiredOneSendsThePlayerToTheAccountOrPhoneScreen() throws Exception {
        Activity game = start();
        String name = unique("auto");
        register(name, "secret1");
        accountLogin(select(game, player), player, name, "secret1");
        Accounts before = saved().get(0);
        SdkManager.getInstance().login(game, player);
        SdkActivity verify = screen(VerifyModel.class);
        assertTrue(shows(verify, name));
        waitVerify();
        await(() -> player.events.size() == 2);
        Accounts after = saved().get(0);
        // A silent login increases the stored sequence by exactly one and replaces the token with
        // the one just issued.
        assertEquals(before.getSequence() + 1, after.getSequence());
        assertEquals(player.last.getToken(), after.getToken());
        assertNotEquals(before.getToken(), after.getToken());
        assertTrue(verify.isFinishing());

        // the server ended the session: verify answers 18
        after.setSessionId("ended");
        db().saveOrUpdate(after);
        SdkManager.getInstance().login(game, player);
        screen(VerifyModel.class);
        waitVerify();
        // With a changed session id, an account-type login lands on the account screen with its
        // name shown, plus an expiry toast.
        assertTrue(shows(screen(AccountModel.class), name));
        assertEquals("登录状态过期", toast());
        // With type 1, the same expiry instead opens the phone registration screen, with the
        // stored username passed as its mobile extra.
        after.setType(1);
        db().saveOrUpdate(after);
        SdkManager.getInstance().login(game, player);
        screen(VerifyModel.class);
        waitVerify();
        Intent phone = started();
        assertEquals(RegistMobileModel.class.getName(), model(phone));
        assertEquals(name, phone.getStringExtra("mobile"));
        // any other refusal: its message, then the select screen
        after.setSessionId(before.getSessionId());
        // The session id is restored but the session key is broken, which gives a different
        // refusal than expiry.
        after.setSessionKey("wrong");
        db().saveOrUpdate(after);
        SdkManager.getInstance().login(game, player);
        screen(VerifyModel.class);
        waitVerify();
        screen(SelectModel.class);
        assertEquals("签名错误", toast());
    }

    @Test
    public void changeAccountLogsOutThenPicksDeletesOrReplacesSavedAccounts() throws Exception {
        Activity game = start();
        String first = unique("chA");
        String second = unique("chB");
        register(first, "secret1");
        register(second, "secret1");
        accountLogin(select(game, player), player, first, "secret1");
        String firstUuid = player.last.getUuid();
        accountLogin(select(game, player), player, second, "secret1");
        player.events.clear();
        SdkManager.getInstance().changeAccount(game);
        // changeAccount first logs the player out, then lists the current account.
        assertEquals("[logout]", player.events.toString());
        assertTrue(shows(screen(ChangeModel.class), second));
        SdkManager.getInstance().changeAccount(game);
        // A second call while already logged out adds no further event.
        assertEquals(1, player.events.size());
        SdkActivity change = screen(ChangeModel.class);
        // laid out as the code says: the field, the button 230/625 from the top, then the link
        View field = find(change.getWindow().getDecorView(), ChangeInputLayout.class, null).getChildAt(1);
        View button = find(change.getWindow().getDecorView(), Button.class, "登录");
        View link = text(change.getWindow().getDecorView(), "使用其他账号登录");
        // Offsets are measured from the button's grandparent.
        int top = y((View) button.getParent().getParent());
        assertTrue(y(field) > top && y(field) + field.getHeight() <= y(button));
        // Integer arithmetic as in the layout. For example, a layout width of 1250 gives 1250 *
        // 230 / 625 = 460 pixels between that top and the button.
        assertEquals(LayoutUtils.getLayoutWidth(change) * 230 / 625, y(button) - top);
        assertTrue(y(button) + button.getHeight() <= y(link));
        click(change, "使用其他账号登录");
        screen(SelectModel.class);

        // The view with id 1 in a row deletes that account, so one saved account is left.
        pick(change, second).findViewById(1).performClick();
        assertEquals(1, saved().size());
        ListView list = find(change.getWindow().getDecorView(), ListView.class, null);
        View row = pick(change, first);
        // Choosing an account is an item click at its list position; login then signs that account
        // in.
        list.performItemClick(row, list.getPositionForView(row), 0);
        click(change, "登录");
        await(() -> player.events.size() == 2);
        assertEquals("login " + firstUuid, player.events.get(1));

        SdkManager.getInstance().changeAccount(game);
        assertEquals("logout", player.events.get(2));
        change = screen(ChangeModel.class);
        // Deleting the last saved account leaves nothing to pick, so the select screen opens.
        pick(change, first).findViewById(1).performClick();
        assertEquals(0, saved().size());
        screen(SelectModel.class);
    }

    @Test
    public void theWelcomeBannerStaysASecondThenHidesWithoutHoldingUpTheMainThread() throws Exception {
        Activity game = start();
        LoginSuccessTips.getInstance().show(game, "player1", 6);
        // The banner view is read from the private extView field by reflection, so renaming that
        // field breaks this test.
        Field window = LoginSuccessTips.class.getDeclaredField("extView");
        window.setAccessible(true);
        View banner = (View) window.get(LoginSuccessTips.getInstance());
        long began = System.nanoTime();
        // it slides in for half a second and stays a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        // idleFor advances only the looper's fake clock, so 1.3 simulated seconds must pass in
        // under 0.9 real seconds. A banner that blocked the main thread for its delay would fail
        // here.
        assertTrue(System.nanoTime() - began < 900000000L);
        // At 1.3 seconds, the 0.5 second slide-in plus the 1 second stay (1.5 seconds) is not
        // over, so the banner is still attached.
        assertNotNull(banner.getParent());
        // then slides out for half a second and is gone
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // At 2.3 seconds, past 1.5 seconds plus the 0.5 second slide-out, it is detached.
        assertNull(banner.getParent());
    }

    private static int y(View view) {
        int[] at = new int[2];
        // The second array element is the top of the view in window coordinates; only vertical
        // order is compared.
        view.getLocationInWindow(at);
        return at[1];
    }

    /** Drops the change screen's account list down; the row of the account with the name. */
    private static View pick(SdkActivity change, String name) {
        ChangeInputLayout input = find(change.getWindow().getDecorView(), ChangeInputLayout.class, null);
        ListView list = (ListView) input.getChildAt(0);
        if (list.getVisibility() != View.VISIBLE) {
            // The field is clicked only when the list is hidden, so calling pick again does not
            // click it a second time.
            input.getChildAt(1).performClick();
        }
        // Idling lets the list lay out its rows before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void sessionActionsOpenTheBulletinTheBindPromptByConfigAndTheGuestUpgradePrompt() throws Exception {
        Activity game = start();
        SdkManager.getInstance().login(game, player);
        await(() -> player.last != null);
        // The first login on a fresh install makes a guest. The action set for that guest's name
        // takes effect on its next login and opens the upgrade tips.
        AccountServer.setAction(saved().get(0).getUsername(), "showUpgrade", "", "");
        SdkManager.getInstance().login(game, player);
        screen(VerifyModel.class);
        waitVerify();
        assertEquals(UpgradeGuestTipsModel.class.getName(), model(started()));

        String name = unique("act");
        register(name, "secret1");
        AccountServer.setAction(name, "showBulletin", "公告", "今晚维护");
        accountLogin(select(game, player), player, name, "secret1");
        SdkActivity bulletin = screen(BulletinModel.class);
        assertTrue(shows(bulletin, "今晚维护"));
        // Confirming the bulletin closes it.
        click(bulletin, "确定");
        assertTrue(bulletin.isFinishing());

        // a bind request is ignored while registerBindMobile is "1" (off) and prompted at "0"
        AccountServer.setAction(name, "showBind", "", "");
        SdkManager.getInstance().login(game, player);
        screen(VerifyModel.class);
        waitVerify();
        await(() -> player.events.size() == 4);
        assertEquals(name + ",欢迎进入游戏!", banner());
        // With the config still at its default, no screen follows although showBind was set.
        noScreen();
        try {
            AccountServer.setConfig("registerBindMobile", "0");
            // init runs again so the SDK picks up the changed config.
            init(game, new GameConfig().setAppId(APP_ID).setAppKey(APP_KEY));
            AccountServer.setAction(name, "showBind", "", "");
            SdkManager.getInstance().login(game, player);
            screen(VerifyModel.class);
            waitVerify();
            assertEquals(UpgradeMobileModel.class.getName(), model(started()));
        } finally {
            // The config is reset to null in finally, even when the check fails, so later tests
            // see the stub's default.
            AccountServer.setConfig("registerBindMobile", null);
        }
    }
}
