/*
 * Exercises the SDK's web screen and its pay entry point under Robolectric. Each test opens the
 * screen through UiManager.loadWeb and takes the WebView and the WebViewClient the screen
 * installed. It then calls the client's callbacks by hand, since the shadow WebView loads nothing.
 * arrive pushes a history entry and shows a page; follow first asks the client whether it takes a
 * link. Title bars are described by Base64 JSON in the extend_params query parameter. The tests
 * check the visible title, the left and right buttons, dialogs, toasts and the intents the screen
 * starts.
 */
package com.elvano.sdk.platform.module.web;

import static com.elvano.sdk.platform.PlatformTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.elvano.sdk.platform.PlatformTestSupport;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.common.view.LogoutBottom;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.UiManager;
import com.elvano.sdk.platform.module.init.InitManager;

import java.lang.reflect.Field;
import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The SDK's web screen, driven as the WebView drives its client while the player browses. */
@RunWith(RobolectricTestRunner.class)
public class WebModelTest {

    private Activity game;
    private final Player player = new Player();
    private SdkActivity web;
    private WebView view;
    /**
     * The client the screen set on the WebView; every simulated page event goes through it.
     */
    private WebViewClient client;

    /** A page of the stand-in with the title bar given in extend_params. */
    private static String page(String path, String title) throws Exception {
        // NO_WRAP keeps the Base64 on one line. URL-encoding then escapes its +, / and = so the
        // value survives as a query parameter. Both steps use UTF-8, so non-ASCII titles
        // round-trip.
        return "https://pay.sdk.example/" + path + "?from=sdk&extend_params="
                + URLEncoder.encode(Base64.encodeToString(title.getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8");
    }

    private View open(String url) throws Exception {
        game = start();
        // loadWeb starts the web screen; next returns that intent, from which the activity is
        // created.
        UiManager.getInstance().loadWeb(game, url);
        web = PlatformTestSupport.open(next());
        view = all(web.getWindow().getDecorView(), WebView.class).get(0);
        client = shadowOf(view).getWebViewClient();
        // The screen must have loaded exactly the given URL into the WebView.
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // The first page is delivered as if it had loaded, entering history and applying its title
        // bar.
        arrive(url);
        return web.getWindow().getDecorView();
    }

    /** The WebView shows the page: it starts and finishes loading. */
    private void show(String url) {
        // Started before finished, as the WebView reports them; the title bar changes only on
        // finish, as the first test checks between the two calls.
        client.onPageStarted(view, url, null);
        client.onPageFinished(view, url);
    }

    /** A new page enters the WebView's history and shows. */
    private void arrive(String url) {
        // Adding to the shadow's history is what lets the screen see more than one page when going
        // back.
        shadowOf(view).pushEntryToHistory(url);
        show(url);
    }

    /** The player taps a link on the page. */
    private void follow(String url) {
        // true means the client handled the link itself, so no page arrives.
        if (!client.shouldOverrideUrlLoading(view, url)) {
            arrive(url);
        }
    }

    private static boolean shown(View root, String text) {
        View view = text(root, text);
        return view != null && view.isShown();
    }

    @Test
    public void titleBarComesFromExtendParamsAndItsRightButtonActs() throws Exception {
        View root = open(page("charge", "{\"title\":\"充值中心\",\"left_button\":{\"style\":3},"
                + "\"right_button\":{\"style\":2,\"text\":\"客服\",\"action\":\"x:tel:4001234567\"}}"));
        // The screen appends this suffix to the WebView's user agent.
        assertTrue(view.getSettings().getUserAgentString().endsWith(" yzsdk/android"));
        assertTrue(shown(root, "充值中心"));
        WebTitleLeftLayout left = all(root, WebTitleLeftLayout.class).get(0);
        // Left style 3 shows both left children. The other tests show child 0 as back and child 1
        // as close.
        assertTrue(left.getChildAt(0).isShown() && left.getChildAt(1).isShown());
        // A right button of style 2 is a text button; its x:tel: action runs in the app as a dial
        // intent instead of loading in the WebView.
        text(root, "客服").performClick();
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());

        String action = "https://pay.sdk.example/service?from=charge";
        String second = page("forum", "{\"title\":\"论坛\",\"left_button\":{\"style\":0},"
                + "\"right_button\":{\"style\":3,\"image\":\"https://files.game.example/toolbar/notes.png\","
                + "\"action\":\"" + action + "\"}}");
        // Between start and finish the new image button is still hidden.
        client.onPageStarted(view, second, null);
        ImageView image = all(root, WebTitleRightLayout.class).get(0).getImageView();
        assertFalse(image.isShown());
        client.onPageFinished(view, second);
        assertTrue(shown(root, "论坛") && image.isShown());
        // Left style 0 hides both left children.
        assertFalse(left.getChildAt(0).isShown() || left.getChildAt(1).isShown());
        // The image is fetched asynchronously; a width of 96 identifies the fetched bitmap.
        await(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 96);
        // An action that is not local is loaded into the WebView itself.
        image.performClick();
        assertEquals(action, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void aFirstPageRightButtonWithoutStyleShowsNoButton() throws Exception {
        // The right_button has a text but no style.
        View root = open(page("charge", "{\"title\":\"充值中心\",\"right_button\":{\"text\":\"客服\"}}"));
        assertTrue(shown(root, "充值中心"));
        assertFalse(shown(root, "客服"));
        // The image button gets no drawable either.
        assertNull(all(root, WebTitleRightLayout.class).get(0).getImageView().getDrawable());
    }

    @Test
    public void closeAsksFirstWhenThePageWantsConfirmation() throws Exception {
        // close_confirm 1 makes the close button ask first, using the given title and message.
        View root = open(page("charge", "{\"left_button\":{\"style\":2,\"close_confirm\":1,"
                + "\"close_title\":\"确认离开\",\"close_message\":\"订单尚未支付\"}}"));
        WebTitleLeftLayout left = all(root, WebTitleLeftLayout.class).get(0);
        left.getChildAt(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View box = dialog.getWindow().getDecorView();
        assertTrue(shown(box, "确认离开") && shown(box, "订单尚未支付"));
        text(box, "取消").performClick();
        // Cancel dismisses the dialog and keeps the screen open.
        assertFalse(dialog.isShowing() || web.isFinishing());
        left.getChildAt(1).performClick();
        text(box, "确定").performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void aButtonBarGivenATopMarginHasItsRuleAboveTheButtons() throws Exception {
        // 10 is the top margin; measuring and laying out at an exact 600 x 95 fixes the children's
        // positions.
        LogoutBottom bar = new LogoutBottom(start(), 10);
        bar.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(95, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 600, 95);
        View rule = bar.getChildAt(0);
        View buttons = bar.getChildAt(1);
        // Child 0 is the rule and child 1 the button row; the rule must end at or above the
        // buttons' top.
        assertTrue(rule.getBottom() <= buttons.getTop());
        assertEquals(600, buttons.getWidth());
    }

    @Test
    public void backWalksThePageHistoryThenCloses() throws Exception {
        String first = "https://pay.sdk.example/forum";
        View root = open(first);
        WebTitleLeftLayout left = all(root, WebTitleLeftLayout.class).get(0);
        // Without extend_params, the title falls back to WebTitle.DEFAULT_TITLE and the back
        // button stays hidden on the first page.
        assertTrue(shown(root, WebTitle.DEFAULT_TITLE));
        assertFalse(left.getChildAt(0).isShown());
        follow(page("forum", "{\"title\":\"帖子\"}"));
        assertTrue(shown(root, "帖子") && left.getChildAt(0).isShown());
        // With two history entries, back goes back in the WebView rather than closing. The shadow
        // only counts the call, so the test shows the first page again itself.
        web.onBackPressed();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        show(first);
        assertTrue(shown(root, WebTitle.DEFAULT_TITLE));
        assertFalse(left.getChildAt(0).isShown() || web.isFinishing());
        // Back on the first page finishes the screen.
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void aLinkToCloseWinClosesTheScreen() throws Exception {
        open("https://pay.sdk.example/charge");
        // The client takes a link with closeWin=1 and finishes the screen instead of loading it.
        follow("https://pay.sdk.example/charge?closeWin=1");
        assertTrue(web.isFinishing());
    }

    @Test
    public void aLoadErrorShowsTheErrorPageWhoseButtonReloads() throws Exception {
        View root = open("https://pay.sdk.example/forum");
        String broken = "https://pay.sdk.example/missing";
        client.onPageStarted(view, broken, null);
        // Uses the error callback that takes an int code and the failing URL.
        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR", broken);
        assertTrue(shown(root, "糟糕！好像出错了"));
        // The reload button loads the URL that failed, not the page shown before it.
        text(root, "刷新页面").performClick();
        assertEquals(broken, shadowOf(view).getLastLoadedUrl());
        show(broken);
        // A successful show of the same URL takes the error page away.
        assertFalse(shown(root, "糟糕！好像出错了"));
    }

    @Test
    public void pageScriptTelOpensTheDialer() throws Exception {
        open("https://pay.sdk.example/service");
        ((WebAppInterface) shadowOf(view).getJavascriptInterface("yzsdk")).tel("4001234567");
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }

    @Test
    public void pageScriptAlipayReportsThatThePaymentFailed() throws Exception {
        open("https://pay.sdk.example/charge");
        WebAppInterface js = (WebAppInterface) shadowOf(view).getJavascriptInterface("yzsdk");
        // pages call the bridge on the WebView's own thread
        Thread bridge = new Thread(() -> js.alipay("{\"order_id\":\"A1\",\"money\":\"600\",\"goods\":\"60元宝\","
                + "\"return_url\":\"https://pay.sdk.example/charge?paid=A1\"}"));
        bridge.start();
        bridge.join();
        // The toast is awaited because the result is reported after the bridge thread has
        // returned. With no payment client present, the bridge reports the failure this way.
        await(() -> "未找到支付宝客户端，支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure return_url is not loaded, so the WebView stays on the charge page.
        assertEquals("https://pay.sdk.example/charge", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void payOpensTheChargePageWithTheOrderForALoggedInPlayer() throws Exception {
        game = start();
        loginGuest(game, player);
        // Read before paying, because pay signs the URL with this value plus one.
        int sequence = SdkConfig.getInstance().getAccount().getSequence();
        // The arguments come back as money, goods, order_id and extras in the charge URL.
        SdkManager.getInstance().pay(game, "600", "60元宝", "A1", "vip");
        Intent charge = next();
        assertEquals(WebModel.class.getName(), charge.getStringExtra("model"));
        Uri url = Uri.parse(charge.getStringExtra("url"));
        assertEquals("pay.sdk.example/charge", url.getHost() + url.getPath());
        assertEquals(String.valueOf(sequence + 1), url.getQueryParameter("sequence"));
        assertEquals(SdkConfig.getInstance().getAccount().getSessionId(), url.getQueryParameter("sessionId"));
        assertNotNull(url.getQueryParameter("ticket"));
        assertEquals("600", url.getQueryParameter("money"));
        assertEquals("60元宝", url.getQueryParameter("goods"));
        assertEquals("A1", url.getQueryParameter("order_id"));
        assertEquals("vip", url.getQueryParameter("extras"));
    }

    @Test
    public void payOpensNothingBeforeLoginOrInit() throws Exception {
        game = start();
        // No login yet, so nothing is started.
        SdkManager.getInstance().pay(game, "600", "60元宝", "A1", "vip");
        assertNull(next());
        loginGuest(game, player);
        // isInited is cleared by reflection to reach the uninitialised branch; finally restores it
        // even if an assertion fails.
        Field inited = InitManager.class.getDeclaredField("isInited");
        inited.setAccessible(true);
        inited.set(InitManager.getInstance(), false);
        try {
            SdkManager.getInstance().pay(game, "600", "60元宝", "A1", "vip");
            assertNull(next());
            assertEquals("未初始化", ShadowToast.getTextOfLatestToast());
        } finally {
            inited.set(InitManager.getInstance(), true);
        }
        // With mPayConfig cleared, pay starts nothing and shows a different toast.
        Field charge = SdkConfig.class.getDeclaredField("mPayConfig");
        charge.setAccessible(true);
        charge.set(SdkConfig.getInstance(), null);
        SdkManager.getInstance().pay(game, "600", "60元宝", "A1", "vip");
        assertNull(next());
        assertEquals("暂未开放充值", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyWordTelNumberActionsRunInTheApp() {
        // A new button has no action, and that is not local.
        RightButton button = new RightButton();
        assertFalse(button.isLocalFunction());
        button.setAction("x:tel:4001234567");
        assertTrue(button.isLocalFunction());
        // A bare tel: URL, an https URL with a port, and an x:tel: value with an extra colon after
        // the number are all rejected. Only x:tel: followed by the number alone counts as local.
        for (String url : new String[] {"tel:4001234567", "https://pay.sdk.example:443/service", "x:tel:400:1"}) {
            button.setAction(url);
            assertFalse(url, button.isLocalFunction());
        }
    }
}
