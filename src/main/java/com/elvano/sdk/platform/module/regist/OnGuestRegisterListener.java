/*
 * Callback contract reporting a guest registration as a User or an int error code.
 */
package com.elvano.sdk.platform.module.regist;

import com.elvano.sdk.platform.module.base.User;

public interface OnGuestRegisterListener {

    public void onSuccess(User user);

    public void onFailed(int errorCode);

}
