/*
 * JSON body of the account lookup, read through ForgotResponse. The server sends each flag as a
 * string, and the boolean helpers interpret them.
 */
package com.elvano.sdk.platform.module.forgot;

import com.elvano.android.framework.json.annotation.JSONField;

public class ForgotData {
    @JSONField(name = "exist")
    String exist;
    /**
     * Mapped from the "isBind" key and read as a flag by isBind().
     */
    @JSONField(name = "isBind")
    String isBind;
    @JSONField(name = "mobile")
    String mobile;
    @JSONField(name = "isMobile")
    String isMobile;

    public String getExist() {
        return exist;
    }

    public void setExist(String exist) {
        this.exist = exist;
    }

    public String getIsBind() {
        return isBind;
    }

    public void setIsBind(String isBind) {
        this.isBind = isBind;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIsMobile() {
        return isMobile;
    }

    public void setIsMobile(String isMobile) {
        this.isMobile = isMobile;
    }

    /**
     * Only the exact string "1" counts as true; null, "0" or any other value gives false.
     */
    public boolean isExist() {
        return "1".equals(exist) ? true : false;
    }

    public boolean isBind() {
        return "1".equals(isBind) ? true : false;
    }

    public boolean isMobile() {
        return "1".equals(isMobile) ? true : false;
    }
}
