/*
 * Callback contract that receives the account string once it is judged valid.
 */
package com.elvano.sdk.platform.module.regist;

public interface OnCheckAccountListener {

    /**
     * 账号合法
     */
    public void onSuccess(String account);

}
