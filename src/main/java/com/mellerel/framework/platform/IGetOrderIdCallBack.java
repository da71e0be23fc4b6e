package com.mellerel.framework.platform;

/**
 * 下单结果：code 为 1 时 orderId 是服务器生成的订单号
 */
public interface IGetOrderIdCallBack {
    /**
     * When the request fails, code is -1 and orderId is null.
     */
    void callBack(int code, String msg, String orderId);
}
