/*
 * Robolectric UI tests of the forgot-password screens, driven by PlatformTestSupport helpers that
 * start the game, type into and click views picked by their on-screen text, and capture toasts.
 * One test walks the whole flow. It tries an unknown account, sends a guest account to the
 * support-line screen, and takes a real account through the code check to a new password that
 * replaces the old one at login. The other test checks the message each form gives for bad input.
 */
package com.elvano.sdk.platform;

import static com.elvano.sdk.platform.PlatformTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.forgot.ForgotAccountModel;
import com.elvano.sdk.platform.module.forgot.ForgotCaptchaModel;
import com.elvano.sdk.platform.module.forgot.ForgotSetPwdModel;
import com.elvano.sdk.platform.module.forgot.ForgotUnbindModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgotTest {

    private Activity game;
    private final Player player = new Player();

    @Before
    public void setUp() throws Exception {
        game = start();
    }

    @Test
    public void findsThePasswordByThePhoneOrTheSupportLine() throws Exception {
        // user[0] is the account name, user[1] its password, and user[2] what giveCode enters on
        // the code screen.
        String[] user = account(true);
        loginGuest(game, player);
        // A guest account, which the flow sends to the unbind screen with the support line instead
        // of a code check.
        String guest = SdkConfig.getInstance().getAccount().getUsername();
        click(accountScreen(game), "找回密码");
        SdkActivity forgot = screen(ForgotAccountModel.class);
        type(forgot, "普通账号/手机号", unique("nobody"));
        assertEquals("账号不存在", tapToast(forgot, "下一步"));
        type(forgot, "普通账号/手机号", guest);
        click(forgot, "下一步");
        click(screen(ForgotUnbindModel.class), "客服电话：4001234567");
        // The intent that the click launched; it must dial the support number.
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());

        click(accountScreen(game), "找回密码");
        forgot = screen(ForgotAccountModel.class);
        type(forgot, "普通账号/手机号", user[0]);
        click(forgot, "下一步");
        giveCode(ForgotCaptchaModel.class, user[2]);
        SdkActivity password = screen(ForgotSetPwdModel.class);
        // back asks for a new code for the same account
        password.onBackPressed();
        // A new code has to be given before the password screen appears again.
        giveCode(ForgotCaptchaModel.class, user[2]);
        password = screen(ForgotSetPwdModel.class);

        // Letters only rate weak. Letters, digits and a quote rate strong but are refused because
        // of the quote. Letters and digits alone rate medium and are accepted.
        type(password, "6-20个字符组合", "abcdefg");
        assertTrue(shows(password, "密码强度：弱"));
        type(password, "6-20个字符组合", "abc12'g");
        assertTrue(shows(password, "密码强度：强"));
        assertEquals("密码不能包含空格键、双引号、单引号", tapToast(password, "修改密码"));
        type(password, "6-20个字符组合", "abc123");
        assertTrue(shows(password, "密码强度：中"));
        assertEquals("密码修改成功", tapToast(password, "修改密码"));
        // A successful change closes the password screen.
        assertTrue(password.isFinishing());

        SdkActivity login = accountScreen(game);
        type(login, "普通账号/手机号", user[0]);
        type(login, "请输入密码", user[1]);
        // The old password is refused; the new one logs in after switching account.
        assertEquals("账号或密码错误", tapToast(login, "登录"));
        accountLogin(switchAccount(game), player, user[0], "abc123");
    }

    @Test
    public void theFormsRefuseBadAccountsAndPasswords() throws Exception {
        SdkActivity forgot = open(ForgotAccountModel.class);
        assertEquals("请输入用户名", tapToast(forgot, "下一步"));
        type(forgot, "普通账号/手机号", "ab cd!");
        assertEquals("账号只能是文字和数字组合", tapToast(forgot, "下一步"));
        // Opened straight onto the password form, without going through the code screen.
        SdkActivity password = open(ForgotSetPwdModel.class, "mobile", "player1");
        assertEquals("密码不能为空", tapToast(password, "修改密码"));
        // Five characters, one under the minimum of six.
        type(password, "6-20个字符组合", "abc12");
        assertEquals("密码长度不能小于6位", tapToast(password, "修改密码"));
        // without the session of a code check there is nothing to send
        type(password, "6-20个字符组合", "abc123");
        assertEquals("参数有误，请返回重新获取验证码", tapToast(password, "修改密码"));
    }
}
