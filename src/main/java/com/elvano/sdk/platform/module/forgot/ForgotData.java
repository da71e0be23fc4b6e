package com.elvano.sdk.platform.module.forgot;

import com.elvano.android.framework.json.annotation.JSONField;

public class ForgotData {
    @JSONField(name = "exist")
    String extist;
    @JSONField(name = "isBind")
    String isBind;
    @JSONField(name = "mobile")
    String mobile;
    @JSONField(name = "isMobile")
    String isMobile;

    public String getExtist() {
        return extist;
    }

    public void setExtist(String extist) {
        this.extist = extist;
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

    public boolean isExist() {
        return "1".equals(extist) ? true : false;
    }

    public boolean isBind() {
        return "1".equals(isBind) ? true : false;
    }

    public boolean isMobile() {
        return "1".equals(isMobile) ? true : false;
    }
}
