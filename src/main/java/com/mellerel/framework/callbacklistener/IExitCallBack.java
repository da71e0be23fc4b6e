/*
 * Passes the exit result to the game as a message and a code.
 */
package com.mellerel.framework.callbacklistener;

/**
 * 退出回调
 */
public interface IExitCallBack {
	void onFinished(String msg, int code);
}
