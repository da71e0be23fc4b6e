/*
 * Keeps roles in sync between the GSPreference cache and the server through GSHttp, as a lazily
 * created singleton. Each upload sends the version stored for the user; on a SUCCESS status the
 * response version is saved with roles marked not pending, and on any other status or a network
 * error roles are saved marked pending so later uploads re-send them. The userId field is the only
 * state kept between calls: it remembers the last user given to updateRole so that a change of
 * account can be detected.
 */
package com.elvano.gserversdk.util;

import android.content.Context;

import com.elvano.gserversdk.GSErrorCode;
import com.elvano.gserversdk.GSRolesCallBack;
import com.elvano.gserversdk.RoleInfo;
import com.elvano.gserversdk.http.GSHttp;
import com.elvano.gserversdk.http.GSInfo;
import com.elvano.gserversdk.http.GSResponse;

import java.util.List;

public class HandlerUtils {
	
	private static HandlerUtils instance = null;
	/**
	 * Ten minutes in seconds, the unit of TimeUtils.getTime().
	 */
	private final int TAKT_TIME = 10 * 60;
	private String userId = null;
	
	private HandlerUtils(){
	}
	
	
	public static synchronized HandlerUtils getInstance(){
		if(instance == null){
			instance = new HandlerUtils();
		}
		return instance;
	}
	
	/**
	 * Returns null rather than an empty list when nothing is cached; otherwise all roles, newest
	 * timeline first.
	 */
	public List<RoleInfo> getLocalRoles(final Context context, String userId){
		List<GSInfo> list = GSPreference.getRoles(context, userId, true);
		if (null == list || 0 == list.size()) {
			return null;
		}
		
		return TimeUtils.sort(list);
	}

	public void getRemoteRoles(final Context context, String gameId, final String userId, final GSRolesCallBack callback){
		LogUtils.e("listRoles");
		// Sending the stored version lets the server answer SUCCESS_NO when the cache is already
		// current.
		long version = GSPreference.getVersion(context, userId);
		GSHttp.list(gameId, userId, version, new GSHttp.GSCallBack() {
			
			@Override
			public void onSuccess(GSResponse response) {
				//接口返回的信息
				if (GSErrorCode.SUCCESS == response.getStatus()) {//成功
					LogUtils.e("拉取成功");
					// The caller is answered before the cache is written; sort reorders the
					// response list in place, so the roles are saved in that order, merged over
					// the cached ones, and all marked not pending.
					callback.onSuccess(TimeUtils.sort(response.getRoles()));
					GSPreference.setRoles(context, userId, response.getVersion(), response.getRoles(), false);
				}else if (GSErrorCode.SUCCESS_NO == response.getStatus()) {//本地最新
					LogUtils.e("拉取失败，本地最新：" + response.getStatus() + "=" + response.getMsg());
					callback.onSuccess(TimeUtils.sort(GSPreference.getRoles(context, userId, true)));
				}else {//其他状态
					// Any other status still succeeds from the cache when it holds roles; only an
					// empty cache reaches onFailure.
					if (GSPreference.checkRoles(context, userId)) {//有缓存
						LogUtils.e("拉取失败但有缓存：" + response.getStatus() + "=" + response.getMsg());
						callback.onSuccess(TimeUtils.sort(GSPreference.getRoles(context, userId, true)));
					} else {//无缓存
						LogUtils.e("拉取失败：" + response.getStatus() + "=" + response.getMsg());
						// REQUEST_FAILURE means the server refused and there is no cache;
						// NETWORK_ERROR below means the request failed and there is no cache.
						callback.onFailure(GSErrorCode.REQUEST_FAILURE, response.getMsg());
					}
				}
			}
			
			@Override
			public void onFailure(Exception e, String msg) {
				if (GSPreference.checkRoles(context, userId)) {//失败有缓存
					LogUtils.e("联网失败但有缓存：" + msg);
					callback.onSuccess(TimeUtils.sort(GSPreference.getRoles(context, userId, true)));
				} else {
					LogUtils.e("联网失败：" + msg);
					callback.onFailure(GSErrorCode.NETWORK_ERROR, "network failed");
				}
			}
		});
	}
	
	public void createRole(final Context context, String gameId, final String userId, final GSInfo role){
		LogUtils.e("result", "createRole");
		
		long version = GSPreference.getVersion(context, userId);
		GSHttp.update(gameId, userId, version, OtherUtils.roToJson(role, "device_id", OtherUtils.getDeviceID(context)), new GSHttp.GSCallBack() {
			
			@Override
			public void onSuccess(GSResponse response) {
				// The current time in seconds is set only once a reply arrives, after the request
				// body was built; both outcomes then store this stamped role.
				role.setTimeline(TimeUtils.getTime() + "");
				if (GSErrorCode.SUCCESS == response.getStatus()) {//上传成功
					LogUtils.e("上传成功："+response.getVersion() + "," + response.getStatus() + "," + response.getMsg());
					
					List<GSInfo> remoteList = response.getRoles();
					if (remoteList == null || 0 == remoteList.size()) {
						boolean value = GSPreference.setRoleExt(context, userId, response.getVersion(), role, false);
						LogUtils.e("保存=" + value);
					}else {
						// Any server entry with the same server and role id is replaced by this
						// role, and the server list then overwrites the cache, so cached roles the
						// server did not return are dropped.
						List<GSInfo> newList = GSPreference.compareNewest(remoteList, role);
						boolean value = GSPreference.setRolesExt(context, userId, response.getVersion(), newList, false);
						LogUtils.e("拉取保存=" + value);
					}
				}else {//上传失败
					LogUtils.e("上传失败：" + response.getStatus() + "=" + response.getMsg());
					boolean value = GSPreference.setRoleExt(context, userId, role, true);
					LogUtils.e("保存="+value);
				}
			}
			
			@Override
			public void onFailure(Exception e, String msg) {
				role.setTimeline(TimeUtils.getTime() + "");
				LogUtils.e("上传联网失败：" + msg);
				boolean value = GSPreference.setRoleExt(context, userId, role, true);
				LogUtils.e("保存="+value);
			}
		});
		return;
	}
	
