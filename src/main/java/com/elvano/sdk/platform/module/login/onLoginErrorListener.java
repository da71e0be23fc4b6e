/*
 * Reports a failed login with its error code and message.
 */
package com.elvano.sdk.platform.module.login;

public interface onLoginErrorListener {

    void onError(int errorCode, String errorMsg);
}
