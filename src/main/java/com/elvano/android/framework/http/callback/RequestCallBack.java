package com.elvano.android.framework.http.callback;

import com.elvano.android.framework.exception.HttpException;

/**
 * Result of a request. T is the bean the response JSON is mapped to (a String gets the raw body);
 * the engine reads it from the type argument of the callback's class, so callers subclass this
 * with a concrete T, e.g. {@code new RequestCallBack<MyResponse>() {...}}.
 */
public abstract class RequestCallBack<T> {

    /**
     * Every method does nothing by default, so a subclass overrides only the ones it needs.
     */
    public void onStart() {
    }

    public void onSuccess(T result) {
    }

    public void onFailure(HttpException error, String msg) {
    }

    public void onCancelled() {
    }
}
