/*
 * Base for server replies: a numeric status with a description, plus named constants for the
 * status codes the client compares against. isSuccess is true only for status 0, and because
 * status defaults to 0, a response whose status is never set counts as success.
 */
package com.elvano.sdk.platform.module.base.response;

import com.elvano.android.framework.json.annotation.JSONField;

import java.io.Serializable;

public class BaseResponse implements Serializable {

	public BaseResponse() {

	}

	public static final int STATUS_SUCCESS = 0; // 成功
	public static final int STATUS_DB_EXCEPTION = -1;// 数据库异常
	public static final int STATUS_SIGN_ERROR = 1;// 签名错误（和服务器通过sign验证）
	public static final int STATUS_PARAM_ERROR = 2;// 参数错误（包括缺少参数，参数不正确，如手机号码不对）
	public static final int STATUS_SERVER_SAVE_MSG_ERROR = 3;// 服务端保存短信数据失败
	public static final int STATUS_SERVER_SAVE_CODE_ERROR = 4;// 服务器保存验证码失败
	public static final int STATUS_SEND_CODE_ERROR = 5;// 发送短信异常
	/** 手机设备key和客户端发送的不相等*/
	public static final int STATUS_MOBILE_KEY_CODE_ERROR = 6;
	/** 帐号登录错误*/
	public static final int STATUS_PASSPORT_ERROR = 7;

	/**
	 * Codes are grouped by meaning rather than value, so 10 precedes 9 here and 105 sits beside
	 * the 200 range; check values, not position, when adding one.
	 */
	public static final int STATUS_INVALID_TOKEN = 10;// token失效
	public static final int STATUS_NETWORK_ERROR = 9;// 网络异常

	/** 验证码错误 */
	public static final int STATUS_MSG_ERROR = 13;
	/** 发送短信过于频繁 */
	public static final int STATUS_EXCESS_SEND_MSG = 14;
	/** 登录过于频繁 */
	public static final int STATUS_EXCESS_LOGIN = 15;
	/** 注册过于频繁 */
	public static final int STATUS_EXCESS_REGISTER = 16;
	/** 验证码错误	 */
	public static final int STATUS_CAPTCHA = 17;

	/** 登录超时*/
	public static final int STATUS_EXCESS_SESSION = 18;

	/** 需要验证*/
	public static final int STATUS_NEED_VERIFY = 19;

	// 状态码101 以上为注册失败时服务端返回的状态码。
	/** 帐号已注册 */
	public static final int STATUS_ACCOUNT_EXIST = 101;
	/** 用户名不合法 */
	public static final int STATUS_ACCOUNT_ILLEGAL = 102;

	// 状态码200 以上为修改密码失败时服务端返回的状态码。
	/** 帐号不存在 */
	public static final int STATUS_ACCOUNT_UNEXIST = 201;
	public static final int STATUS_ACCOUNT_ERROR = 207;

	/** 密码错误 */
	public static final int STATUS_PASSWORD_ERROR = 105;

	private static final long serialVersionUID = -812595676326382403L;

	private int status;
	private String desc;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * The annotation keeps isSuccess out of JSON in both directions, so it is neither written nor
	 * read as a field.
	 */
	@JSONField(serialize = false, deserialize = false)
	public boolean isSuccess() {
		return status == STATUS_SUCCESS;
	}

}
