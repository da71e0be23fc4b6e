/*
 * Extends Notice with the full body and page-level fields of one announcement, filled as the data
 * object of AnnounDetailResponse; every member is a plain getter or setter.
 */
package com.elvano.sdk.platform.module.base.response;

public class AnnounDetail extends Notice {
	private String content;
	/**
	 * Underscored names are kept as written, so the accessors are getPage_title and so on rather
	 * than camel case.
	 */
	private String page_title;
	private String page_keywords;
	private String page_description;
	private String category;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPage_title() {
		return page_title;
	}

	public void setPage_title(String page_title) {
		this.page_title = page_title;
	}

	public String getPage_keywords() {
		return page_keywords;
	}

	public void setPage_keywords(String page_keywords) {
		this.page_keywords = page_keywords;
	}

	public String getPage_description() {
		return page_description;
	}

	public void setPage_description(String page_description) {
		this.page_description = page_description;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
