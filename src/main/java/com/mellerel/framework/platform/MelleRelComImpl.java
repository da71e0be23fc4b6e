/*
 * Static helpers for the platform modules. generateTokenEx builds the login token locally from the
 * loaded config and the time, without any network call. loginVerify sends that token to the verify
 * endpoint. getOrderId posts the order fields to the order endpoint. Both network calls are
 * asynchronous through HttpUtils. Each maps the server's Result, or a transport failure as
 * NETWORK_ERROR (-1), onto its own callback interface.
 */
package com.mellerel.framework.platform;

import android.util.Base64;

import com.elvano.android.framework.HttpUtils;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;
import com.mellerel.framework.MelleRelPublicVariables;
import com.mellerel.framework.data.LoginSdk;
import com.mellerel.framework.data.PlatformConfig;
import com.mellerel.framework.data.SdkConfig;
import com.mellerel.framework.util.MelleRelLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 平台模块共用的聚合服务：登录 token、登录验证与下单。验证与下单的结果在主线程回调。
 */
public class MelleRelComImpl {
    private static final String sLogTag = MelleRelComImpl.class.getSimpleName();
    private static final String URL_VERIFY = "https://api.mellerel.example/verify";
    private static final String URL_ORDER = "https://api.mellerel.example/order";
    /** 网络错误或应答无法解析时回调的返回码 */
    private static final int NETWORK_ERROR = -1;

    /** verify 与 order 的应答：{"code":1 为成功,"msg","data":验证后的登录信息,"orderId"} */
    public static class Result {
        /**
         * 1 means success. Any other server value is passed to the callback unchanged, so callers
         * cannot tell it apart from NETWORK_ERROR except by its value.
         */
        public int code;
        public String msg;
        /**
         * Only loginVerify reads this, and only when code is 1.
         */
        public String data;
        /**
         * getOrderId forwards this whatever the code is, so on failure it can be null.
         */
        public String orderId;
    }

    /**
     * 登录 token：平台模块的登录信息 {"token","account","deviceId"} 加上登录模块的 sdkId、统计配置 id
     * 与时间（秒），Base64 编码。不访问网络。
     */
    public static String generateTokenEx(String loginJson) {
        try {
            // loginJson must be a JSON object. Any other text throws JSONException, and the method
            // returns an empty string.
            JSONObject token = new JSONObject(loginJson);
            // getSdkIdByName returns null when no entry has this jarname. JSONObject.put with a
            // null value leaves the key out, so the token then has no sdkId.
            token.put("sdkId", SdkConfig.getInstance().getSdkIdByName(
                    LoginSdk.getInstance().getData(MelleRelPublicVariables.JAR_NAME, "")));
            token.put("configId", PlatformConfig.getInstance().getData(MelleRelPublicVariables.OSDK_CONFIG_ID, ""));
            // Integer division truncates to whole seconds. For example, 5999 ms becomes 5.
            token.put("time", System.currentTimeMillis() / 1000);
            // NO_WRAP keeps the Base64 text on one line, with no newline characters in the token.
            return Base64.encodeToString(token.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (JSONException e) {
            MelleRelLog.e(sLogTag, "generateTokenEx: " + e);
            return "";
        }
    }

    /**
     * 到服务器验证 generateTokenEx 生成的 token 与账号 uid
     */
    public static void loginVerify(String uid, String loginParam, final IVerifyCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("token", loginParam);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, URL_VERIFY, params, new RequestCallBack<Result>() {
            @Override
            public void onSuccess(Result result) {
                // On success the callback gets the verified login data; on any other code it gets
                // the server's msg. Either way it gets the server's code as ret.
                callBack.callBack(result.code, result.code == 1 ? result.data : result.msg);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport errors become code -1, with the library's message as the result text.
                callBack.callBack(NETWORK_ERROR, msg);
            }
        });
    }

    /**
     * 向服务器下单，服务器生成订单号；支付结果由服务器通知游戏服务器
     */
    public static void getOrderId(int amount, String userId, String paymentSdkId, String serverId, int channelId,
                                  String deviceId, String productId, String productName, String roleId, String time,
                                  String customData, final IGetOrderIdCallBack callBack) {
        RequestParams params = new RequestParams();
        // Numeric fields are sent as decimal text. For example, amount 600 is sent as "600".
        params.addBodyParameter("amount", String.valueOf(amount));
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("paymentSdkId", paymentSdkId);
        params.addBodyParameter("serverId", serverId);
        params.addBodyParameter("channelId", String.valueOf(channelId));
        params.addBodyParameter("deviceId", deviceId);
        params.addBodyParameter("productId", productId);
        params.addBodyParameter("productName", productName);
        params.addBodyParameter("roleId", roleId);
        params.addBodyParameter("time", time);
        params.addBodyParameter("customData", customData);
        // configId comes from the loaded "platform" section and falls back to an empty value when
        // the key is absent.
        params.addBodyParameter("configId", PlatformConfig.getInstance().getData(MelleRelPublicVariables.OSDK_CONFIG_ID, ""));
        new HttpUtils().send(HttpRequest.HttpMethod.POST, URL_ORDER, params, new RequestCallBack<Result>() {
            @Override
            public void onSuccess(Result result) {
                callBack.callBack(result.code, result.msg, result.orderId);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure gives code -1 and no order id.
                callBack.callBack(NETWORK_ERROR, msg, null);
            }
        });
    }
}
