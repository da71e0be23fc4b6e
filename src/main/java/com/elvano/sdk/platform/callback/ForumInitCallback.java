package com.elvano.sdk.platform.callback;

/**
 * 论坛初始化接口回调
 */
public interface ForumInitCallback {
    /**
     * 论坛初始化回调
     */
    void onCompleted();
}
