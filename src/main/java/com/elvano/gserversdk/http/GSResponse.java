package com.elvano.gserversdk.http;

import java.util.List;

/**
 * Answer of the role server: status 1 with the roles and their version, 2 when the client's
 * version is current, anything else refused (msg says why).
 */
public class GSResponse {
    /**
     * An answer without a status leaves it at 0, which is neither 1 nor 2. roles stays null when
     * absent.
     */
    private int status;
    private String msg;
    private long version;
    private List<GSInfo> roles;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public long getVersion() {
        return version;
    }

    public List<GSInfo> getRoles() {
        return roles;
    }
}
