/*
 * Holds one login result as a plain serializable bean. Each field has a getter and a setter, and
 * none of them checks or converts its value. A field that is never set keeps its Java default:
 * null for the strings and action, 0 for type and sequence.
 */
package com.elvano.sdk.platform.module.base.response;

import com.elvano.sdk.platform.module.base.Action;

import java.io.Serializable;

/**
 * Login result: {"token","uuid","type","sessionId","sessionKey","sequence","action"}. action may be
 * null.
 */
public class Session implements Serializable {

	/**
	 * Java serialization compares this id when reading, so a Session written earlier can still be
	 * read back while the field set stays compatible.
	 */
	private static final long serialVersionUID = 4490216713150873160L;

	private String token;
	private String uuid;
	private int type;
	private String sessionId;
	private String sessionKey;
	private int sequence;
	private Action action;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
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

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}
}
