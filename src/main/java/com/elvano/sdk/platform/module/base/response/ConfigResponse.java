/*
 * Config reply whose JSON "data" array becomes a list of InitConfig entries; the class is also
 * annotated as the "config" table with id as its key. The string constants name config keys, and
 * nothing in this class reads them.
 */
package com.elvano.sdk.platform.module.base.response;

import com.elvano.android.framework.db.annotation.Id;
import com.elvano.android.framework.db.annotation.Table;
import com.elvano.android.framework.json.annotation.JSONField;

import java.util.List;

@Table(name = "config")
public class ConfigResponse extends BaseResponse {
	// 关于“客服电话”接口中获得的data 里key 值
	public static final String KFTEL = "kf_tel";
	// open_service接口中包含的关于公告的内容
	public static final String NOTICE = "notes";
	// 关于“公告”，“论坛”中是否在返回的数据中添加此字段 0:不显示;1：登陆前显示；2：登陆后显示
	public static final String BBS = "forumStatus";
	// 关于“公告”，“论坛”中是否在返回的数据中添加此字段 0:不显示;1：登陆前显示；2：登陆后显示
	public static final String LOGIN = "loginStatus";
	// 是否开启帐号保护功能 0:不开启;1：开启
	public static final String ACCOUNT_PROTECT = "protectStatus";
	// 平台是否显示快速游客登陆和手机注册功能，不同的游戏可能 偏好不同。0:账号注册;1：手机快速登陆
	public static final String REGISTER_TYPE = "perferLoginType";
	// 是否开启注册绑定手机的功能， 0:开启;1：不开启
	public static final String BIND_MOBILE = "registerBindMobile";
	/**
	 * Lowercase, unlike the camel-case keys around it, so lookups must use this exact spelling.
	 */
	public static final String FAST_LOGIN = "fastlogin";
	/** 充值地址 */
	public static final String CHARGE = "gameChargeUrl";
	/** 注册协议地址 */
	public static final String REGISTER = "contractUrl";
	/** 客服地址 */
	public static final String SUPPORT = "supportUrl";

	private static final long serialVersionUID = 2588959691355355419L;

	@Id
	private int id;

	/**
	 * Renaming the field does not change parsing, because the annotation pins the key to data.
	 */
	@JSONField(name = "data")
	private List<InitConfig> config;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<InitConfig> getConfig() {
		return config;
	}

	public void setConfig(List<InitConfig> config) {
		this.config = config;
	}

}
