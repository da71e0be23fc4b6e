package com.elvano.android.framework;

import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest.HttpMethod;

/**
 * The HTTP engine for callers already on a worker thread: send() blocks and calls every callback
 * method on the calling thread.
 */
public class SyncHttpUtils extends HttpUtils {

    @Override
    public <T> void send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        // onStart runs on the calling thread before the request is delivered, and the callback is
        // handed to deliver.
        callBack.onStart();
        deliver(method, url, params, callBack, null);
    }
}
