/*
 * Holds the game's settings in mutable fields whose setters return this, so calls can be chained.
 * Defaults are guest mode on, portrait orientation and empty strings for every text field, so the
 * getters return non-null values until a caller stores null.
 */
package com.elvano.sdk.platform.config;

import android.content.pm.ActivityInfo;

public final class GameConfig {

    private boolean enableGuest = true;
    /**
     * Takes any int; setOrientation stores it without checking that it is one of the ActivityInfo
     * orientation constants.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    private String appId = "";
    private String appKey = "";
    private String channel = "";

    // for account;
    private String serverName = "";
    private String roleName = "";

    public String getAppId() {
        return appId;
    }

    /**
     * No null check: passing null replaces the empty default with null.
     */
    public GameConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    public GameConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public GameConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * 设置游戏横竖屏，默认竖屏
     *
     * @param orientation ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE/ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
     * @return GameConfig
     */
    public GameConfig setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public boolean enableGuest() {
        return enableGuest;
    }

    /**
     * 是否开启游客模式，默认开启
     *
     * @param enableGuest true false
     * @return GameConfig
     */
    public GameConfig setEnableGuest(boolean enableGuest) {
        this.enableGuest = enableGuest;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public GameConfig setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * Returns void, unlike the other setters, so it cannot sit inside a chain of setter calls.
     */
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
