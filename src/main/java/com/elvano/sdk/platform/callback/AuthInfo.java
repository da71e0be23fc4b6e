/*
 * Holds the token and uuid given at construction, which no method changes, and a guest flag that
 * stays false until setGuest is called.
 */
package com.elvano.sdk.platform.callback;

/**
 * 登录成功后返回给游戏的授权信息
 */
public class AuthInfo {
    private String token;
    private String uuid;
    private boolean guest;

    public AuthInfo(String token, String uuid) {
        this.token = token;
        this.uuid = uuid;
    }

    public String getToken() {
        return token;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    @Override
    public String toString() {
        return "AuthInfo{token=" + token + ", uuid=" + uuid + ", guest=" + guest + "}";
    }
}
