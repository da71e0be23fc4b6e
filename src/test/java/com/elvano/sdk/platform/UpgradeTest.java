/*
 * Drives the phone-binding and guest-upgrade screens end to end under Robolectric. Each test logs
 * the game in as a guest or an account, then calls SdkManager's isBind or bind with the shared
 * callback. It walks the SDK screens by their visible labels and hints, and checks what the
 * callback reported, the stored account and the toasts. The callback appends one string per report
 * to the bind list, and bound() takes the oldest, so reports are consumed in arrival order. A
 * fresh game activity is started before each test.
 */
package com.elvano.sdk.platform;

import static com.elvano.sdk.platform.PlatformTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elvano.sdk.platform.callback.BindCallback;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.forgot.ForgotSetPwdModel;
import com.elvano.sdk.platform.module.upgrade.UpgradeAccountModel;
import com.elvano.sdk.platform.module.upgrade.UpgradeBindedTipsModel;
import com.elvano.sdk.platform.module.upgrade.UpgradeCaptchaModel;
import com.elvano.sdk.platform.module.upgrade.UpgradeGuestSuccessModel;
import com.elvano.sdk.platform.module.upgrade.UpgradeGuestTipsModel;
import com.elvano.sdk.platform.module.upgrade.UpgradeMobileModel;
import com.elvano.sdk.platform.module.upgrade.UpgradeSetPwdTipsModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /** What the game's BindCallback heard: "name bind isBind". */
    private final List<String> bind = new ArrayList<>();
    /**
     * Each report is formatted as the info's user name, the info's isBind flag, then the
     * callback's second argument, space-separated. For example, a report for name 13900000001 with
     * both flags set reads "13900000001 true true".
     */
    private final BindCallback callback = (info, bound) -> bind.add(info.getUserName() + " " + info.isBind() + " " + bound);

    /**
     * The game activity is started anew in setUp, so every test begins with no login made by an
     * earlier one.
     */
    private Activity game;
    private final Player player = new Player();

    @Before
    public void setUp() throws Exception {
        game = start();
    }

    /**
     * Waits through await until at least one report is in the list, then removes and returns the
     * oldest one. A report that arrives before isBind returns can also be read directly with
     * bind.remove(0).
     */
    private String bound() throws Exception {
        await(() -> !bind.isEmpty());
        return bind.remove(0);
    }

    @Test
    public void isBindAnswersAGuestAtOnceAndAnAccountFromTheServer() throws Exception {
        loginGuest(game, player);
        SdkManager.getInstance().isBind(game, callback);
        // For a guest the report is already in the list when isBind returns, so it is taken
        // without waiting. The name is the stored guest's own username.
        assertEquals(SdkConfig.getInstance().getAccount().getUsername() + " false false", bind.remove(0));
        // Across these tests user[0] serves as the login name, user[1] as its password and user[2]
        // as a phone number.
        String[] user = account(true);
        loginGuest(game, player);
        // Accounts are always reached the same way here: a guest login first, then the
        // switch-account screen.
        accountLogin(switchAccount(game), player, user[0], user[1]);
        SdkManager.getInstance().isBind(game, callback);
        // An account's answer comes back later than the call, so bound() is used to wait for it.
        assertEquals(user[0] + " true true", bound());
    }

    @Test
    public void aGuestUpgradesByPhone() throws Exception {
        loginGuest(game, player);
        String uuid = SdkConfig.getInstance().getAccount().getUuid();
        // For a guest, bind opens the upgrade tips first, and its upgrade button leads on to the
        // phone screen.
        SdkManager.getInstance().bind(game, callback);
        click(screen(UpgradeGuestTipsModel.class), "马上升级");
        SdkActivity phone = screen(UpgradeMobileModel.class);
        String mobile = mobile();
        type(phone, "请输入手机号码", mobile);
        click(phone, "下一步");
        // back from the code screen brings the number back
        SdkActivity code = screen(UpgradeCaptchaModel.class);
        toasted("请求发送成功");
        code.onBackPressed();
        // The number is not typed again. The second tap on next only reaches the code screen
        // because the phone screen still holds it.
        click(screen(UpgradeMobileModel.class), "下一步");
        // giveCode gets the captcha screen class and the number the code was requested for.
        giveCode(UpgradeCaptchaModel.class, mobile);

        SdkActivity success = screen(UpgradeGuestSuccessModel.class);
        assertTrue(shows(success, "您已成功将游客账号升级为游族账号" + mobile + "，以后请您用该账号登录游戏。"));
        // The report names the new phone-number username with both flags true.
        assertEquals(mobile + " true true", bound());
        Accounts account = SdkConfig.getInstance().getAccount();
        assertFalse(account.isGuest());
        assertEquals(mobile, account.getUsername());
        // The upgrade changes the name and clears the guest flag, but keeps the guest's uuid.
        assertEquals(uuid, account.getUuid());
        click(success, "知道了");
        assertTrue(success.isFinishing());
    }

    @Test
    public void aGuestWhosePhoneIsTakenUpgradesWithNameAndPassword() throws Exception {
        String[] user = account(true);
        loginGuest(game, player);
        SdkManager.getInstance().bind(game, callback);
        click(screen(UpgradeGuestTipsModel.class), "马上升级");
        SdkActivity phone = screen(UpgradeMobileModel.class);
        // user[2] belongs to an already registered account, so entering it leads to the
        // already-bound tips rather than to a code screen.
        type(phone, "请输入手机号码", user[2]);
        click(phone, "下一步");
        click(screen(UpgradeBindedTipsModel.class), "升级为游族账号");
        SdkActivity upgrade = screen(UpgradeAccountModel.class);
        String name = unique("player");
        type(upgrade, "账号：5-20个字母数字组合", name);
        type(upgrade, "密码：6-20个字符组合", "new pass");
        // "new pass" contains a space, so the password rule refuses it with a toast before the
        // name is looked at.
        assertEquals("密码不能包含空格键、双引号、单引号", tapToast(upgrade, "注册并升级"));
        type(upgrade, "账号：5-20个字母数字组合", user[0]);
        type(upgrade, "密码：6-20个字符组合", "newpass");
        // With a valid password, the name of an existing account is refused as already taken.
        assertEquals("账号已存在", tapToast(upgrade, "注册并升级"));
        // Only the name is retyped; the password field still holds newpass from before.
        type(upgrade, "账号：5-20个字母数字组合", name);
        click(upgrade, "注册并升级");

        screen(UpgradeGuestSuccessModel.class);
        // This route reports both flags false, unlike the phone route's "true true".
        assertEquals(name + " false false", bound());
        // Signing in with the chosen name and password shows the new credentials are in effect.
        accountLogin(switchAccount(game), player, name, "newpass");
    }

    @Test
    public void anAccountWithoutAPhoneBindsOne() throws Exception {
        String[] user = account(false);
        // A second account with a phone provides a number that is already in use, for the refusal
        // case.
        String taken = account(true)[2];
        loginGuest(game, player);
        accountLogin(switchAccount(game), player, user[0], user[1]);
        SdkManager.getInstance().isBind(game, callback);
        // Before binding, isBind reports this account with both flags false.
        assertEquals(user[0] + " false false", bound());
        SdkManager.getInstance().bind(game, callback);
        SdkActivity phone = screen(UpgradeMobileModel.class);
        type(phone, "请输入手机号码", taken);
        // The taken number is refused on the phone screen itself, so no code screen opens.
        assertEquals("手机号已被注册", tapToast(phone, "下一步"));
        type(phone, "请输入手机号码", user[2]);
        click(phone, "下一步");
        giveCode(UpgradeCaptchaModel.class, user[2]);
        // The bind report names the phone, while the later isBind names the account by its login
        // name; both say "true true".
        assertEquals(user[2] + " true true", bound());
        toasted("绑定成功，您可以使用手机号登录游戏");
        SdkManager.getInstance().isBind(game, callback);
        assertEquals(user[0] + " true true", bound());
    }

    @Test
    public void aBoundAccountKeepsItsStoredNameAndPassword() throws Exception {
        String[] user = account(false);
        loginGuest(game, player);
        accountLogin(switchAccount(game), player, user[0], user[1]);
        // Index 0 is taken as the account just signed in. The guest from loginGuest is saved too,
        // which is why the count later is two.
        Accounts before = saved().get(0);
        SdkManager.getInstance().bind(game, callback);
        SdkActivity phone = screen(UpgradeMobileModel.class);
        type(phone, "请输入手机号码", user[2]);
        click(phone, "下一步");
        giveCode(UpgradeCaptchaModel.class, user[2]);
        // The report is only drained here, so the later reads of saved() happen after the bind has
        // finished.
        bound();
        Accounts after = saved().get(0);
        assertEquals(before.getUuid(), after.getUuid());
        assertEquals(user[0], after.getUsername());
        // Binding must not rewrite the stored name or password, so signing in by name from the
        // saved list keeps working.
        assertEquals(before.getPassword(), after.getPassword());
        // signing in by the name again updates the same row: the account is listed once
        accountLogin(switchAccount(game), player, user[0], user[1]);
        // Two rows means the guest plus this one account; signing in again did not add a
        // duplicate.
        assertEquals(2, saved().size());
    }

    @Test
    public void anAccountWithAPhoneChangesItsPassword() throws Exception {
        String[] user = account(true);
        loginGuest(game, player);
        accountLogin(switchAccount(game), player, user[0], user[1]);
        SdkManager.getInstance().bind(game, callback);
        // An account that already has a phone gets the set-password tips instead of the phone
        // screen. The report arrives as that screen opens.
        SdkActivity tips = screen(UpgradeSetPwdTipsModel.class);
        assertEquals(user[0] + " true true", bound());
        click(tips, "修改密码");
        SdkActivity phone = screen(UpgradeMobileModel.class);
        type(phone, "请输入手机号码", mobile());
        // A number with no account is refused with an account-not-found toast.
        assertEquals("账号不存在", tapToast(phone, "下一步"));
        type(phone, "请输入手机号码", user[2]);
        click(phone, "下一步");
        giveCode(UpgradeCaptchaModel.class, user[2]);
        // The code leads to the forgot-password flow's set-password screen.
        SdkActivity password = screen(ForgotSetPwdModel.class);
        type(password, "6-20个字符组合", "changed1");
        assertEquals("密码修改成功", tapToast(password, "修改密码"));
        // The phone number then works as the login name with the new password.
        accountLogin(switchAccount(game), player, user[2], "changed1");
    }
}
