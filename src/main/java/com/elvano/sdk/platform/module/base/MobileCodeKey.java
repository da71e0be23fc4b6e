/*
 * Carries a single string that JSON maps to and from the key mobile_code_key through the field
 * annotation.
 */
package com.elvano.sdk.platform.module.base;

import com.elvano.android.framework.json.annotation.JSONField;

public class MobileCodeKey {
	@JSONField(name = "mobile_code_key")
	private String mobileCodeKey;

	public String getMobileCodeKey() {
		return mobileCodeKey;
	}

	public void setMobileCodeKey(String mobileCodeKey) {
		this.mobileCodeKey = mobileCodeKey;
	}
}
