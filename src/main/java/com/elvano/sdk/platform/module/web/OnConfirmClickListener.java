/*
 * Callback run when the confirm button of an exit dialog is pressed.
 */
package com.elvano.sdk.platform.module.web;

public interface OnConfirmClickListener{
    public void onClick();//当点击确定按钮触发事件
}
