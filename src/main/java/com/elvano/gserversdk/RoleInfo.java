/*
 * Carries six role strings between the game and the role server, with plain getters and setters
 * that do no checks; toGSInfo copies them field by field into a new GSInfo.
 */
package com.elvano.gserversdk;

import com.elvano.gserversdk.http.GSInfo;

/**
 * A game role as the game gives it and gets it back (GSInfo without the timeline).
 */
public class RoleInfo {
    private String serverId;
    private String roleId;
    private String roleName;
    private String grade;
    private String opId;
    private String extend;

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
     * Builds a fresh GSInfo on each call and copies only these six fields. Later setter calls on
     * this RoleInfo do not reach the returned object, though both share the same string
     * references.
     */
    public GSInfo toGSInfo() {
        GSInfo info = new GSInfo();
        info.setServerId(serverId);
        info.setRoleId(roleId);
        info.setRoleName(roleName);
        info.setGrade(grade);
        info.setOpId(opId);
        info.setExtend(extend);
        return info;
    }
}
