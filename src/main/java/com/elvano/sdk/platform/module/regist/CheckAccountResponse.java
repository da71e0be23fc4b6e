/*
 * Response of the account check. Its JSON "data" object is read into an AccountStatus, and the
 * remaining fields come from BaseResponse.
 */
package com.elvano.sdk.platform.module.regist;

import com.elvano.android.framework.json.annotation.JSONField;
import com.elvano.sdk.platform.module.base.response.BaseResponse;

public class CheckAccountResponse extends BaseResponse {
    private static final long serialVersionUID = 6018872309846315937L;

    @JSONField(name = "data")
    private AccountStatus accountStatus;

    public AccountStatus getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(AccountStatus accountStatus) {
        this.accountStatus = accountStatus;
    }

}
