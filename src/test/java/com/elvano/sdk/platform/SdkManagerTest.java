/*
 * Checks SdkManager's init and the choice of first login screen against the stub account server.
 * Before init, login only toasts. Init fills SdkConfig from the server's config list and moves
 * accounts once from the legacy Account table into Accounts. If the server refuses, init uses the
 * config cached in preferences, or the bundled one when the cache is empty. Login then picks
 * VerifyModel, ChangeModel or SelectModel from the login flag, the fast-login config, the guest
 * setting and the saved accounts. SdkConfig stays a singleton across the inits of one test, so
 * each assertion reads the last init's result.
 */
package com.elvano.sdk.platform;

import static com.elvano.sdk.platform.PlatformTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.sdk.platform.common.util.PreferenceTools;
import com.elvano.sdk.platform.config.GameConfig;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.Account;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.init.InitManager;
import com.elvano.sdk.platform.module.login.ChangeModel;
import com.elvano.sdk.platform.module.login.LoginManager;
import com.elvano.sdk.platform.module.login.SelectModel;
import com.elvano.sdk.platform.module.login.VerifyModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.AccountServer;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {

    private final GameConfig config = new GameConfig().setAppId(APP_ID).setAppKey(APP_KEY);

    @Test
    public void initParsesTheConfigFallsBackToCachedThenBundledAndMovesLegacyAccountsOnce() throws Exception {
        // Only the stub server and InitManager are reset here, leaving the SDK uninitialised.
        // Login then shows a toast and opens no screen.
        StubServer.start();
        forget(InitManager.class, "sInitManager");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkManager.getInstance().login(game, new Player());
        assertEquals("未初始化", toast());
        noScreen();

        // an older SDK build left its account table and the session in preferences
        Account legacy = new Account();
        legacy.setUsername("old_player");
        legacy.setUuid("10000999");
        // Old rows and the session must exist before init runs, because init does the move.
        db().saveOrUpdate(legacy);
        PreferenceTools.saveString(game, "sessionId", "s-old");
        PreferenceTools.saveInt(game, "sequence", 4);
        init(game, config);
        SdkConfig sdk = SdkConfig.getInstance();
        List<String> toolbar = new ArrayList<>();
        for (InitConfig item : sdk.getTopbarList()) {
            toolbar.add(item.getKey());
        }
        assertEquals("[loginStatus, protectStatus, notes, supportUrl, forumStatus]", toolbar.toString());
        assertEquals("https://pay.sdk.example/charge", sdk.getPayConfig().getValue());
        assertEquals("1", sdk.getBindConfig().getValue());
        assertEquals("https://pay.sdk.example/service", sdk.getSupportConfig().getValue());
        assertEquals("https://pay.sdk.example/contract", sdk.getRegisterProtocolConfig().getValue());
        assertTrue(sdk.getNoticeConfig().getValue().contains("\"site_id\":\"1\""));
        assertEquals("4001234567", sdk.getKfTelConfig().getValue());
        assertEquals("1", sdk.getFastLoginConfig().getValue());
        // The legacy row appears once in Accounts, carrying the session from preferences and a
        // sequence one higher (4 saved, 5 expected). The legacy table ends up empty.
        List<Accounts> moved = saved();
        assertEquals(1, moved.size());
        assertEquals("old_player", moved.get(0).getUsername());
        assertEquals(2, moved.get(0).getType());
        assertEquals("s-old", moved.get(0).getSessionId());
        assertEquals(5, moved.get(0).getSequence());
        assertEquals(0, db().count(Selector.from(Account.class)));

        // A second init finds nothing left to move, so the count stays at one.
        init(game, config);
        assertEquals(1, saved().size());

        // a refused config request: the config cached by an earlier run, else the bundled one
        PreferenceTools.saveString(game, "yzsdk_config", "{\"status\":0,\"data\":[{\"key\":\"kf_tel\","
                + "\"value\":\"4009999999\",\"category\":\"config\"}]}");
        GameConfig unknownGame = new GameConfig().setAppId("99999").setAppKey(APP_KEY);
        init(game, unknownGame);
        assertEquals("4009999999", sdk.getKfTelConfig().getValue());
        // The cached config holds only kf_tel, so no toolbar entries are built from it.
        assertTrue(sdk.getTopbarList().isEmpty());
        PreferenceTools.saveString(game, "yzsdk_config", "");
        init(game, unknownGame);
        // With an empty cache the bundled values come back: the same service number as the
        // server's and five toolbar entries.
        assertEquals("4001234567", sdk.getKfTelConfig().getValue());
        assertEquals(5, sdk.getTopbarList().size());
    }

    @Test
    public void loginOpensTheScreenLoginFlagFastloginAndSavedAccountsCallFor() throws Exception {
        Activity game = start();
        Player player = new Player();
        // logged out, nothing saved: the select screen, with the guest entry while guests are on
        LoginManager.getInstance().setFlag(game, true);
        SdkManager.getInstance().login(game, player);
        assertTrue(shows(screen(SelectModel.class), "快速体验"));
        // Re-initialising with guests disabled hides the guest entry. The init after it restores
        // the default config for the rest of the test.
        init(game, new GameConfig().setAppId(APP_ID).setAppKey(APP_KEY).setEnableGuest(false));
        SdkManager.getInstance().login(game, player);
        assertFalse(shows(screen(SelectModel.class), "快速体验"));
        init(game, config);
        try {
            // without fast login a first run also starts on the select screen
            AccountServer.setConfig("fastlogin", "0");
            init(game, config);
            LoginManager.getInstance().setFlag(game, false);
            SdkManager.getInstance().login(game, player);
            assertTrue(shows(screen(SelectModel.class), "快速体验"));

            // a saved guest: verified silently unless the player had logged out
            Accounts guest = new Accounts();
            guest.setGuest(true);
            guest.setUsername("guest1");
            guest.setType(6);
            db().saveOrUpdate(guest);
            SdkManager.getInstance().login(game, player);
            assertEquals(VerifyModel.class.getName(), model(started()));
        } finally {
            AccountServer.setConfig("fastlogin", null);
        }
        init(game, config);
        SdkManager.getInstance().login(game, player);
        assertEquals(VerifyModel.class.getName(), model(started()));
        // With the flag set and an account saved, login opens ChangeModel first. The select screen
        // reached from it offers the named account entry but no guest entry.
        LoginManager.getInstance().setFlag(game, true);
        SdkManager.getInstance().login(game, player);
        click(screen(ChangeModel.class), "使用其他账号登录");
        SdkActivity select = screen(SelectModel.class);
        assertTrue(shows(select, "星河账号"));
        assertFalse(shows(select, "快速体验"));
        // None of these paths completed a login or failure, so the game's callback heard nothing.
        assertTrue(player.events.isEmpty());
    }
}
