/*
 * Builds one statistics record. A static factory fixes the type, setters fill the optional fields,
 * and toJson turns the record into the JSONObject that LogCollector uploads. The timestamp is
 * taken when the object is made, not when it is sent.
 */
package com.elvano.sdk.log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一条统计日志：类型、事件、时间、配置 id、区服/账号/角色、描述、详细内容与额外参数。
 * 类型与 MelleRelStatLog.StatType 的值相同。
 */
public class LogInfo {
    private final String type;
    /**
     * Milliseconds since the epoch, read once at construction.
     */
    private final long time = System.currentTimeMillis();
    private String event;
    private String configId;
    private String server;
    private String account;
    private String roleName;
    private String roleId;
    private String description;
    private String detail;
    /**
     * A LinkedHashMap keeps the extras in the order they were added; a repeated key overwrites its
     * earlier value.
     */
    private final Map<String, String> extras = new LinkedHashMap<String, String>();

    private LogInfo(String type, String event) {
        this.type = type;
        this.event = event;
    }

    public static LogInfo internalNormal(String event) {
        return new LogInfo("internalNormal", event);
    }

    /**
     * An error log starts with no event; callers may add one through setEvent.
     */
    public static LogInfo internalError() {
        return new LogInfo("internalError", null);
    }

    public static LogInfo internalDebug(String event) {
        return new LogInfo("internalDebug", event);
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /** 额外参数 */
    public void add(String key, String value) {
        extras.put(key, value);
    }

    /** 上传的 JSON 文本，没有值的字段不写 */
    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("time", time);
        // putOpt skips a null value, so an unset field is left out instead of written as JSON
        // null. type always comes from a factory, so it is never null.
        json.putOpt("event", event);
        json.putOpt("configId", configId);
        json.putOpt("server", server);
        json.putOpt("account", account);
        json.putOpt("roleName", roleName);
        json.putOpt("roleId", roleId);
        json.putOpt("description", description);
        json.putOpt("detail", detail);
        // extras is always present, written as {} when add was never called.
        json.put("extras", new JSONObject(extras));
        return json;
    }
}
