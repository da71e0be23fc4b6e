/*
 * Passes the logout result to the game with its message, code and logout type.
 */
package com.mellerel.framework.callbacklistener;

/**
 * 登出回调
 */
public interface ILogoutCallBack {
	void onFinished(String msg, int code, int logoutType);
}
