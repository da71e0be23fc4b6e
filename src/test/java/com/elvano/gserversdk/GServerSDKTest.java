/*
 * Robolectric tests of GServerSDK, which keeps a user's game roles in local preferences and syncs
 * them with a role server. Here that server is StubServer, and RoleServer switches it on or off.
 * Uploads finish in the background, so the tests poll GSPreference through waitFor until the
 * stored version reaches the expected value: 1 after the first accepted upload and 2 after the
 * second. Each test gets a new user id, and the server is made available again after every test.
 * remote() turns the callback-based getRemoteRoles into a blocking call. It waits on a latch for
 * either callback and records its code, message, roles and the thread it ran on.
 */
package com.elvano.gserversdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.elvano.gserversdk.http.GSInfo;
import com.elvano.gserversdk.util.GSPreference;
import com.elvano.gserversdk.util.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.RoleServer;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GServerSDKTest {
    /**
     * A game id the stub server accepts; the refused case uses 99999 instead.
     */
    private static final String GAME = "10001";

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final GServerSDK sdk = GServerSDK.getInstance();
    /**
     * A new id for each test, so roles that earlier tests left on the server or in preferences
     * belong to other users.
     */
    private final String user = "u" + System.nanoTime();

    @Before
    public void start() throws Exception {
        StubServer.start();
    }

    @After
    public void serverBack() {
        // Tests that take the server offline rely on this to bring it back, even when they fail.
        RoleServer.setAvailable(true);
    }

    @Test
    public void createRole_uploadsAndMergesTheServerRoles() throws Exception {
        sdk.createRole(ctx, GAME, user, role("s1", "r1", "1"));
        waitFor(() -> GSPreference.getVersion(ctx, user) == 1);
        sdk.clear(ctx); // the same account on another phone
        // The local cache is empty here, yet after this upload the local list holds r1 as well as
        // r2, so the server's roles were merged in.
        sdk.createRole(ctx, GAME, user, role("s2", "r2", "5"));
        waitFor(() -> GSPreference.getVersion(ctx, user) == 2);
        assertEquals("[r1, r2]", ids(sdk.getLocalRoles(ctx, user)));
    }

    @Test
    public void createRole_offline_keptPendingAndSentWithTheNextUpload() throws Exception {
        RoleServer.setAvailable(false);
        sdk.createRole(ctx, GAME, user, role("s1", "r1", "1"));
        // The role is kept locally although the upload failed. It shows up as the one entry that
        // getRoles(..., false) returns, and the version stays 0.
        waitFor(() -> sdk.getLocalRoles(ctx, user) != null);
        assertEquals(1, GSPreference.getRoles(ctx, user, false).size());
        assertEquals(0, GSPreference.getVersion(ctx, user));

        RoleServer.setAvailable(true);
        // The next upload, triggered by updateRole, carries the pending r1 together with r2.
        // Afterwards the pending list is empty and the version is 1.
        sdk.updateRole(ctx, GAME, user, role("s1", "r2", "3"));
        waitFor(() -> GSPreference.getVersion(ctx, user) == 1);
        assertEquals(0, GSPreference.getRoles(ctx, user, false).size());
        // The local cache is cleared first, so the list that remote returns must come from the
        // server and shows that both roles reached it.
        sdk.clear(ctx);
        assertEquals("[r1, r2]", ids(remote(GAME, user).roles));
    }

    @Test
    public void updateRole_reachesTheServerAndTheLocalCopy() throws Exception {
        sdk.createRole(ctx, GAME, user, role("s1", "r1", "1"));
        waitFor(() -> GSPreference.getVersion(ctx, user) == 1);
        sdk.updateRole(ctx, GAME, user, role("s1", "r1", "2"));
        waitFor(() -> GSPreference.getVersion(ctx, user) == 2);
        // The local copy takes the new grade as soon as the second upload is stored.
        assertEquals("2", sdk.getLocalRoles(ctx, user).get(0).getGrade());
        sdk.clear(ctx);
        assertEquals("2", remote(GAME, user).roles.get(0).getGrade());
    }

    @Test
    public void updateRole_afterTheTenMinuteWait_uploadsAgain() throws Exception {
        sdk.updateRole(ctx, GAME, user, role("s1", "r1", "1"));
        waitFor(() -> GSPreference.getVersion(ctx, user) == 1);
        // The time is in seconds: 11 * 60 = 660 sets the last upload eleven minutes back, past the
        // ten-minute wait, so the next updateRole uploads again.
        GSPreference.setTimeline(ctx, TimeUtils.getTime() - 11 * 60);
        sdk.updateRole(ctx, GAME, user, role("s1", "r1", "2"));
        waitFor(() -> GSPreference.getVersion(ctx, user) == 2);
    }

    @Test
    public void createRole_withoutGrade_keepsTheOtherFields() throws Exception {
        // A null grade must not stop the upload or drop the other fields.
        RoleInfo role = role("s1", "r1", null);
        sdk.createRole(ctx, GAME, user, role);
        waitFor(() -> GSPreference.getVersion(ctx, user) == 1);
        RoleInfo local = sdk.getLocalRoles(ctx, user).get(0);
        assertEquals("s1 op", local.getServerId() + " " + local.getOpId());
    }

    @Test
    public void enterGame_keepsPendingRolesForTheNextUpload() throws Exception {
        RoleServer.setAvailable(false);
        sdk.createRole(ctx, GAME, user, role("s1", "r1", "1"));
        waitFor(() -> sdk.getLocalRoles(ctx, user) != null);
        // enterGame while offline must leave the pending role where it is, not drop it.
        sdk.enterGame(ctx, user, "s1", "r1");
        assertEquals(1, GSPreference.getRoles(ctx, user, false).size());
    }

    @Test
    public void enterGame_putsTheRoleFirst() {
        // With timelines 100 and 200, r2 would come first; enterGame must move r1 to the front.
        store(info("r1", "100"), info("r2", "200"));
        sdk.enterGame(ctx, user, "s1", "r1");
        assertEquals("r1", sdk.getLocalRoles(ctx, user).get(0).getRoleId());
    }

    @Test
    public void getLocalRoles_newestFirst_nullWithoutUserOrRoles() {
        // Before anything is stored the result is null, not an empty list.
        assertNull(sdk.getLocalRoles(ctx, user));
        store(info("r1", "100"), info("r3", "300"), info("r2", "200"));
        List<RoleInfo> roles = sdk.getLocalRoles(ctx, user);
        // Newest first means descending timeline: 300, 200, 100.
        assertEquals("r3 r2 r1", roles.get(0).getRoleId() + " " + roles.get(1).getRoleId() + " " + roles.get(2).getRoleId());
        assertEquals("name-r3", roles.get(0).getRoleName());
        // An empty uid also gives null.
        assertNull(sdk.getLocalRoles(ctx, ""));
    }

    @Test
    public void getRemoteRoles_status1_storesTheServerListWithItsVersion() throws Exception {
        sdk.createRole(ctx, GAME, user, role("s1", "r1", "1"));
        waitFor(() -> GSPreference.getVersion(ctx, user) == 1);
        sdk.clear(ctx);
        Result result = remote(GAME, user);
        assertEquals("[r1]", ids(result.roles));
        // The success callback runs off the main thread, and the latch in remote() lets the test
        // wait for it.
        assertNotSame(Looper.getMainLooper().getThread(), result.thread);
        // Waits until the server's list, stored with its version 1, is readable from the local
        // copy.
        waitFor(() -> GSPreference.getVersion(ctx, user) == 1);
        assertEquals("[r1]", ids(sdk.getLocalRoles(ctx, user)));
    }

    @Test
    public void getRemoteRoles_status2_givesTheLocalList() throws Exception {
        sdk.createRole(ctx, GAME, user, role("s1", "r1", "1"));
        waitFor(() -> GSPreference.getVersion(ctx, user) == 1);
        // Adds a role that exists only locally; its presence in the result shows the callback
        // returned the local list, not the server's.
        GSPreference.setRoleExt(ctx, user, 1, info("local", "1"), false);
        assertEquals("[local, r1]", ids(remote(GAME, user).roles));
    }

    @Test
    public void getRemoteRoles_refused_givesTheCacheElse602() throws Exception {
        // With nothing cached, an unknown game fails with REQUEST_FAILURE and the server's
        // message; once a role is cached, the same call succeeds with the cache.
        Result result = remote("99999", user);
        assertEquals(GSErrorCode.REQUEST_FAILURE, result.code);
        assertEquals("游戏不存在", result.msg);
        store(info("r1", "100"));
        assertEquals("[r1]", ids(remote("99999", user).roles));
    }

    @Test
    public void getRemoteRoles_unreachable_givesTheCacheElse601() throws Exception {
        RoleServer.setAvailable(false);
        // Unreachable server: NETWORK_ERROR when nothing is cached, and the cached roles once one
        // is stored.
        Result result = remote(GAME, user);
        assertEquals(GSErrorCode.NETWORK_ERROR, result.code);
        assertEquals("network failed", result.msg);
        store(info("r1", "100"));
        assertEquals("[r1]", ids(remote(GAME, user).roles));
    }

    @Test
    public void getRemoteRoles_parameterErrors_604OnTheCallersThread() throws Exception {
        // A null context, an empty uid and an empty game id each fail with PARAMS_FAILURE on the
        // calling thread, not on a worker.
        for (Result result : Arrays.asList(remote(null, GAME, user), remote(ctx, GAME, ""), remote(ctx, "", user))) {
            assertEquals(GSErrorCode.PARAMS_FAILURE, result.code);
            assertSame(Thread.currentThread(), result.thread);
        }
    }

    @Test
    public void hasCacheAndClear() {
        assertFalse(sdk.hasCache(ctx, user));
        store(info("r1", "100"));
        assertTrue(sdk.hasCache(ctx, user));
        sdk.clear(ctx);
        assertFalse(sdk.hasCache(ctx, user));
    }

    private static class Result {
        List<RoleInfo> roles;
        int code;
        String msg;
        Thread thread;
    }

    private Result remote(String game, String uid) throws InterruptedException {
        return remote(ctx, game, uid);
    }

    /**
     * Expects exactly one callback, since the latch counts down once; fields that the callback
     * didn't set stay null or 0.
     */
    private Result remote(Context context, String game, String uid) throws InterruptedException {
        final Result result = new Result();
        final CountDownLatch done = new CountDownLatch(1);
        sdk.getRemoteRoles(context, game, uid, new GSRolesCallBack() {
            @Override
            public void onSuccess(List<RoleInfo> infos) {
                result.roles = infos;
                result.thread = Thread.currentThread();
                done.countDown();
            }

            @Override
            public void onFailure(int code, String msg) {
                result.code = code;
                result.msg = msg;
                result.thread = Thread.currentThread();
                done.countDown();
            }
        });
        // A callback that never comes fails here after 20 seconds instead of hanging the run.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result;
    }

    /**
     * Polls every 20 ms up to 1000 times, about 20 seconds, then asserts once more so that a
     * timeout fails with the condition still false.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The grade may be null; the op id and an empty extend are fixed for every role.
     */
    private static RoleInfo role(String serverId, String roleId, String grade) {
        RoleInfo role = new RoleInfo();
        role.setServerId(serverId);
        role.setRoleId(roleId);
        role.setRoleName("name-" + roleId);
        role.setGrade(grade);
        role.setOpId("op");
        role.setExtend("");
        return role;
    }

    /**
     * Converts through toGSInfo and then overrides the timeline, which sets the order that
     * getLocalRoles returns.
     */
    private static GSInfo info(String roleId, String timeline) {
        GSInfo info = role("s1", roleId, "1").toGSInfo();
        info.setTimeline(timeline);
        return info;
    }

    private void store(GSInfo... roles) {
        // Writes the roles straight into local preferences, with no upload.
        GSPreference.setRolesExt(ctx, user, new ArrayList<GSInfo>(Arrays.asList(roles)), false);
    }

    /** The role ids, sorted. */
    private static String ids(List<RoleInfo> roles) {
        // Sorting makes the comparison independent of list order, which these checks don't cover.
        List<String> ids = new ArrayList<String>();
        for (RoleInfo role : roles) {
            ids.add(role.getRoleId());
        }
        Collections.sort(ids);
        return ids.toString();
    }
}