	public void updateRole(final Context context, String gameId, final String userId, final GSInfo role){
		LogUtils.e("result", "updateRole");
		// On an account change the previous user's pending roles are re-uploaded under that id,
		// and the new user's pending roles plus this role under the new id, with no throttle. On
		// the first call after the singleton is created userId is null, so this branch does not
		// run.
		if(this.userId != null && !this.userId.equals(userId)){//用户登录为不同的账号
			final String oldId = this.userId;
			this.userId = userId;
			List<GSInfo> oldList = GSPreference.getRoles(context, oldId, false);//获取本地旧账号角色
			
			changeUserId(context, gameId, oldId, oldList);//修改账号，角色重新关联
			
			List<GSInfo> newList = GSPreference.getRoles(context, userId, false);//获取新账号角色
			newList.add(role);
			changeUserId(context, gameId, userId, newList);
			return;
		}
		
		this.userId = userId;
		// Within TAKT_TIME of the stored timeline the role is only cached as pending. Example:
		// stored 1000, now 1300 gives 300 < 600, so no upload.
		if((TimeUtils.getTime() - GSPreference.getTimeline(context)) < TAKT_TIME){
			GSPreference.setRole(context, userId, role, true);
			LogUtils.e("暂时不执行上传");
			return;
		}
		
		// Only pending roles are re-sent, with this role merged over any pending copy of it.
		List<GSInfo> oldList = GSPreference.getRoles(context, userId, false);
		final List<GSInfo> list = GSPreference.compareNewest(oldList, role);
		
		long version = GSPreference.getVersion(context, userId);
		GSHttp.update(gameId, userId, version, list, new GSHttp.GSCallBack() {
			
			@Override
			public void onSuccess(GSResponse response) {
				if (GSErrorCode.SUCCESS == response.getStatus()) {//上传成功
					LogUtils.e("上传成功：" + response.getVersion() + "," + response.getStatus() + "," + response.getMsg());
					
					List<GSInfo> remoteList = response.getRoles();
					if (remoteList == null || 0 == remoteList.size()) {
						// An empty server list means the uploaded roles are merged into all cached
						// roles, every one marked not pending.
						boolean value = GSPreference.setRoles(context, userId, response.getVersion(), list, false);
						LogUtils.e("保存=" + value);
					}else {
						// Otherwise server entries matching an uploaded role are dropped in favour
						// of the uploaded copy, which takes the server's timeline, and the result
						// overwrites the cache.
						List<GSInfo> newList = GSPreference.compareNewest(remoteList, list);
						boolean value = GSPreference.setRolesExt(context, userId, response.getVersion(), newList, false);
						LogUtils.e("保存=" + value);
					}
				}else {//上传失败
					// Because setRoles writes every stored role with the given flag, this marks
					// the whole cached list pending, not just this role.
					GSPreference.setRole(context, userId, role, true);
				}
			}
			
			@Override
			public void onFailure(Exception e, String msg) {
				GSPreference.setRole(context, userId, role, true);
			}
		});
	}
	
	/**
	 * Uploads a user's list and caches the outcome as updateRole does, storing the whole list as
	 * pending when the upload does not succeed.
	 */
	private void changeUserId(final Context context, String gameId, final String userId, final List<GSInfo> list){
		long version = GSPreference.getVersion(context, userId);
		GSHttp.update(gameId, userId, version, list, new GSHttp.GSCallBack() {

			@Override
			public void onSuccess(GSResponse response) {
				if (GSErrorCode.SUCCESS == response.getStatus()) {//上传成功
					LogUtils.e("上传成功：" + response.getVersion() + "," + response.getStatus() + "," + response.getMsg());
					
					List<GSInfo> remoteList = response.getRoles();
					if (remoteList == null || 0 == remoteList.size()) {
						boolean value = GSPreference.setRoles(context, userId, response.getVersion(), list, false);
						LogUtils.e("保存=" + value);
					}else {
						List<GSInfo> newList = GSPreference.compareNewest(remoteList, list);
						boolean value = GSPreference.setRolesExt(context, userId, response.getVersion(), newList, false);
						LogUtils.e("保存=" + value);
					}
				}else {//上传失败
					GSPreference.setRoles(context, userId, list, true);
				}
			}
			
			@Override
			public void onFailure(Exception error, String msg) {
				GSPreference.setRoles(context, userId, list, true);
			}
		});
	}
}
