/*
 * Persists each user's roles in the private "gserversdk_role" SharedPreferences file, one entry
 * per user id holding JSON {"version": n, "roles": [...]}, beside a shared "timeline" long. Every
 * role written carries a "flag" equal to the contain argument, and reads with contain false return
 * only roles whose flag is true, which HandlerUtils uses to mark roles still awaiting upload.
 * setRoles merges the given roles into all stored ones before writing, while setRolesExt
 * overwrites the entry with exactly the list given. Writes use commit(), so each returns whether
 * the save succeeded.
 */
package com.elvano.gserversdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.elvano.gserversdk.http.GSInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GSPreference {
	public static boolean setTimeline(Context context, long time) {
		return getEditor(context).putLong("timeline", time).commit();
	}
	/**
	 * Defaults to 0 when never set, so the throttle in HandlerUtils.updateRole lets the first
	 * upload through.
	 */
	public static long getTimeline(Context context) {
		return context.getSharedPreferences("gserversdk_role", Context.MODE_PRIVATE).getLong("timeline", 0);
	}
	
	/**
	 * Gives 0 when the user has no entry or its version cannot be read.
	 */
	public static long getVersion(Context context, String userId) {
		String value = getValue(context, userId);
		return toVersion(value);
	}
	
	public static boolean setRole(Context context, String userId, GSInfo item, boolean contain) {
		List<GSInfo> list = new ArrayList<GSInfo>();
		list.add(item);
		return setRoles(context, userId, getVersion(context, userId), list, contain);
	}
	
	public static boolean setRole(Context context, String userId, long version, GSInfo item, boolean contain) {
		List<GSInfo> list = new ArrayList<GSInfo>();
		list.add(item);
		return setRoles(context, userId, version, list, contain);
	}
	
	public static boolean setRoles(Context context, String userId, List<GSInfo> list, boolean contain) {
		return setRoles(context, userId, getVersion(context, userId), list, contain);
	}

	/**
	 * Reads all stored roles whatever their flag, merges the incoming ones over them with
	 * compareNewest and rewrites the entry, stamping every role with the same flag; a call with
	 * contain false therefore clears the pending mark on all stored roles, and one with true sets
	 * it on all of them.
	 */
	public static boolean setRoles(Context context, String userId, long version, List<GSInfo> list, boolean contain) {
		List<GSInfo> oldG = getRoles(context, userId, true);
		List<GSInfo> newList = compareNewest(oldG, list);
		OtherUtils.logRole("setRoles:list=", newList);

		JSONObject items = new JSONObject();
		try {
			items.put("version", version);
			JSONArray roles = OtherUtils.rosToJson(newList, "flag", contain + "");
			items.put("roles", roles);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getEditor(context).putString(userId, items.toString()).commit();
	}

	public static boolean setRoleExt(Context context, String userId, GSInfo item, boolean contain) {
		return setRoleExt(context, userId, getVersion(context, userId), item, contain);
	}

	public static boolean setRoleExt(Context context, String userId, long version, GSInfo item, boolean contain){
		List<GSInfo> list = new ArrayList<GSInfo>();
		list.add(item);

		// Merging first keeps the user's other stored roles, which the overwriting setRolesExt
		// would otherwise drop.
		List<GSInfo> oldG = getRoles(context, userId, true);
		List<GSInfo> newList = compareNewest(oldG, list);
		
		return setRolesExt(context, userId, version, newList, contain);
	}

	public static boolean setRolesExt(Context context, String userId, List<GSInfo> list, boolean contain) {
		return setRolesExt(context, userId, getVersion(context, userId), list, contain);
	}

	/**
	 * 将角色列表保存到本地
	 */
	public static boolean setRolesExt(Context context, String userId, long version, List<GSInfo> list, boolean contain) {
		// No merge here: stored roles that are not in list are gone after this write.
		JSONObject items = new JSONObject();
		try {
			items.put("version", version);
			JSONArray roles = OtherUtils.rosToJson(list, "flag", contain + "");
			items.put("roles", roles);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getEditor(context).putString(userId, items.toString()).commit();
	}

	/**
	 * Never null: a missing or unreadable entry gives an empty list.
	 */
	public static List<GSInfo> getRoles(Context context, String userId, boolean contain) {
		String value = getValue(context, userId);
		return toRoles(value, contain);
	}
	
	
	
	public static boolean checkRoles(Context context, String userId){
		List<GSInfo> list = getRoles(context, userId, true);
		if (list != null && 0 != list.size()) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean clear(Context context) {
		getEditor(context).clear().commit();
		return false;
	}

	private static String getValue(Context context, String key) {
		return context.getSharedPreferences("gserversdk_role", Context.MODE_PRIVATE).getString(key, null);
	}

	private static SharedPreferences.Editor getEditor(Context context) {
		return context.getSharedPreferences("gserversdk_role", Context.MODE_PRIVATE).edit();
	}

	private static List<GSInfo> toRoles(String roles, boolean contain) {
		LogUtils.e("toRoles:" + roles);
		List<GSInfo> list = new ArrayList<GSInfo>();

		try {
			// A null value (no entry) or malformed JSON ends in one of the caught exceptions, and
			// the roles gathered so far are returned.
			JSONObject obj = new JSONObject(roles);
			JSONArray jArr = obj.getJSONArray("roles");
			for (int i = 0; i < jArr.length(); i++) {
				GSInfo model = toRole(jArr.getJSONObject(i), contain);
				if (model == null) {
					continue;
				}
				list.add(model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return list;
	}

	private static GSInfo toRole(JSONObject role, boolean contain) {
		LogUtils.e("toRole:" + role.toString());
		GSInfo model = new GSInfo();
		try {
			// With contain true the flag is not read at all; the "true"/"false" strings written by
			// the setters are accepted by getBoolean.
			if (contain || role.getBoolean("flag")) {
				model.setRoleId(role.getString("role_id"));
				model.setRoleName(role.optString("role_name", null));
				model.setGrade(role.optString("grade", null));
				model.setServerId(role.optString("server_id", null));
				model.setTimeline(role.optString("timeline", null));
				model.setExtend(role.optString("extend", null));
				model.setOpId(role.optString("op_id", null));
				
			} else {
				// Null tells toRoles to skip this entry.
				model = null;
			}
		} catch (JSONException e1) {
		}
		return model;
	}

	private static Long toVersion(String value) {

		LogUtils.e("toVersion:" + value);
		long version = 0;
		try {
			JSONObject obj = new JSONObject(value);
			version = obj.getLong("version");

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Roles match on server id plus role id. A stored (local) role matched by an incoming (remote)
	 * one is dropped, and the incoming copy takes the stored timeline, changing that remote object
	 * in place. Example: local [A(s1,r1,t100), B(s1,r2,t200)] and remote [A'(s1,r1,t300)] give [B,
	 * A' with t100]. An empty or null side returns the other list itself, not a copy.
	 */
	public static List<GSInfo> compareNewest(List<GSInfo> local, List<GSInfo> remote) {
		LogUtils.e("compareNewest:");
		OtherUtils.logRole("compareNewest:local=",local);
		OtherUtils.logRole("compareNewest:remote",remote);
		
		if (local == null || 0 == local.size()) {
			return remote;
		}
		if(remote == null || 0 == remote.size()){
			return local;
		}
		
		List<GSInfo> result = new ArrayList<GSInfo>();
		List<GSInfo> remove = new ArrayList<GSInfo>();
		for (int i = 0; i < local.size(); i++) {
			GSInfo item = local.get(i);
			for (int j = 0; j < remote.size(); j++) {
					if (item.getServerId().equals(remote.get(j).getServerId()) && item.getRoleId().equals(remote.get(j).getRoleId())) {
						remove.add(item);
						Log.e("test", "time="+remote.get(j).getTimeline());
						remote.get(j).setTimeline(item.getTimeline());
						Log.e("test", "time="+remote.get(j).getTimeline());
					}
			}
		}
		result.addAll(local);
		result.addAll(remote);
		for (int i = 0; i < remove.size(); i++) {
			result.remove(remove.get(i));
		}
		return result;
	}

	/**
	 * Changes the given list in place: a role with the same server and role id is removed and
	 * model appended at the end, otherwise model is simply appended. An empty or null list gives a
	 * new one-element list, and a null model returns local unchanged.
	 */
	public static List<GSInfo> compareNewest(List<GSInfo> local, GSInfo model) {
		LogUtils.e("compareNewest:");
		OtherUtils.logRole("compareNewest:local=",local);
		if (local == null || 0 == local.size()) {
			List<GSInfo> list = new ArrayList<GSInfo>();
			list.add(model);
			return list;
		}else if(model == null){
			return local;
		}
		
		for (int i = 0; i < local.size(); i++) {
			if (model.getServerId().equals(local.get(i).getServerId()) && model.getRoleId().equals(local.get(i).getRoleId())) {
					local.remove(i);
					local.add(model);
				return local;
			}
		}
		
		local.add(model);
		return local;
	}
}
