/*
 * Integer result codes for role requests: the two success codes are positive, and the four failure
 * codes count down from a private base, giving -601 to -604.
 */
package com.elvano.gserversdk;

public class GSErrorCode {
    /** 成功,有数据返回 */
    public final static int SUCCESS = 1;
    /** 请求成功,没数据 */
    public final static int SUCCESS_NO = 2;
    private final static int BASE = -600;
    public final static int NETWORK_ERROR = BASE - 1;
    public final static int REQUEST_FAILURE = BASE - 2;
    /** 本地的没数据 */
    public final static int LOCAL_NONE = BASE - 3;
    public final static int PARAMS_FAILURE = BASE - 4;
}
