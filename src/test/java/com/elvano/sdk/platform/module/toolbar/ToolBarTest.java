/*
 * Drives the SDK's floating toolbar under Robolectric the way a player would. Each test builds a
 * toolbar through SdkManager and shows it on the game activity. It then finds the icon and strip
 * windows the toolbar added, through the WindowManager shadow. Touches are dispatched straight
 * into those views. The main looper is paused, so snaps, half-hides and image loads run only when
 * a test advances it with idle. The helpers build on one another: window finds the icon and strip,
 * tapIcon and drag act on the icon, rows and row read the strip, and tapItem combines them to pick
 * a menu item. Tests then check pixel positions, strip order and the intents next returns.
 */
package com.elvano.sdk.platform.module.toolbar;

import static com.elvano.sdk.platform.PlatformTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.module.UiManager;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.regist.RegistAccountModel;
import com.elvano.sdk.platform.module.upgrade.UpgradeManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The floating toolbar on a 320 x 470 screen: icon 39 px, so the right edge is x = 281. */
@RunWith(RobolectricTestRunner.class)
public class ToolBarTest {

    /**
     * Kept across open calls, so a test that already started the game reuses that activity instead
     * of starting a second one.
     */
    private Activity game;
    /**
     * Passed to loginGuest; the logout test reads its events list and its last account.
     */
    private final Player player = new Player();
    private ToolBar bar;

    /**
     * Starts the game only if no activity is held yet and optionally logs in a guest. It then
     * shows a fresh toolbar at (x, 100), and idle(0) runs what the show posted without moving the
     * clock.
     */
    private void open(boolean login, int x) throws Exception {
        game = game == null ? start() : game;
        if (login) {
            loginGuest(game, player);
        }
        bar = SdkManager.getInstance().createToolbar();
        bar.show(game, x, 100);
        idle(0);
    }

    /**
     * Advances the paused main looper by ms and runs every task that falls due by then; with 0 it
     * runs only what is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Checks every view added to the game's WindowManager and returns the first of the given type;
     * null means no such window is attached, as after destroy.
     */
    private <T extends View> T window(Class<T> type) {
        WindowManager manager = (WindowManager) game.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    private static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // The event is delivered directly to the view, not through the window's input pipeline, so
        // the coordinates are taken in the view's own space.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void tapIcon() {
        // Down and up at the same point with no move in between, which the icon takes as a tap
        // rather than a drag; the 300 ms idle lets work the tap delays run.
        touch(window(ImageLayout.class), MotionEvent.ACTION_DOWN, 10, 10);
        touch(window(ImageLayout.class), MotionEvent.ACTION_UP, 10, 10);
        idle(300);
    }

