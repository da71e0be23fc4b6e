/*
 * Holds one order as parsed from the charge page. The JSONField names map order_id and return_url
 * to camelCase fields, while money and goods keep their own names.
 */
package com.elvano.sdk.platform.module.pay;

import com.elvano.android.framework.json.annotation.JSONField;

/**
 * 充值页传给 yzsdk.alipay 的订单：{"order_id","money","goods","return_url"}，
 * return_url 为支付完成后网页要打开的地址。
 */
public class PayParams {

    @JSONField(name = "order_id")
    private String orderId;
    /**
     * The amount stays the string the page sent, with no parsing or range check.
     */
    private String money;
    private String goods;
    @JSONField(name = "return_url")
    private String returnUrl;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }
}
