/*
 * Status response whose JSON "data" object is read into one AnnounDetail through the field
 * annotation, alongside status and desc from BaseResponse.
 */
package com.elvano.sdk.platform.module.base.response;

import com.elvano.android.framework.json.annotation.JSONField;

public class AnnounDetailResponse extends BaseResponse {

	private static final long serialVersionUID = 5264127781629637925L;
	@JSONField(name = "data")
	private AnnounDetail detail;

	public AnnounDetail getDetail() {
		return detail;
	}

	public void setDetail(AnnounDetail detail) {
		this.detail = detail;
	}

}
