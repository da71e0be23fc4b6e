/*
 * Shared string keys that GSHttp uses as request parameter names and GSInfo uses as JSON field
 * names for role records, so the writer and the reader of a record agree on every key.
 */
package com.elvano.gserversdk.constant;

public class Constant {
    public final static String NAME = "gserversdk_role";
    public final static String FLAG="flag";
    public final static String TIME_LINE="timeline";
    public final static String ROLE = "roles";
    public final static String USER_ID = "user_id";
    public final static String GAME_ID="game_id";
    public final static String VERSION="version";
    public final static String DEVICE_ID="device_id";
    public final static String SERVER_ID="server_id";
    public final static String ROLE_ID="role_id";
    public final static String ROLE_NAME="role_name";
    public final static String GRADE="grade";
    public final static String OP_ID="op_id";
    public final static String EXTEND="extend";
}
