/*
 * Builds the charge page URL from the pay config, the account parameters and the order fields,
 * then loads it through UiManager. The alipay method only reports a failure back to its listener.
 */
package com.elvano.sdk.platform.module.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.elvano.android.framework.http.RequestParams;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.UiManager;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;
import com.elvano.sdk.platform.module.toolbar.ToolBarItemClickListener;

/**
 * 支付：在 SDK 的网页界面打开配置的充值页（gameChargeUrl）。
 */
public final class PayManager {

    private PayManager() {
    }

    /**
     * 充值页地址带上与客服页相同的签名账号参数，再加订单参数 money、goods、order_id、extras。
     */
    public static void pay(Context context, String money, String goods, String orderId, String extras) {
        InitConfig config = SdkConfig.getInstance().getPayConfig();
        // When there is no config or its URL is empty, a toast is shown and nothing is loaded.
        if (config == null || TextUtils.isEmpty(config.getValue())) {
            ToastUtils.show(context, "暂未开放充值");
            return;
        }
        String url = config.getValue();
        String flag = url.contains("?") ? "&" : "?";
        String accountParams = ToolBarItemClickListener.getParams(context, flag);
        RequestParams order = new RequestParams();
        order.addBodyParameter("money", money);
        order.addBodyParameter("goods", goods);
        order.addBodyParameter("order_id", orderId);
        order.addBodyParameter("extras", extras);
        // If getParams returned nothing, the order query starts with flag. Otherwise the order
        // parameters follow the account part with "&".
        url = url + accountParams + order.toString(TextUtils.isEmpty(accountParams) ? flag : "&");
        UiManager.getInstance().loadWeb(context, url);
    }

    /**
     * 充值页通过 yzsdk.alipay 发起支付宝支付。本机没有支付宝客户端，支付不会完成：在主线程回调失败。
     */
    public static void alipay(Activity activity, PayParams params,
                              final OnRequestListener<String> listener) {
        // The listener is always called on the UI thread with code -1, whatever thread alipay is
        // called from.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(-1, "未找到支付宝客户端，支付未完成");
            }
        });
    }
}
