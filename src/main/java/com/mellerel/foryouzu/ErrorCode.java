/*
 * Status codes passed to the framework's result callbacks: 1 for success, and failures counting
 * down from the base, so LOGIN_FAILED is -10501 and PAY_FAILED is -10511.
 */
package com.mellerel.foryouzu;

public class ErrorCode {
	/**
	 * Each failure code is this base minus its index; new codes must use an unused index to stay
	 * distinct.
	 */
	private static final int ERROR_CODE_BASE = -10500;
	/** 通过回调返回的结果，成功时返回状态码 */
	public static final int SUCCESS = 1;
	/** 通过回调返回的结果，登录失败时返回状态码 */
	public static final int LOGIN_FAILED = ERROR_CODE_BASE - 1;
	/** 通过回调返回的结果，支付用户没登录时返回状态码 */
	public static final int PAY_NOT_LOGIN = ERROR_CODE_BASE - 2;
	/** 通过回调返回的结果，支付里的登录失败时返回状态码 */
	public static final int PAY_LOGIN_FAILED = ERROR_CODE_BASE - 3;
	/** 通过回调返回的结果，支付里的初始化失败时返回状态码 */
	public static final int PAY_INIT_FAILED = ERROR_CODE_BASE - 4;
	/** 通过回调返回的结果，获取服务器失败时返回状态码 */
	public static final int GET_GAME_SERVERS_FAILED = ERROR_CODE_BASE - 5;
	/** 通过回调返回的结果，初始化失败时返回状态码 */
	public static final int INIT_FAILED = ERROR_CODE_BASE - 6;
	/** 通过回调返回的结果，快速登录失败时返回状态码 */
	public static final int FAST_LOGIN_FAILED = ERROR_CODE_BASE - 7;
	/** 通过回调返回的结果，注销失败时返回状态码 */
	public static final int LOGOUT_FAILED = ERROR_CODE_BASE - 8;
	/** 通过回调返回的结果，用户取消返回到游戏时返回状态码 */
	public static final int PAY_BACK = ERROR_CODE_BASE - 9;
	/** 通过回调返回的结果，支付超时时返回状态码 */
	public static final int PAY_TIMEOUT = ERROR_CODE_BASE - 10;
	/** 通过回调返回的结果，支付失败时返回状态码 */
	public static final int PAY_FAILED = ERROR_CODE_BASE - 11;
}
