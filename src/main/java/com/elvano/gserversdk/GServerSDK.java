/*
 * Entry point that checks the caller's arguments and then hands role work to HandlerUtils,
 * GSPreference and TimeUtils. Cache checks, local reads, enterGame and clear run on the caller's
 * thread. Remote fetch, create and update each start a new thread that calls HandlerUtils. Bad
 * arguments are handled differently per method: enterGame logs, getLocalRoles returns null,
 * getRemoteRoles reports PARAMS_FAILURE through the callback, and createRole and updateRole
 * silently do nothing.
 */
package com.elvano.gserversdk;

import android.content.Context;
import android.text.TextUtils;

import com.elvano.gserversdk.util.GSPreference;
import com.elvano.gserversdk.util.HandlerUtils;
import com.elvano.gserversdk.util.LogUtils;
import com.elvano.gserversdk.util.TimeUtils;

import java.util.List;

/**
 * 一区多服的玩法
 */
public class GServerSDK {
    /**
     * Created lazily by getInstance; the class keeps no other state.
     */
    private static GServerSDK instance = null;

    private GServerSDK() {
    }

    /** 获取单例 */
    public static synchronized GServerSDK getInstance() {
        // getInstance is synchronized, so concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new GServerSDK();
        }
        return instance;
    }

    /** 有无缓存 */
    public boolean hasCache(Context context, String userId) {
        return GSPreference.checkRoles(context, userId);
    }

    /**
     * 当有人玩这个游戏时,调用此函数
     * 
     * @param userId
     *            用户的唯一标识
     * @param serverId
     *            要登录的serverId
     */

    public void enterGame(Context context, String userId, String serverId, String roleId) {
        // All four values must be non-empty; otherwise nothing is recorded and only an error is
        // logged.
        if (context != null && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(serverId)&&!TextUtils.isEmpty(roleId)) {
            TimeUtils.setTime(context,userId,serverId,roleId);
        } else {
            LogUtils.e("参数有误"+userId+";"+serverId+";"+roleId);
        }
    }

    /**
     * 获取本地缓存中的roles对象
     */
    public List<RoleInfo> getLocalRoles(Context context, String userId) {
        // Returns null, not an empty list, when context or userId is missing, so callers must
        // handle null.
        if (context != null && !TextUtils.isEmpty(userId))
            return HandlerUtils.getInstance().getLocalRoles(context, userId);
        else
            return null;
    }

    /**
     * 获取玩家的所有存档
     * 
     * @param userId 用户的唯一id
     * @param callback 用户的回调函数
     */
    public void getRemoteRoles(final Context context,final String gameId,final String userId, final GSRolesCallBack callback) {
        // With no callback there is nowhere to report, so no request is made and only an error is
        // logged. Checks run in the order context, userId, gameId, and only the first failure is
        // reported.
        if (callback != null) {
            if(context==null){
                callback.onFailure(GSErrorCode.PARAMS_FAILURE, "context is null");
                return;
            }else if (TextUtils.isEmpty(userId)) {
                callback.onFailure(GSErrorCode.PARAMS_FAILURE, "userId is empty");
                return;
            }else if (TextUtils.isEmpty(gameId)) {
                callback.onFailure(GSErrorCode.PARAMS_FAILURE, "gameId is empty");
                return;
            }
            // The fetch runs on a new thread, so this method returns before the callback is
            // invoked; the callback is passed on to HandlerUtils.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HandlerUtils.getInstance().getRemoteRoles(context,gameId, userId, callback);
                }
            }).start();
        } else {
            LogUtils.e("CallBack is null");
        }
    }

    /**
     * 创建角色
     * 
     * @param userId
     *            用户的唯一id
     * @param role
     *            保存时的封装类
     */
    public void createRole( final Context context,final String gameId, final String userId,final RoleInfo role) {
        // Needs a role whose serverId and roleId are non-null; any failed check skips the call
        // with no log and no callback. The role is converted to GSInfo on the new thread, so it
        // should not be changed after this call.
        if (context != null && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(gameId)&&role!=null&&role.getServerId()!=null&&role.getRoleId()!=null)
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HandlerUtils.getInstance().createRole(context,gameId, userId, role.toGSInfo());
                }
            }).start();
    }

    /**
     * 更新角色信息
     * 
     * @param userId
     *            用户的id
     * @param role
     *            封装的角色
     */
    public void updateRole(final Context context, final String gameId, final String userId,final RoleInfo role) {
        // Same checks and threading as createRole, but sends the converted role to
        // HandlerUtils.updateRole.
        if (context != null && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(gameId)&&role!=null&&role.getServerId()!=null&&role.getRoleId()!=null)
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HandlerUtils.getInstance().updateRole(context, gameId, userId, role.toGSInfo());
                }
            }).start();
    }

    /** 清除所有 */
    public void clear(Context context) {
        // A null context is ignored; otherwise clearing is delegated to GSPreference.
        if (context != null)
            GSPreference.clear(context);
    }
}
