/*
 * Checks that results pushed into the CallBackListenerManager singleton reach the callbacks a game
 * handed to MelleRelOpenApi. The test first registers init, logout, login, pay, exit,
 * guest-upgrade and other-function callbacks through the open API while the platform manager's
 * login and pay entries name a module the app lacks, so no module answers them later. It runs the
 * main looper, restores the real entries, discards whatever the registering calls reported, then
 * fires one result of each kind. Each result is expected to be recorded exactly once, in call
 * order, with its arguments in the order the callback interface declares.
 */
package com.mellerel.framework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mellerel.framework.callbacklistener.IPayCallBack;
import com.mellerel.framework.callbacklistener.IPlatformInitCallBack;
import com.mellerel.framework.data.GameData;
import com.mellerel.openapi.MelleRelOpenApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallBackListenerManagerTest {

    @Test
    public void everyResultReachesTheCallBackTheGameRegistered() throws Exception {
        final List<String> got = new ArrayList<>();
        MelleRelOpenApi api = MelleRelOpenApi.getInstance();
        GameData game = new GameData();
        // Robolectric takes the activity through create, start and resume, so the API is handed a
        // live activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the callbacks are registered while no module loads, so no module answers them later
        Object[] kept = MelleRelManagerTest.nameAMissingModule();
        // The swapped module entries are static fields of the platform manager; the finally block
        // puts the real ones back even if a registration throws, so later tests see them.
        try {
            api.init(activity, MelleRelPublicVariables.SP_URL_TYPE_CHINA, new IPlatformInitCallBack() {
                public void OnInitedCallback(int code, String msg) {
                    got.add("init " + code + " " + msg);
                }

                public void OnCheckVersionCallback(int code, String msg, int updateType) {
                    got.add("version " + code + " " + msg + " " + updateType);
                }
            }, (msg, code, type) -> got.add("logout " + msg + " " + code + " " + type));
            api.login((msg, code) -> got.add("login " + msg + " " + code));
            api.pay(600, "p1", "元宝", "desc", "10", "元宝", "title", "custom", 0, new IPayCallBack() {
                public void OnGetOrderIdSuccess(int code, String msg, String orderId) {
                    got.add("order " + code + " " + msg + " " + orderId);
                }

                public void OnFinished(int code, String msg) {
                    got.add("pay " + code + " " + msg);
                }
            }, game);
            api.exit((msg, code) -> got.add("exit " + msg + " " + code), game);
            api.upgradeGuest((msg, code) -> got.add("guest " + msg + " " + code));
            api.callOtherFunction("isBind", "", (name, result, code) -> got.add("other " + name + " " + result + " " + code));
            // Runs anything these calls posted to the main looper now, so their answers are
            // recorded before the clear below rather than among the asserted results.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            MelleRelManagerTest.restoreModule(kept);
        }
        // Only the results fired below are checked; answers produced while registering are
        // dropped.
        got.clear();

        CallBackListenerManager callBacks = CallBackListenerManager.getInstance();
        callBacks.callPlatformInitResult("i", 1);
        callBacks.callCheckVersionResult("v", 1, 102);
        callBacks.callLoginResult("token", 1);
        // The two-argument logout result reaches the three-argument callback with type 0, as the
        // expected "logout o -3 0" shows.
        callBacks.callLogoutResult("o", -3);
        callBacks.callLogoutResult("", 1, 110);
        // The result is fired as (message, code) but OnFinished takes (code, message); the
        // expected "pay -10509 back" shows the manager swaps them.
        callBacks.callPayResult("back", -10509);
        callBacks.callGetOrderIdSuccessResult("m", 1, "o42");
        callBacks.callExitGameResult("e", 105);
        callBacks.callUpGradeGuestResult("g", -2);
        callBacks.callOtherFunctionResult("isBind", "true", 1);
        // Ten results were fired and ten strings are expected, so each result reaches exactly one
        // registered callback, in firing order.
        assertEquals(List.of("init 1 i", "version 1 v 102", "login token 1", "logout o -3 0",
                "logout  1 110", "pay -10509 back", "order 1 m o42", "exit e 105", "guest g -2",
                "other isBind true 1"), got);
    }
}
