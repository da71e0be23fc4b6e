/*
 * Describes one server config item and answers questions about it: whether it is a menu item,
 * which known key it carries, and whether its value is "0". The comparison orders items by sort.
 */
package com.elvano.sdk.platform.module.base.response;

import com.elvano.android.framework.json.annotation.JSONField;

import java.io.Serializable;

/**
 * One item of the config list: {"key","value","name","category","sort","icon"}. Items of category
 * "menu" go on the toolbar, ordered by sort ascending.
 */
public class InitConfig implements Serializable, Comparable<InitConfig> {

	private static final long serialVersionUID = -6306541802368912743L;

	private String key;
	private String value;
	private String name;
	private String category;
	private int sort;
	/**
	 * The JSON key icon is read into iconUrl.
	 */
	@JSONField(name = "icon")
	private String iconUrl;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * These derived getters are kept out of JSON in both directions, so they are never written or
	 * read as fields.
	 */
	@JSONField(serialize = false, deserialize = false)
	public boolean isMenu() {
		return "menu".equals(category);
	}

	/**
	 * registerBindMobile：0 开启，1 不开启（见 ConfigResponse.BIND_MOBILE）
	 */
	@JSONField(serialize = false, deserialize = false)
	public boolean isConfirmed() {
		// Only "0" is true; "1", any other text or a null value gives false.
		return "0".equals(value);
	}

	@JSONField(serialize = false, deserialize = false)
	public boolean isLoginItem() {
		// The constant comes first, so a null key gives false instead of throwing.
		return ConfigResponse.LOGIN.equals(key);
	}

	@JSONField(serialize = false, deserialize = false)
	public boolean isAccountProtect() {
		return ConfigResponse.ACCOUNT_PROTECT.equals(key);
	}

	@JSONField(serialize = false, deserialize = false)
	public boolean isNoticeItem() {
		return ConfigResponse.NOTICE.equals(key);
	}

	@JSONField(serialize = false, deserialize = false)
	public boolean isServiceItem() {
		return ConfigResponse.SUPPORT.equals(key);
	}

	@Override
	public int compareTo(InitConfig another) {
		// Ascending order: sort 1 against sort 3 gives -2, so 1 comes first, and equal sorts give
		// 0.
		return sort - another.getSort();
	}
}
