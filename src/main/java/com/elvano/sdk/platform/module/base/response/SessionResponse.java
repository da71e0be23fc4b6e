/*
 * Response whose JSON "data" object is read into a Session; the other fields come from
 * BaseResponse.
 */
package com.elvano.sdk.platform.module.base.response;

import com.elvano.android.framework.json.annotation.JSONField;

public class SessionResponse extends BaseResponse {

	private static final long serialVersionUID = -2287439652170193368L;

	@JSONField(name = "data")
	private Session session;

	public Session getSession() {
		return session;
	}

	public void setSession(Session session) {
		this.session = session;
	}
}
