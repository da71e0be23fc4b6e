package com.mellerel.framework;

/**
 * 框架公用常量：配置文件的键、统计事件与 URL 类型
 */
public class MelleRelPublicVariables {
	/** 配置中每个 sdk 条目里平台模块类名的键 */
	public static final String JAR_NAME = "jarname";
	/** 配置中每个 sdk 条目里显示名称的键（多个充值模块时的选择列表） */
	public static final String DISPLAY_NAME = "displayname";
	/** 平台配置中统计配置 id 的键 */
	public static final String OSDK_CONFIG_ID = "osdk_config_id";

	/** 服务器地址类型：国内 */
	public static final int SP_URL_TYPE_CHINA = 0;

	/** 统计参数中的错误描述 */
	public static final String STAT_EVENT_DESC = "event_desc";
	/** 统计参数中的错误详细内容 */
	public static final String STAT_EVENT_DETAIL = "event_detail";

	/** 统计事件：平台模块初始化崩溃 */
	public static final String STAT_EVENT_PLATFORM_INIT_FAILED = "platform_init_failed";
	/** 统计事件：登录崩溃 */
	public static final String STAT_EVENT_LOGIN_FAILED = "login_failed";
	/** 统计事件：登录(模式2)崩溃 */
	public static final String STAT_EVENT_LOGIN_MODE2_FAILED = "login_mode2_failed";
	/** 统计事件：打开支付崩溃 */
	public static final String STAT_EVENT_OPEN_PAY = "open_pay_failed";
}
