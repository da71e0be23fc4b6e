/*
 * Drives the SDK's two registration flows and their local form checks under Robolectric, through
 * the PlatformTestSupport helpers. Before each test, setUp gets a fresh game activity with the SDK
 * initialised and its singletons cleared, as on a new install. Each flow runs in a fixed order.
 * Every click that opens a screen is followed by screen() or started(), which takes the next
 * started activity from the application's queue. So a skipped step leaves a stale intent for the
 * next lookup. The phone test also watches the SDK's outgoing connections through a temporary
 * default ProxySelector.
 */
package com.elvano.sdk.platform;

import static com.elvano.sdk.platform.PlatformTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.login.MobileModel;
import com.elvano.sdk.platform.module.regist.RegistAccountModel;
import com.elvano.sdk.platform.module.regist.RegistCaptchaModel;
import com.elvano.sdk.platform.module.regist.RegistMobileModel;
import com.elvano.sdk.platform.module.web.WebModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class RegistTest {

    private Activity game;
    /**
     * Collects the AccountCallback events of this test only, because JUnit makes a new test
     * instance for each test method.
     */
    private final Player player = new Player();

    @Before
    public void setUp() throws Exception {
        game = start();
    }

    @Test
    public void registersAnAccountAndLogsIn() throws Exception {
        // The register screen is reached from the account screen of a logged-in player who
        // switches account. The guest's name is kept as a name the server already has.
        loginGuest(game, player);
        String guest = SdkConfig.getInstance().getAccount().getUsername();
        click(accountScreen(game), "注册账号");
        SdkActivity register = screen(RegistAccountModel.class);

        // Tapping the agreement text opens the web screen with the contract address from the init
        // config. The register screen stays in place, so the form can still be filled afterwards.
        click(register, "我已阅读并同意《用户服务协议》");
        Intent web = started();
        assertEquals(WebModel.class.getName(), web.getStringExtra("model"));
        assertEquals("https://pay.sdk.example/contract", web.getStringExtra("url"));

        // The checks run in turn: an all-digit name is refused, then a password with a space, then
        // an unticked agreement box. The guest's name passes every local check, so only the
        // server's "already exists" answer is left.
        type(register, "账号：5-20个字母数字组合", "1234567");
        type(register, "密码：6-20个字符组合", "secret1");
        assertEquals("账号不能为纯数字", tapToast(register, "注册并登录"));
        type(register, "账号：5-20个字母数字组合", guest);
        type(register, "密码：6-20个字符组合", "sec ret");
        assertEquals("密码不能包含空格键、双引号、单引号", tapToast(register, "注册并登录"));
        type(register, "密码：6-20个字符组合", "secret1");
        // The first click unticks the agreement box so its check fires. The click before the next
        // tap ticks it again.
        find(register.getWindow().getDecorView(), CheckBox.class, null).performClick();
        assertEquals("您还未同意游族用户服务协议", tapToast(register, "注册并登录"));
        find(register.getWindow().getDecorView(), CheckBox.class, null).performClick();
        assertEquals("账号已存在", tapToast(register, "注册并登录"));

        String name = unique("player");
        type(register, "账号：5-20个字母数字组合", name);
        // Clearing the events makes index 0 the login caused by this registration, not the earlier
        // guest login.
        player.events.clear();
        click(register, "注册并登录");
        await(() -> !player.events.isEmpty());
        assertTrue(player.events.toString(), player.events.get(0).startsWith("login ") && !player.last.isGuest());
        assertEquals(name, SdkConfig.getInstance().getAccount().getUsername());
        assertTrue(register.isFinishing());
    }

    @Test
    public void registersByPhoneAndLogsIn() throws Exception {
        // The proxy selector can be called from whichever thread opens the connection, while the
        // test reads the list afterwards.
        final List<String> asked = new CopyOnWriteArrayList<>();
        ProxySelector system = ProxySelector.getDefault();
        // Every lookup is answered with NO_PROXY, so connections are unchanged. Only the scheme
        // and path of code requests are logged. The finally block puts back the system selector
        // for later tests.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (uri.getPath().endsWith("/sendCode") || uri.getPath().endsWith("/checkCode")) {
                    asked.add(uri.getScheme() + " " + uri.getPath());
                }
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            loginGuest(game, player);
            click(switchAccount(game), "手机账号");
            SdkActivity phone = screen(RegistMobileModel.class);
            String mobile = mobile();
            type(phone, "请输入手机号码", mobile);
            click(phone, "下一步");
            SdkActivity code = screen(RegistCaptchaModel.class);
            toasted("请求发送成功");
            String first = await(() -> AccountServer.lastSmsCode(mobile));

            // Lets the main looper run what was posted for the next 60 seconds, after which the
            // test expects a second code request to be accepted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            assertEquals("请求发送成功", tapToast(code, "获取验证码"));
            String second = AccountServer.lastSmsCode(mobile);

            // If the server sent the same code twice, "x" serves as the wrong code. Otherwise the
            // first code is used, which the second send replaced and which must be refused.
            type(code, "请输入验证码", first.equals(second) ? "x" : first);
            assertEquals("验证码错误", tapToast(code, "注册并登录"));
            type(code, "请输入验证码", second);
            player.events.clear();
            click(code, "注册并登录");
            await(() -> !player.events.isEmpty());
            assertTrue(player.events.toString(), player.events.get(0).startsWith("login ") && !player.last.isGuest());
            assertEquals(mobile, SdkConfig.getInstance().getAccount().getUsername());
        } finally {
            ProxySelector.setDefault(system);
        }
        // the number and its SMS codes travel over https
        assertEquals("[https /V4s/sendCode, https /V4s/sendCode, https /V4s/checkCode, https /V4s/checkCode]", asked.toString());
    }

    @Test
    public void theFormsRefuseBadNamesPasswordsAndNumbers() throws Exception {
        // The screens are opened directly without a login, because these cases stop at the local
        // checks. Each case is a name, a password and the expected toast, with the name used as
        // the assertion message.
        SdkActivity register = open(RegistAccountModel.class);
        String[][] cases = {{"", "secret1", "账号不能为空"}, {"abcd", "secret1", "账号长度不能小于5位"},
                {"ab_cd1", "secret1", "账号只能是文字和数字组合"}, {"玩家abcd", "", "密码不能为空"},
                {"玩家abcd", "12345", "密码长度不能小于6位"}};
        for (String[] input : cases) {
            type(register, "账号：5-20个字母数字组合", input[0]);
            type(register, "密码：6-20个字符组合", input[1]);
            assertEquals(input[0], input[2], tapToast(register, "注册并登录"));
        }
        SdkActivity phone = open(RegistMobileModel.class);
        assertEquals("请输入手机号码", tapToast(phone, "下一步"));
        // A number with the right length but the wrong first digit is refused as malformed.
        type(phone, "请输入手机号码", "23912345678");
        assertEquals("请输入正确的手机号码", tapToast(phone, "下一步"));
        // a number that has an account goes to the phone login
        String[] user = account(true);
        type(phone, "请输入手机号码", user[2]);
        click(phone, "下一步");
        Intent login = started();
        assertEquals(MobileModel.class.getName(), login.getStringExtra("model"));
        assertEquals(user[2], login.getStringExtra("mobile"));
        // The default of 0 makes a missing extra fail the check.
        assertEquals(1, login.getIntExtra("mobile_type", 0));
    }
}
