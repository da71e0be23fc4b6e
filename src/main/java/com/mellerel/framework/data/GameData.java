/*
 * Holds the game's server, account and role values as plain mutable fields, plus a free-form
 * string map. MelleRelManager keeps the latest instance it receives and forwards it to the
 * platform module.
 */
package com.mellerel.framework.data;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏方传入的区服、账号与角色信息，随各接口交给平台模块与统计日志
 */
public class GameData {
	private String serverId;
	private String serverName;
	private String accountId;
	private String roleId;
	private String roleName;
	private String roleLevel;
	private String loginData;
	/**
	 * Starts empty. setData overwrites an existing key, so setting "k" to "1" and then to "2"
	 * leaves "2".
	 */
	private Map<String, String> data = new HashMap<String, String>();

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setLoginData(String loginData) {
		this.loginData = loginData;
	}

	/** 其它字段，例如 roleCreateTime */
	public void setData(String key, String value) {
		data.put(key, value);
	}
}
