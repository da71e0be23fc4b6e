/*
 * Passes the pay result to the game, with an earlier call once an order id exists.
 */
package com.mellerel.framework.callbacklistener;

/**
 * 支付回调：下单成功与支付结果
 */
public interface IPayCallBack {
	void OnGetOrderIdSuccess(int code, String msg, String orderId);

	void OnFinished(int code, String msg);
}
