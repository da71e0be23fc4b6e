/*
 * Time helpers for cached roles: the current time in whole seconds, stamping a cached role with
 * it, and ordering roles by timeline before converting them to RoleInfo.
 */
package com.elvano.gserversdk.util;

import android.content.Context;

import com.elvano.gserversdk.RoleInfo;
import com.elvano.gserversdk.http.GSInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimeUtils {
	public static long getTime(){
		return new Date().getTime() / 1000;
	}
	
	/**
	 * Sets a role's timeline to now and rewrites the user's whole list, keeping it pending (flag
	 * true) when it was.
	 */
	public static void setTime(Context context, String userId, String serverId, String roleId){
		LogUtils.e("setTime");
		List<GSInfo> list = GSPreference.getRoles(context, userId, true);
		
		LogUtils.e("setTime:list="+list);
		if (null == list || 0 == list.size()) {
			return;
		}
		
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getServerId().equals(serverId) && list.get(i).getRoleId().equals(roleId)) {
				list.get(i).setTimeline(getTime() + "");
			}
		}
		
		// The whole list is rewritten with one flag, pending if any cached role was pending, so a
		// single pending role marks them all.
		boolean value = GSPreference.setRolesExt(context, userId, list, !GSPreference.getRoles(context, userId, false).isEmpty());
		LogUtils.e("setTime"+value);
	}
	
	/**
	 * Sorts the given list in place, newest timeline first, by swapping a later item forward
	 * whenever it is newer; e.g. [100, 300, 200] becomes [300, 200, 100]. A timeline that does not
	 * parse never triggers a swap.
	 */
	public static List<RoleInfo> sort(List<GSInfo> list){
		LogUtils.e("sort");
		List<RoleInfo> result = new ArrayList<RoleInfo>();
		for (int i = 0; i < list.size(); i++) {
			GSInfo item = list.get(i);
			for (int j = i; j < list.size(); j++) {
				
				if(checkTime(item.getTimeline(), list.get(j).getTimeline())){
					list.set(i, list.get(j));
					list.set(j, item);
					item = list.get(i);
				}
			}
		}
		
		for (int i = 0; i < list.size(); i++) {
			result.add(list.get(i).toRoleInfo());
		}
		LogUtils.e("sort end");
		return result;
	}
	
	/**
	 * True when timeline1 is earlier; a null or non-numeric value throws NumberFormatException and
	 * gives false.
	 */
	private static boolean checkTime(String timeline1, String timeline2){
		try {
			if (Long.parseLong(timeline1) - Long.parseLong(timeline2) < 0) {
				return true;
			} else {
				return false;
			}
			
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return false;
	}
	
}
