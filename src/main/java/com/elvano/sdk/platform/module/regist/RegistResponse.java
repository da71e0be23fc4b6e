/*
 * Registration response. Its JSON "data" object is read into the User returned by getUser, and the
 * other fields come from BaseResponse.
 */
package com.elvano.sdk.platform.module.regist;

import com.elvano.android.framework.json.annotation.JSONField;
import com.elvano.sdk.platform.module.base.User;
import com.elvano.sdk.platform.module.base.response.BaseResponse;

public class RegistResponse extends BaseResponse {
    private static final long serialVersionUID = -4718013266418540529L;

    @JSONField(name = "data")
    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

}
