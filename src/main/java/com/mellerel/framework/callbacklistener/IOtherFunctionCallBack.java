/*
 * Passes the name, result and code of a callOtherFunction call back to the game.
 */
package com.mellerel.framework.callbacklistener;

/**
 * 其它功能回调，参数顺序与 callOtherFunctionResult 相同
 */
public interface IOtherFunctionCallBack {
	void onFinished(String functionName, String result, int code);
}
