package com.elvano.sdk.platform.callback;

/**
 * 检查版本接口回调
 */
public interface CheckVersionCallback {
    /**
     * 回调内容
     *
     * @param message        提示文本
     * @param newVersionName 新版本号(如2.1.0)
     * @param newVersionUrl  新版本下载链接
     */
    void onUpdateInfoResponse(String message, String newVersionName, String newVersionUrl);
}
