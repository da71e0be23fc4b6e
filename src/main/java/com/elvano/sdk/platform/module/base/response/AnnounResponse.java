/*
 * Status response that keeps its data as a raw JSON array string and builds Notice objects from it
 * anew on each getDatas call.
 */
package com.elvano.sdk.platform.module.base.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnounResponse extends BaseResponse {

	private static final long serialVersionUID = 5264127781629637925L;
	private String data;
	private List<Notice> mList;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public List<Notice> getDatas() {
		// A new list replaces mList on every call, so earlier results are not reused.
		mList = new ArrayList<Notice>();
		try {
			JSONArray jsons = new JSONArray(data);
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject obj = jsons.getJSONObject(i);
				Notice announ = new Notice();
				// Every key is read with a strict getter, so a missing key or a non-numeric id or
				// tags throws JSONException and stops the loop.
				announ.setId(obj.getInt("id"));
				announ.setTitle(obj.getString("title"));
				announ.setTags(obj.getInt("tags"));
				announ.setTitle_class(obj.getString("title_class"));
				announ.setCid(obj.getString("cid"));
				announ.setUrl(obj.getString("url"));
				announ.setDisplay_author(obj.getString("display_author"));
				announ.setAuthor(obj.getString("author"));
				announ.setComment_setting(obj.getString("comment_setting"));
				announ.setPub_time(obj.getString("pub_time"));
				announ.setThumb(obj.getString("thumb"));
				announ.setSummary(obj.getString("summary"));
				announ.setView_count(obj.getString("view_count"));
				announ.setCreate_time(obj.getString("create_time"));
				announ.setList_order(obj.getString("list_order"));
				mList.add(announ);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return mList;
	}
}
