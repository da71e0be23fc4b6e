/*
 * Checks ProgressRequestCallback around a request that fails. The loading dialog carrying the
 * given message is showing as soon as send returns. Once onFailure has run, the network-error
 * toast has been shown and the dialog has been dismissed.
 */
package com.elvano.sdk.platform.callback;

import static com.elvano.sdk.platform.PlatformTestSupport.await;
import static com.elvano.sdk.platform.PlatformTestSupport.shows;
import static com.elvano.sdk.platform.PlatformTestSupport.start;
import static com.elvano.sdk.platform.PlatformTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.platform.common.util.YZHttp;
import com.elvano.sdk.platform.module.base.response.SessionResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProgressRequestCallbackTest {

    @Test
    public void aFailedRequestShowsTheLoadingDialogWhileItRunsThenTheNetworkToast() throws Exception {
        Activity game = start();
        // A one-element array lets the anonymous callback hand its result back. String.valueOf
        // turns a null msg into "null", so the await still ends when the failure has no message.
        final String[] failure = {null};
        new YZHttp().send(HttpRequest.HttpMethod.POST, "https://sdk.example/V4s/missing", new RequestParams(),
                new ProgressRequestCallback<SessionResponse>(game, "正在登录...") {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The base onFailure runs first, so its dialog and toast handling has
                        // happened before the await below can end.
                        super.onFailure(error, msg);
                        failure[0] = String.valueOf(msg);
                    }
                });
        // The dialog is taken straight after send returns, while the request is still running.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), "正在登录..."));
        await(() -> failure[0] != null);
        assertEquals("网络请求异常，请稍后再试", toast());
        assertFalse(dialog.isShowing());
    }
}
