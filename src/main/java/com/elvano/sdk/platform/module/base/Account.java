package com.elvano.sdk.platform.module.base;

import com.elvano.android.framework.db.annotation.Id;

/**
 * 旧版本保存的账号表，初始化时转存到 Accounts 后删除。字段名即列名。
 */
public class Account {
	@Id
	private int id;
	private boolean is_guest;
	private String username;
	private String password;
	private String uuid;
	private long login_time;
	private String sessionId;
	private String sessionKey;
	private String token;
	private int sequence;

	public boolean isGuest() {
		return is_guest;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getUuid() {
		return uuid;
	}

	public long getLoginTime() {
		return login_time;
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
