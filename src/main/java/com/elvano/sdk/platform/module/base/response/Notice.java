/*
 * Carries one notice row from the server: identifiers, title, tags, author fields, times, counts,
 * the thumb text and the summary. All are kept as given, with getters and setters named after the
 * snake_case fields. Nothing is parsed or checked here, so times and counts stay text and thumb
 * stays an unparsed JSON-array string.
 */
package com.elvano.sdk.platform.module.base.response;

import java.io.Serializable;

/**
 * One notice of the list. thumb is the JSON-array text of image URLs; tags selects the row (1 mix,
 * 2 text, 3 image, 4 video, 5 link, 6 audio). type is the list footer state, set by the screen and
 * never read from the server.
 */
public class Notice implements Serializable {

	/**
	 * Kept fixed, so serialized notices stay readable across compatible changes to the class.
	 */
	private static final long serialVersionUID = -3350806285672134790L;

	private int id;
	private String title;
	/**
	 * Values outside 1 to 6 are kept as they arrive; nothing here checks them.
	 */
	private int tags;
	private String title_class;
	private String cid;
	private String url;
	private String display_author;
	private String author;
	private String comment_setting;
	private String pub_time;
	/**
	 * The reader must parse this text as a JSON array to get the URLs.
	 */
	private String thumb;
	private String summary;
	private String view_count;
	private String create_time;
	private String list_order;
	/**
	 * transient leaves this field out of Java serialization, so a Notice that passes through a
	 * Bundle or Intent comes back with type 0.
	 */
	private transient int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTags() {
		return tags;
	}

	public void setTags(int tags) {
		this.tags = tags;
	}

	public String getTitle_class() {
		return title_class;
	}

	public void setTitle_class(String title_class) {
		this.title_class = title_class;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDisplay_author() {
		return display_author;
	}

	public void setDisplay_author(String display_author) {
		this.display_author = display_author;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getComment_setting() {
		return comment_setting;
	}

	public void setComment_setting(String comment_setting) {
		this.comment_setting = comment_setting;
	}

	public String getPub_time() {
		return pub_time;
	}

	public void setPub_time(String pub_time) {
		this.pub_time = pub_time;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getView_count() {
		return view_count;
	}

	public void setView_count(String view_count) {
		this.view_count = view_count;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getList_order() {
		return list_order;
	}

	public void setList_order(String list_order) {
		this.list_order = list_order;
	}

	public int getType() {
		return type;
	}

	/**
	 * The only field the screen sets itself, to mark the footer state.
	 */
	public void setType(int type) {
		this.type = type;
	}
}
