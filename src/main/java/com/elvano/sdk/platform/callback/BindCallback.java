/*
 * Receives the bind result and whether a new registration occurred.
 */
package com.elvano.sdk.platform.callback;

public interface BindCallback {
    void onComplete(BindInfo info, boolean isNewRegister);
}
