/*
 * Holds an account name and password pair. The no-argument constructor and the setters let a
 * reader fill it, and the one-argument constructor leaves password null.
 */
package com.elvano.sdk.platform.module.base;

/**
 * 账号名和密码，也是注册接口返回的 data（{"username","password"}）。
 */
public class User {
	private String username;
	private String password;

	public User() {
	}

	public User(String username) {
		this.username = username;
	}

	public User(String username, String password) {
		this.username = username;
		this.password = password;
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
}
