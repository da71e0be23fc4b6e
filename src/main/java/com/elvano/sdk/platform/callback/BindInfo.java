/*
 * Holds one account's phone-binding state: uuid and userName name the account, and bind tells
 * whether a phone is bound. The no-argument constructor leaves both strings null and bind false,
 * so the object can be filled through the setters.
 */
package com.elvano.sdk.platform.callback;

/**
 * 账号绑定手机的状态
 */
public class BindInfo {
    private String uuid;
    private String userName;
    private boolean bind;

    public BindInfo() {
    }

    public BindInfo(String uuid, String userName, boolean bind) {
        this.uuid = uuid;
        this.userName = userName;
        this.bind = bind;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    @Override
    public String toString() {
        // Null fields print as the word null.
        return "BindInfo{uuid=" + uuid + ", userName=" + userName + ", bind=" + bind + "}";
    }
}
