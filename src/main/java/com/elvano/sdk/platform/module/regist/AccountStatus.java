/*
 * Holds the account status returned by the account and mobile check requests, filled from JSON
 * where session_id maps onto sessionId. The server's flags are stored as ints and exposed as
 * booleans that are true only for the value 1.
 */
package com.elvano.sdk.platform.module.regist;

import com.elvano.android.framework.json.annotation.JSONField;

public class AccountStatus {

    /**
     * 该账号用户是否存在
     */
    private int exist;

    /**
     * 用户绑定的手机号
     */
    private String mobile;

    /**
     * 本次请求是否绑定过手机
     */
    private int isBind;

    /**
     * 本次请求的用户名是否为手机号
     */
    private int isMobile;

    /**
     * 账号类型，0 表示手机号注册
     */
    private int type;

    /**
     * The JSON key is session_id.
     */
    @JSONField(name = "session_id")
    private String sessionId;

    /**
     * 该账号用户是否存在
     * 
     * @return true，用户存在 false,用户不存在
     */
    public boolean isExist() {
        // Only 1 counts as existing: 0, the default when the field is absent, or any other value
        // such as 2 reads as false.
        return exist == 1;
    }

    public void setExist(int exist) {
        this.exist = exist;
    }

    /**
     * 用户绑定的手机号
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * 本次请求是否绑定过手机
     * 
     * @return true，绑定过 false,没绑定过
     */
    public boolean hasBind() {
        return isBind == 1;
    }

    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }

    /**
     * 本次请求的用户名是否为手机号
     * 
     * @return true 是手机号 false 不是手机号
     */
    public boolean isMobile() {
        return isMobile == 1;
    }

    public void setIsMobile(int isMobile) {
        this.isMobile = isMobile;
    }

    /**
     * 账号类型，0 表示手机号注册
     */
    public int getType() {
        // RegistMobileModel branches on this value: 0 opens the registration code screen, and any
        // other value goes to the login code screen.
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

}
