package com.elvano.sdk.platform.callback;

/**
 * 账号管理接口回调
 */
public interface AccountCallback {
    /**
     * 切换账号(或注销账号)
     */
    void onLogoutSuccess();

    /**
     * 登录成功(或切换账号登录成功)
     */
    void onLoginSuccess(AuthInfo info);

    /**
     * 登录失败(或切换账号登录失败)
     */
    void onLoginFailed(int errorId, String msg);
}
