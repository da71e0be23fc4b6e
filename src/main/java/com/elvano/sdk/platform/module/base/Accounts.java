/*
 * One saved login as the framework's database stores it: the id key plus the account name,
 * password, uuid, guest flag, last login time, account type and session fields.
 */
package com.elvano.sdk.platform.module.base;

import com.elvano.android.framework.db.annotation.Id;

import java.io.Serializable;

/**
 * 保存在 yzsdk.db 中的登录账号。字段名即列名（查询用 login_time、is_guest、username、uuid）。
 * type：6 游客，2 普通账号，1 绑定手机后。
 */
public class Accounts implements Serializable {
	/**
	 * Kept fixed, so serialized accounts still read back after compatible changes to the class.
	 */
	private static final long serialVersionUID = 3412640283619723541L;

	@Id
	private int id;
	/**
	 * Renaming any field renames its column, so saved rows and the queries by login_time,
	 * is_guest, username and uuid would no longer match.
	 */
	private boolean is_guest;
	private String username;
	private String password;
	private String uuid;
	/**
	 * The field keeps the column name, while its getter and setter use camelCase.
	 */
	private long login_time;
	private int type;
	private String sessionId;
	private String sessionKey;
	private String token;
	private int sequence;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isGuest() {
		return is_guest;
	}

	public void setGuest(boolean guest) {
		this.is_guest = guest;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public long getLoginTime() {
		return login_time;
	}

	public void setLoginTime(long loginTime) {
		this.login_time = loginTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
}
