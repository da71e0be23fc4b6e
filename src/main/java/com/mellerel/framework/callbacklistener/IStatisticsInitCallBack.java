/*
 * Passes the statistics init result to the game as a message and a code.
 */
package com.mellerel.framework.callbacklistener;

/**
 * 统计模块初始化回调
 */
public interface IStatisticsInitCallBack {
	void onFinished(String msg, int code);
}
