/*
 * Robolectric tests of the framework's HTTP layer against StubServer routes registered before each
 * test. The echo route returns JSON whose desc is the data parameter, broken answers 500 with a
 * JSON body, and html answers 200 with an HTML page. A Recorder collects the RequestCallBack calls
 * so each test can check their order, the parsed Answer or the HttpException. With SyncHttpUtils
 * the calls have finished by the time send returns. HttpUtils.send returns at once, so its test
 * pumps the main looper until both calls arrive.
 */
package com.elvano.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest.HttpMethod;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    private static final String URL = "https://sdk.example/framework-test/";

    /**
     * Field names match the keys status and desc in the stub's JSON replies.
     */
    public static class Answer {
        int status;
        String desc;
    }

    /** What the callback was called with, in order, and on which thread. */
    public static class Recorder extends RequestCallBack<Answer> {
        /**
         * Both lists grow together, one entry per callback, so threads.get(i) is the thread that
         * made calls.get(i).
         */
        final List<String> calls = new ArrayList<String>();
        final List<Thread> threads = new ArrayList<Thread>();
        Answer answer;
        HttpException error;

        @Override
        public void onStart() {
            record("start");
        }

        @Override
        public void onSuccess(Answer result) {
            answer = result;
            record("success");
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            this.error = error;
            record("failure");
        }

        private void record(String call) {
            calls.add(call);
            threads.add(Thread.currentThread());
        }
    }

    @Before
    public void routes() throws Exception {
        // Started before each test; every route is keyed by host and path.
        StubServer.start();
        StubServer.route("sdk.example", "/framework-test/echo",
                request -> StubServer.Response.json("{\"status\":0,\"desc\":\"" + request.param("data") + "\"}"));
        StubServer.route("sdk.example", "/framework-test/broken",
                request -> StubServer.Response.text(500, "text/plain", "{\"status\":0}"));
        StubServer.route("sdk.example", "/framework-test/html",
                request -> StubServer.Response.text(200, "text/html", "<html></html>"));
    }

    @Test
    public void postsAFormInUtf8AndReadsAGzipBody() {
        RequestParams params = new RequestParams();
        params.addHeader("Accept-Encoding", "gzip");
        // The value mixes +, /, =, a space, & and a non-ASCII character, all of which must survive
        // UTF-8 form encoding and come back unchanged in desc.
        params.addBodyParameter("data", "a+b/c=好 &");
        Recorder recorder = new Recorder();
        new SyncHttpUtils().send(HttpMethod.POST, URL + "echo", params, recorder);
        assertEquals("[start, success]", recorder.calls.toString());
        assertEquals("a+b/c=好 &", recorder.answer.desc);
    }

    @Test
    public void non2xxAndUnparsableBodiesAreFailures() throws Exception {
        Recorder broken = new Recorder();
        new SyncHttpUtils().send(HttpMethod.GET, URL + "broken", null, broken);
        assertEquals("[start, failure]", broken.calls.toString());
        // getExceptionCode carries the HTTP status 500, even though that body would itself parse
        // as JSON.
        assertEquals(500, broken.error.getExceptionCode());

        Recorder html = new Recorder();
        new SyncHttpUtils().send(HttpMethod.GET, URL + "html", null, html);
        // A 200 reply with an HTML body fails to parse and is reported as a failure.
        assertEquals("[start, failure]", html.calls.toString());
        // sendSync reports the same parse failure by returning null instead of calling back.
        assertNull(new HttpUtils().sendSync(HttpMethod.GET, URL + "html", null, Answer.class));
    }

    @Test
    public void sendDeliversEveryCallOnTheMainThread() throws Exception {
        Recorder recorder = new Recorder();
        new HttpUtils().send(HttpMethod.GET, URL + "echo?data=x", recorder);
        // Up to 500 rounds of 20 ms, about ten seconds. Each round idles the main looper so that
        // posted callbacks run, then sleeps so the worker can make progress.
        for (int i = 0; i < 500 && recorder.calls.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("[start, success]", recorder.calls.toString());
        assertEquals("x", recorder.answer.desc);
        // Every callback, onStart included, must have run on the main looper's thread.
        for (Thread thread : recorder.threads) {
            assertSame(Looper.getMainLooper().getThread(), thread);
        }
    }
}
