package com.mellerel.framework.platform;

/**
 * 登录验证结果：ret 为 1 时 result 是验证后的登录信息，否则是错误信息
 */
public interface IVerifyCallBack {
    /**
     * ret is -1 when the request failed or the reply could not be read.
     */
    void callBack(int ret, String result);
}
