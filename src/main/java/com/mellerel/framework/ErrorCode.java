package com.mellerel.framework;

/**
 * 框架层的返回码。SUCCESS 与平台模块的 com.mellerel.foryouzu.ErrorCode 相同（1）；失败码从
 * ERROR_CODE_BASE 往下数，与平台模块的 -105xx 及 100..114 的类型码都不重叠。
 */
public class ErrorCode {
	/**
	 * Failure codes are the base minus 1 to 6: READ_MELLEREL_PLATFORM_CONFIG_FAILED is -10001 and
	 * SHOW_LOGO_FAILED is -10006. New codes continue downward.
	 */
	private static final int ERROR_CODE_BASE = -10000;
	/** 成功 */
	public static final int SUCCESS = 1;
	/** 读取聚合配置文件失败 */
	public static final int READ_MELLEREL_PLATFORM_CONFIG_FAILED = ERROR_CODE_BASE - 1;
	/** 登录模块与充值模块都没能加载 */
	public static final int ERROR_PLATFORM_INIT_FAILED = ERROR_CODE_BASE - 2;
	/** 没有可用的登录模块 */
	public static final int LOGIN_SDK_INIT_FAILED = ERROR_CODE_BASE - 3;
	/** 没有可用的充值模块 */
	public static final int ERROR_PAY_INIT_FAILED = ERROR_CODE_BASE - 4;
	/** 平台模块没有实现该接口 */
	public static final int ABSTRACT_METHOD_ERROR = ERROR_CODE_BASE - 5;
	/** logo 文件读取失败 */
	public static final int SHOW_LOGO_FAILED = ERROR_CODE_BASE - 6;
}
