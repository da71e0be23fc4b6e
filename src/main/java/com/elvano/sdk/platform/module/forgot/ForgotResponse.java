/*
 * Response for the account lookup: the base response fields plus the "data" object parsed into
 * ForgotData.
 */
package com.elvano.sdk.platform.module.forgot;

import com.elvano.android.framework.json.annotation.JSONField;
import com.elvano.sdk.platform.module.base.response.BaseResponse;

public class ForgotResponse extends BaseResponse {
    private static final long serialVersionUID = -15449497987944487L;

    /**
     * Named accountStatus in Java but filled from the "data" key.
     */
    @JSONField(name = "data")
    private ForgotData accountStatus;

    public ForgotData getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(ForgotData accountStatus) {
        this.accountStatus = accountStatus;
    }

}
