/*
 * Pins down Tools' input validators, password strength, logo paths and request signing,
 * DrawableUtils.newSelector, and one Task run, using concrete inputs and expected outputs. The
 * signing checks compare fixed hash strings. Any change to parameter order, the appended fields or
 * the key therefore shows up as a different value.
 */
package com.elvano.sdk.platform.common.util;

import static com.elvano.sdk.platform.PlatformTestSupport.app;
import static com.elvano.sdk.platform.PlatformTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

import com.elvano.android.framework.http.NameValuePair;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.platform.common.chaintask.Task;
import com.elvano.sdk.platform.module.base.response.BaseResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void inputRulesAcceptAndRejectAsTheScreensTellThePlayer() throws Exception {
        // a login account: a name or a phone, letters, digits, CJK and _ @ .
        assertTrue(Tools.isLegitimate("玩家_abc@mail.cn"));
        // A # and a space are outside the allowed characters, so both names are refused.
        assertFalse(Tools.isLegitimate("ab#12"));
        assertFalse(Tools.isLegitimate("ab 12"));
        // a new account: not digits only, and only letters, digits and CJK
        assertTrue(Tools.isAllDigits("123456"));
        assertFalse(Tools.isAllDigits("12345a"));
        assertTrue(Tools.isLettersAndDigits("玩家abc1"));
        assertFalse(Tools.isLettersAndDigits("abc_1"));
        assertTrue(Tools.isPhone("13912345678"));
        // Judging by these cases, a phone number needs eleven digits and a leading 1: ten digits
        // or a leading 2 are refused.
        assertFalse(Tools.isPhone("1391234567"));
        assertFalse(Tools.isPhone("23912345678"));
        // password: strength by kinds of characters; no space or quotes
        assertEquals(1, Tools.pswLevel("abcdef"));
        assertEquals(2, Tools.pswLevel("abc123"));
        assertEquals(3, Tools.pswLevel("abc12!"));
        assertTrue(Tools.hasSpaceOrQuote("abc 123"));
        assertTrue(Tools.hasSpaceOrQuote("abc\"123"));
        assertTrue(Tools.hasSpaceOrQuote("abc'123"));
        // Other symbols pass; only a space and the two quote marks are refused.
        assertFalse(Tools.hasSpaceOrQuote("abc!@#123"));
        // each account type's icon is among the assets
        for (int type : new int[] {6, 2, 1, 10}) {
            // Opening each path from the app's assets throws, and so fails the test, if an icon is
            // missing. close releases the stream.
            app().getAssets().open(Tools.getLogoPath(type)).close();
        }
        assertEquals("yz_ic_input_guest", Tools.getLogoPath(6));
        assertEquals("yz_ic_input_uuzu", Tools.getLogoPath(2));
    }

    @Test
    public void requestsCarryTheAppIdAndASignOverTheSortedParametersAndTheKey() throws Exception {
        start();
        RequestParams params = new RequestParams();
        params.addBodyParameter("version", "v4");
        params.addBodyParameter("b", "2");
        params.addBodyParameter("a", "1");
        Tools.completeRequest(params);
        List<String> sent = new ArrayList<>();
        for (NameValuePair pair : params.getBodyParams()) {
            sent.add(pair.getName() + "=" + pair.getValue());
        }
        // completeRequest appends app_id and then sign after the caller's parameters, which keep
        // their insertion order. Per the test's name, the sign is computed over the sorted
        // parameters plus the key, not over the order sent.
        assertEquals("[version=v4, b=2, a=1, app_id=10001, sign=54adaaebc1969fb53e78e6e0459b0cd2]", sent.toString());
        // getSign over the same, now completed, parameters with "session" as its second argument
        // gives its own fixed value.
        assertEquals("fb97a87470517deab5682a288bb3920b", Tools.getSign(params, "session"));
        assertEquals("e76a4c41c664c375db857228ded756f5", Tools.getSignByAppKey("ts=20", "device_id=d1"));
        // A null exception yields an empty message rather than an error.
        assertEquals("", Tools.getExceptionMsg(null));
    }

    @Test
    public void aColorSelectorKeepsOpaqueWhite() {
        StateListDrawable selector = DrawableUtils.newSelector(Color.WHITE, Color.GRAY);
        selector.setState(new int[] {android.R.attr.state_enabled});
        // In the plain enabled state the selector shows the first colour. Comparing with
        // Color.WHITE's full value catches any change to its alpha.
        assertEquals(Color.WHITE, ((ColorDrawable) selector.getCurrent()).getColor());
        selector.setState(new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed});
        // Adding the pressed state switches it to the second colour.
        assertEquals(Color.GRAY, ((ColorDrawable) selector.getCurrent()).getColor());
    }

    @Test
    public void aTaskMadeWithItsConstructorRunsItsRequest() throws Exception {
        start();
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", "13900000001");
        params.addBodyParameter("uuid", "0");
        params.addBodyParameter("type", "1");
        Tools.completeRequest(params);
        final List<BaseResponse> answers = new ArrayList<>();
        new Task<BaseResponse>(HttpRequest.HttpMethod.POST, "https://sdk.example/V4s/sendCode", params,
                new RequestCallBack<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        answers.add(result);
                    }
                }).run();
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).isSuccess());
    }
}
