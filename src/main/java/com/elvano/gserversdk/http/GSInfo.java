/*
 * Role record in the form exchanged with the server, with string fields for server, role, name,
 * grade, op id, extend data and timeline. toJObj writes the fields, plus an optional extra key,
 * into a JSONObject. toGSInfo reads such an object back. toRoleInfo copies every field except
 * timeline into the public RoleInfo type.
 */
package com.elvano.gserversdk.http;

import android.text.TextUtils;

import com.elvano.android.framework.json.annotation.JSONField;
import com.elvano.gserversdk.RoleInfo;
import com.elvano.gserversdk.constant.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class GSInfo {
    /** 角色的serverId */
    @JSONField(name = Constant.SERVER_ID)
    private String serverId = null;
    /** 角色的roleId */
    @JSONField(name = Constant.ROLE_ID)
    private String roleId = null;
    /** 角色的roleName */
    @JSONField(name = Constant.ROLE_NAME)
    private String roleName = null;
    /** 角色的等级 */
    private String grade = null;
    /** 角色的op_id */
    @JSONField(name = Constant.OP_ID)
    private String opId = null;
    /** 扩展数据 */
    private String extend = null;
    /**
     * Set only through setTimeline or toGSInfo, and not carried over by toRoleInfo.
     */
    private String timeline = null;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getOpId() {
        return opId;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    /**
     * Same as toJObj(null, null); the empty key means no extra entry is added.
     */
    public JSONObject toJObj() {
        return toJObj(null, null);
    }

    public String getTimeline() {
        return timeline;
    }

    public void setTimeline(String timeline) {
        this.timeline = timeline;
    }

    /**
     * A JSONException is caught and printed, so an object is always returned, holding whatever was
     * put before the failure.
     */
    public JSONObject toJObj(String defineKey, String defineValue) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(Constant.ROLE_ID, roleId);
            obj.put(Constant.ROLE_NAME, roleName);
            obj.put(Constant.GRADE, grade);
            obj.put(Constant.SERVER_ID, serverId);
            obj.put(Constant.OP_ID, opId);
            obj.put(Constant.EXTEND, extend);
            obj.put(Constant.TIME_LINE, timeline);
            // The extra key is written last, so a key equal to a field name overrides it; for
            // example defineKey "grade" replaces the grade value with defineValue.
            if(!TextUtils.isEmpty(defineKey)){
                obj.put(defineKey, defineValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * A missing role id aborts the rest silently; any other missing key (toJObj omits null
     * fields) leaves that field null.
     */
    public static GSInfo toGSInfo(JSONObject obj) {
        // obj must not be null; getString also accepts a numeric role_id and returns its text, so
        // 42 becomes "42".
        GSInfo role = new GSInfo();
        try {
            role.setRoleId(obj.getString(Constant.ROLE_ID));
            // A null fallback keeps an absent key as null instead of turning it into an empty
            // string.
            role.setRoleName(obj.optString(Constant.ROLE_NAME, null));
            role.setGrade(obj.optString(Constant.GRADE, null));
            role.setServerId(obj.optString(Constant.SERVER_ID, null));
            role.setExtend(obj.optString(Constant.EXTEND, null));
            role.setTimeline(obj.optString(Constant.TIME_LINE, null));
            role.setOpId(obj.optString(Constant.OP_ID, null));
        } catch (JSONException e) {
        }
        return role;
    }

    /**
     * Copies six fields into a new RoleInfo; timeline stays only on GSInfo.
     */
    public RoleInfo toRoleInfo() {
        RoleInfo info = new RoleInfo();
        info.setServerId(serverId);
        info.setRoleId(roleId);
        info.setRoleName(roleName);
        info.setGrade(grade);
        info.setExtend(extend);
        info.setOpId(opId);
        return info;
    }
}
