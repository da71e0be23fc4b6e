/*
 * Tells the game that showLogo has finished, with a message and a code.
 */
package com.mellerel.framework.callbacklistener;

/**
 * 展示logo结束回调
 */
public interface IShowLogoCallBack {
	void onFinished(String msg, int code);
}
