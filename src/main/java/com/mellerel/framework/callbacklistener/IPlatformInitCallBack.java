/*
 * Passes the init outcome to the game, and then the version check outcome with its update type.
 */
package com.mellerel.framework.callbacklistener;

/**
 * 初始化回调：初始化结果与版本检查结果
 */
public interface IPlatformInitCallBack {
	void OnInitedCallback(int code, String msg);

	void OnCheckVersionCallback(int code, String msg, int updateType);
}
