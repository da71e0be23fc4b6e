/*
 * Request callback that shows a non-cancelable loading dialog when a request starts, and dismisses
 * it on success, failure or cancellation. Failure also shows a network-error toast. The dialog
 * appears only when the context is an Activity. Subclasses that override these hooks must call
 * super to keep the dismissal.
 */
package com.elvano.sdk.platform.callback;

import android.app.Activity;
import android.content.Context;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.sdk.platform.common.LoadingDialog;
import com.elvano.sdk.platform.common.util.ToastUtils;

/**
 * HTTP请求回调<br/>
 * 带通用进度条
 */
public class ProgressRequestCallback<T> extends RequestCallBack<T> {

    private Context mContext;
    private String mLoadingText;
    private LoadingDialog mDialog;

    public ProgressRequestCallback(Context context) {
        this(context, "加载中...");
    }

    public ProgressRequestCallback(Context context, String msg) {
        mContext = context;
        mLoadingText = msg;
    }

    @Override
    public void onStart() {
        // 显示进度条
        showDialog();
    }

    @Override
    public void onCancelled() {
        // 请求取消时
        dismissDialog();
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        ToastUtils.show(mContext, "网络请求异常，请稍后再试");
        dismissDialog();
    }

    @Override
    public void onSuccess(T obj) {
        // 请求成功后隐藏进度条
        dismissDialog();
    }

    /**
     * 显示进度条
     */
    private void showDialog() {
        if (mContext instanceof Activity) {
            // A dialog already showing is reused, so repeated onStart calls do not stack dialogs;
            // otherwise a fresh one takes the current text.
            if (mDialog == null || !mDialog.isShowing()) {
                mDialog = new LoadingDialog((Activity) mContext);
                mDialog.setCancelable(false);
                mDialog.setText(mLoadingText);
            }
            // No dialog is shown for a finishing activity; dismissDialog applies the same check.
            if (!((Activity) mContext).isFinishing()) {
                mDialog.show();
            }
        }
    }

    /**
     * 关闭进度条
     */
    protected void dismissDialog() {
        // Any exception while dismissing is caught and ignored, so it does not propagate out of
        // the success, failure or cancel callbacks.
        try {
            if (mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                if (activity != null && !activity.isFinishing() && mDialog != null) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            }
        } catch (Exception e1) {
        }
    }
}
