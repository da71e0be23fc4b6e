package com.elvano.sdk.platform.callback;

/**
 * sdk初始化接口回调 init回调
 */
public interface InitCallback {
    /**
     * 初始化完成了
     */
    void onCompleted();
}
