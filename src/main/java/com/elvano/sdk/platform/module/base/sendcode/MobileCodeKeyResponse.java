/*
 * Maps a server response whose "data" object holds a MobileCodeKey, adding that payload to the
 * status and description inherited from BaseResponse.
 */
package com.elvano.sdk.platform.module.base.sendcode;

import com.elvano.android.framework.json.annotation.JSONField;
import com.elvano.sdk.platform.module.base.MobileCodeKey;
import com.elvano.sdk.platform.module.base.response.BaseResponse;

public class MobileCodeKeyResponse extends BaseResponse {

	private static final long serialVersionUID = 5888388209962700520L;

	/**
	 * Filled from the JSON key "data"; checkCaptcha hands it to its listener on success.
	 */
	@JSONField(name = "data")
	private MobileCodeKey mobileCodeKey;

	public MobileCodeKey getMobileCodeKey() {
		return mobileCodeKey;
	}

	public void setMobileCodeKey(MobileCodeKey mobileCodeKey) {
		this.mobileCodeKey = mobileCodeKey;
	}

}
