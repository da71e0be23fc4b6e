/*
 * Wraps one synchronous HTTP request (method, url and params) and its RequestCallBack so that
 * ChainTask can run it on a background thread. run sends the request through YZHttp.sendSync and
 * passes the response class that getT derives from generics. A null result or an HttpException
 * goes to onFailure, and a non-null result goes to onSuccess. The callback must be set before run,
 * because run calls it without a null check.
 */
package com.elvano.sdk.platform.common.chaintask;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest.HttpMethod;
import com.elvano.sdk.platform.common.util.YZHttp;
import com.elvano.sdk.platform.module.base.response.BaseResponse;

import java.lang.reflect.ParameterizedType;

public class Task<T extends BaseResponse> {
    /**
     * ChainTask's loading dialog shows this text while the task runs; it stays null if never set.
     */
    private String mLoadingText;
    private HttpMethod method;
    private String url;
    private RequestParams params;
    private RequestCallBack<T> callback;
    
    public Task(){}
    public Task(HttpMethod method, String url, RequestParams params,
            RequestCallBack<T> callback) {
        super();
        this.method = method;
        this.url = url;
        this.params = params;
        this.callback = callback;
    }
    public String getLoadingText() {
        return mLoadingText;
    }
    public void setLoadingText(String loadingText) {
        mLoadingText = loadingText;
    }
    public void setMethod(HttpMethod method) {
        this.method = method;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public void setParams(RequestParams params) {
        this.params = params;
    }
    public void setCallback(RequestCallBack<T> callback) {
        this.callback = callback;
    }
    @SuppressWarnings("unchecked")
    public void run(){
        try {
            // The cast is unchecked, so the object's real type is whatever class getT passes to
            // sendSync.
            T res = (T) new YZHttp().sendSync(method, url, params, getT());
            if(res==null){
                // A failure with a null exception and an empty message means the request produced
                // no object.
                callback.onFailure(null, "");
            }else{
                callback.onSuccess(res);
            }
        } catch (HttpException e) {
            e.printStackTrace();
            callback.onFailure(e, "");
        }
    }
    @SuppressWarnings("unchecked")
    private Class<T> getT(){
        // A Task made with its own constructor takes T from its callback's type argument.
        Class<?> typed = getClass() == Task.class ? callback.getClass() : getClass();
        // The chosen class must have a parameterized generic superclass: an anonymous subclass of
        // RequestCallBack<R>, or a subclass of Task<R>, gives R. A raw or non-generic class makes
        // this cast throw ClassCastException.
        ParameterizedType pt = (ParameterizedType)typed.getGenericSuperclass();
        return (Class<T>)pt.getActualTypeArguments()[0];
    }
}
