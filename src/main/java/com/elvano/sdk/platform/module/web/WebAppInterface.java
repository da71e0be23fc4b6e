/*
 * Exposes two methods to page JavaScript through a WebView bridge: tel opens the phone dialer with
 * a number, and alipay parses JSON payment parameters and starts a payment through PayManager. The
 * setters let the owner swap in a new WebView or context. alipay needs the context to be an
 * Activity, and on success it loads the returned URL back into the WebView. Both methods print and
 * swallow exceptions, so a bad call from the page leaves the app running.
 */
package com.elvano.sdk.platform.module.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.elvano.android.framework.JsonUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;
import com.elvano.sdk.platform.module.pay.PayManager;
import com.elvano.sdk.platform.module.pay.PayParams;

class WebAppInterface {
    private WebView mWebView;
    private Context mContext;

    /**
     * Instantiate the interface and set the context
     */
    public WebAppInterface(WebView webview, Context context) {
        mWebView = webview;
        mContext = context;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setWebView(WebView webView) {
        mWebView = webView;
    }

    @JavascriptInterface
    public void tel(String phoneNO) {
        try {
            // Uri.fromParts builds a tel: URI; ACTION_DIAL only fills in the dialer and places no
            // call. FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an
            // Activity.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNO, null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void alipay(final String info) {
        try {
            final PayParams payParams = JsonUtils.parseObject(info, PayParams.class);
            // A parse failure either returns null or throws into the catch; in both cases no
            // payment starts. A context that is not an Activity also skips the payment, because
            // PayManager takes an Activity.
            if (payParams != null && mContext instanceof Activity) {
                PayManager.alipay((Activity)mContext, payParams, new OnRequestListener<String>() {
                    @Override
                    public void onSuccess(final String result) {
                        Activity activity = (Activity) mContext;
                        // JavascriptInterface methods run off the main thread and WebView may only
                        // be touched on it, so loadUrl is posted with runOnUiThread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.loadUrl(result);
                            }
                        });
                    }

                    @Override
                    public void onFailed(int errCode, String msg) {
                        super.onFailed(errCode, msg);
                        // The failure message is shown to the user as a toast.
                        ToastUtils.show(mContext, msg);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
