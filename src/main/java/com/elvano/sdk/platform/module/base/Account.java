package com.elvano.sdk.platform.module.base;

/**
 * 旧版本保存的账号表（与 Accounts 同样的列，未用 type），初始化时转存到 Accounts 后删除。
 */
public class Account extends Accounts {
	/**
	 * It has its own serialVersionUID, so it is not interchangeable with Accounts when
	 * deserialized.
	 */
	private static final long serialVersionUID = -1286355078130932216L;
}
