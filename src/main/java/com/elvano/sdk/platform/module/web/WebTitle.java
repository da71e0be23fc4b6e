package com.elvano.sdk.platform.module.web;

import com.elvano.android.framework.json.annotation.JSONField;

/**
 * Holds the title bar settings for one page, mapped from JSON keys "title", "left_button" and
 * "right_button", plus the page url kept outside the mapped fields. Two instances count as equal
 * when their urls match, whatever their titles or buttons.
 */
public class WebTitle {

	public static final String DEFAULT_TITLE = "示例平台";

	private String title = DEFAULT_TITLE;
	/**
	 * Defaults to an empty LeftButton, while rightButton stays null until set, so readers must
	 * check the right button for null.
	 */
	@JSONField(name = "left_button")
	private LeftButton leftButton = new LeftButton();

	@JSONField(name = "right_button")
	private RightButton rightButton;

	/**
	 * Marked transient, so Java serialisation skips it; it is the only field equals looks at.
	 */
	private transient String url;

	public WebTitle() {

	}

	public WebTitle(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public LeftButton getLeftButton() {
		return leftButton;
	}

	public void setLeftButton(LeftButton leftButton) {
		this.leftButton = leftButton;
	}

	public RightButton getRightButton() {
		return rightButton;
	}

	public void setRightButton(RightButton rightButton) {
		this.rightButton = rightButton;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof WebTitle) {
			WebTitle object = (WebTitle) o;
			// Both urls null counts as equal; a null url never equals a non-null one.
			return url == null ? object.url == null : url.equals(object.url);
		}
		// Reached only for non-WebTitle objects, so Object identity comparison here returns false.
		return super.equals(o);
	}

}
