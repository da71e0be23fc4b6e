/*
 * Callback that receives either the list of role records or a failure code with a message.
 */
package com.elvano.gserversdk;

import java.util.List;

public interface GSRolesCallBack {

    public void onSuccess(List<RoleInfo> infos);

    public void onFailure(int code, String msg);
}