    /**
     * The gesture starts at (10, 10) on the icon and moves halfway, then to (x, y). The tests
     * expect the icon's corner to follow the finger less that offset: drag(200, 250) leaves x =
     * 190, y = 240. No idle follows, so callers see the position before any snap.
     */
    private void drag(int x, int y) {
        ImageLayout icon = window(ImageLayout.class);
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        touch(icon, MotionEvent.ACTION_MOVE, x / 2, y / 2);
        touch(icon, MotionEvent.ACTION_MOVE, x, y);
        touch(icon, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Reads the first TextView of each laid-out child of the strip's list, left to right, so the
     * result is the on-screen order of the rows.
     */
    private List<String> rows() {
        List<String> labels = new ArrayList<>();
        HorizontalListView list = all(window(ListLayout.class), HorizontalListView.class).get(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(all(list.getChildAt(i), TextView.class).get(0).getText().toString());
        }
        return labels;
    }

    /**
     * Finds the text with the label and climbs parents up to the enclosing TopBarItemLayout, whose
     * bounds give the row's place inside the list.
     */
    private View row(String label) {
        View row = text(window(ListLayout.class), label);
        while (!(row instanceof TopBarItemLayout)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Opens the strip and taps the row with the label, as the player does. */
    private void tapItem(String label) {
        // tapIcon toggles the strip, so this expects the strip to be closed beforehand.
        tapIcon();
        HorizontalListView list = all(window(ListLayout.class), HorizontalListView.class).get(0);
        View row = row(label);
        // The touch goes to the list, not the row, at 5 px inside the row's left edge, so the
        // list's own hit test picks the item.
        touch(list, MotionEvent.ACTION_DOWN, row.getLeft() + 5, 5);
        touch(list, MotionEvent.ACTION_UP, row.getLeft() + 5, 5);
        idle(0);
    }

    @Test
    public void showSnapsToTheNearerEdgeHidesAndComesBackWhereItWas() throws Exception {
        // Started here so that open reuses this activity.
        game = start();
        // a game that closes before it ever opened the toolbar
        SdkManager.getInstance().createToolbar().destroy();
        open(false, 200);
        // x = 200 lies past 160, the middle of the 320 px width, so the icon snaps right to 320 -
        // 39 = 281 while y stays 100.
        assertEquals(281, bar.getImageParams().x);
        assertEquals(100, bar.getImageParams().y);
        assertTrue(bar.isShown());
        bar.show(game, 159, 300);
        // 159 is below 160, so this show snaps to the left edge.
        assertEquals(0, bar.getImageParams().x);
        bar.hide();
        assertFalse(bar.isShown());
        // Called without coordinates, show restores the last position, (0, 300).
        bar.show(game);
        assertTrue(bar.isShown());
        assertEquals(0, bar.getImageParams().x);
        assertEquals(300, bar.getImageParams().y);
        bar.destroy();
        assertNull(window(ImageLayout.class));
        assertNull(window(ListLayout.class));
        // A destroyed toolbar can be shown again, and it adds its icon window anew.
        bar.show(game);
        assertTrue(window(ImageLayout.class).isShown());
    }

    @Test
    public void dragSnapsToTheNearerEdgeAndIdleHalfHidesIt() throws Exception {
        open(false, 0);
        drag(200, 250);
        assertEquals(190, bar.getImageParams().x);
        assertEquals(240, bar.getImageParams().y);
        // One idle second snaps to the nearer edge: 190 lies past 160, so x becomes 281.
        idle(1000);
        assertEquals(281, bar.getImageParams().x);
        // Five more idle seconds half-hide it: 320 - 39 / 2 = 320 - 19 = 301 with integer
        // division.
        idle(5000);
        assertEquals(320 - 39 / 2, bar.getImageParams().x);
        // 150 - 10 = 140 lies left of 160, so this drag snaps to 0 and later half-hides to -19.
        drag(150, 250);
        idle(1000);
        assertEquals(0, bar.getImageParams().x);
        idle(5000);
        assertEquals(-39 / 2, bar.getImageParams().x);
        // A tap on the half-hidden icon brings it fully back to the edge.
        tapIcon();
        assertEquals(0, bar.getImageParams().x);
    }

    @Test
    public void tapOpensTheStripInSortOrderAwayFromTheEdgeAndTapClosesIt() throws Exception {
        open(true, 0);
        tapIcon();
        assertTrue(window(ListLayout.class).isShown());
        // With the icon on the left edge, the strip runs rightward in ascending sort order.
        assertEquals("[注销, 账号升级, 系统消息, 客服中心, 论坛]", rows().toString());
        ImageView icon = ((TopBarItemLayout) row("论坛")).getImageView();
        // the item's own icon from the server (96 px), not the 64 px placeholder
        await(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 96);
        tapIcon();
        assertFalse(window(ListLayout.class).isShown());
        // 300 snaps to the right edge, so the strip must open toward the left.
        bar.show(game, 300, 100);
        tapIcon();
        // the strip opens to the left, nearest item (sort 1) next to the icon
        assertEquals("[论坛, 客服中心, 系统消息, 账号升级, 注销]", rows().toString());
        HorizontalListView list = all(window(ListLayout.class), HorizontalListView.class).get(0);
        // The last row ends exactly at the list's right edge, beside the icon.
        assertEquals(list.getWidth(), list.getChildAt(list.getChildCount() - 1).getRight());
    }

    @Test
    public void anItemBeforeLoginStartsTheLogin() throws Exception {
        open(false, 0);
        tapItem("论坛");
        // Without a login, the item starts a login instead of opening its page; await waits until
        // an account is set.
        await(() -> SdkConfig.getInstance().getAccount() != null);
        assertFalse(window(ListLayout.class).isShown());
        // No screen was started for the item itself.
        assertNull(next());
    }

    @Test
    public void loginItemLogsOutAndOffersAccounts() throws Exception {
        open(true, 0);
        tapItem("注销");
        // events shows the guest login followed by the logout the item caused.
        assertEquals("[login " + player.last.getUuid() + ", logout]", player.events.toString());
        assertEquals("com.elvano.sdk.platform.module.login.ChangeModel", next().getStringExtra("model"));
    }

    @Test
    public void protectionItemUpgradesAGuestAndProtectsAnAccount() throws Exception {
        open(true, 0);
        tapItem("账号升级");
        assertEquals("com.elvano.sdk.platform.module.upgrade.UpgradeMobileModel", next().getStringExtra("model"));
        // A guest account is upgraded with TYPE_GUEST.
        assertEquals(UpgradeManager.TYPE_GUEST, UpgradeManager.mUpgradeType);
        String name = unique("hero");
        // Registers a named account through the register screen, so the player is no longer a
        // guest.
        UiManager.getInstance().register(game, null);
        signUp(screen(RegistAccountModel.class), name);
        await(() -> SdkConfig.getInstance().getAccount() != null && name.equals(SdkConfig.getInstance().getAccount().getUsername()));
        // Discards the screen the sign-up started, so the next call to next sees only the item's
        // intent.
        next();
        // For a registered account the same row carries this other label, and it opens the upgrade
        // with TYPE_ACCOUNT.
        tapItem("账号保护");
        await(() -> UpgradeManager.mUpgradeType == UpgradeManager.TYPE_ACCOUNT);
        assertEquals("com.elvano.sdk.platform.module.upgrade.UpgradeMobileModel", next().getStringExtra("model"));
    }

    @Test
    public void serviceItemOpensTheServicePageSignedForThePlayer() throws Exception {
        open(true, 0);
        // Set before the tap so that they appear as server_name and role_name in the signed URL.
        SdkManager.getInstance().getConfig().setServerName("一区");
        SdkManager.getInstance().getConfig().setRoleName("勇者");
        Accounts account = SdkConfig.getInstance().getAccount();
        tapItem("客服中心");
        Intent web = next();
        Uri url = Uri.parse(web.getStringExtra("url"));
        assertEquals("pay.sdk.example/service", url.getHost() + url.getPath());
        // Each signed URL uses the account's sequence plus one, and that new value is saved to the
        // local accounts database, as checked below.
        assertEquals(String.valueOf(account.getSequence() + 1), url.getQueryParameter("sequence"));
        assertEquals("10001", url.getQueryParameter("app_id"));
        assertEquals(account.getSessionId(), url.getQueryParameter("sessionId"));
        // The test fixes only the length of ticket, not its value.
        assertEquals(32, url.getQueryParameter("ticket").length());
        assertEquals(android.os.Build.VERSION.RELEASE, url.getQueryParameter("os"));
        assertEquals(android.os.Build.MODEL, url.getQueryParameter("device_name"));
        assertEquals("一区", url.getQueryParameter("server_name"));
        assertEquals("勇者", url.getQueryParameter("role_name"));
        Accounts saved = DbUtils.create(game, "yzsdk.db").findFirst(Selector.from(Accounts.class));
        assertEquals(account.getSequence() + 1, saved.getSequence());
        // The web screen is launched single-top.
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
    }

    @Test
    public void otherMenuItemsOpenTheirPage() throws Exception {
        open(true, 0);
        tapItem("论坛");
        assertEquals("https://pay.sdk.example/forum", next().getStringExtra("url"));
    }

    @Test
    public void theStripScrollsToItsLastItemWhichStillOpens() throws Exception {
        open(true, 0);
        tapIcon();
        HorizontalListView list = all(window(ListLayout.class), HorizontalListView.class).get(0);
        // The rows are wider than the list, so the last row starts partly out of view.
        assertTrue(row("论坛").getRight() > list.getWidth());
        // A 100 px swipe to the left scrolls the list. The scroll stops at the end, where the last
        // row's right edge meets the list's.
        touch(list, MotionEvent.ACTION_DOWN, 200, 5);
        touch(list, MotionEvent.ACTION_MOVE, 150, 5);
        touch(list, MotionEvent.ACTION_MOVE, 100, 5);
        touch(list, MotionEvent.ACTION_UP, 100, 5);
        assertEquals(list.getWidth(), row("论坛").getRight());
        // The tap uses the row's left edge as it is after the scroll.
        touch(list, MotionEvent.ACTION_DOWN, row("论坛").getLeft() + 5, 5);
        touch(list, MotionEvent.ACTION_UP, row("论坛").getLeft() + 5, 5);
        assertEquals("https://pay.sdk.example/forum", next().getStringExtra("url"));
    }
}
