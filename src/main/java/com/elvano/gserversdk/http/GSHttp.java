/*
 * Sends the two role requests to the server and forwards each outcome to a GSCallBack. list issues
 * a GET whose query carries the user, game and version. update POSTs the role array as Base64
 * text, together with a timestamp and an MD5 signature. Both send through SyncHttpUtils, log its
 * success or failure, call the superclass handler and then relay the result.
 */
package com.elvano.gserversdk.http;

import com.elvano.android.framework.SyncHttpUtils;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.gserversdk.constant.Constant;
import com.elvano.gserversdk.constant.H;
import com.elvano.gserversdk.util.LogUtils;
import com.elvano.gserversdk.util.OtherUtils;
import com.elvano.gserversdk.util.TimeUtils;

import java.util.List;

import org.json.JSONArray;

public class GSHttp {
    public static void list(String gameId, String userId, Long version, final GSCallBack callback) {
        // Values are joined into the query as they are; a null version is sent as the text "null".
        StringBuffer buffer = new StringBuffer(H.ROLE_LIST + "?");
        buffer.append(Constant.USER_ID + "=" + userId);
        buffer.append("&" + Constant.GAME_ID + "=" + gameId);
        buffer.append("&" + Constant.VERSION + "=" + version);
        LogUtils.e("url=" + buffer.toString());
        RequestParams params = new RequestParams();
        // Asks the server for a gzip-compressed reply.
        params.addHeader("Accept-Encoding", "gzip");
        // Each handler calls super first and then relays to the caller's callback, so callback
        // must not be null or the relay throws.
        new SyncHttpUtils().send(HttpRequest.HttpMethod.GET, buffer.toString(), params, new RequestCallBack<GSResponse>() {
            @Override
            public void onSuccess(GSResponse t) {
                LogUtils.e("list:回调success");
                super.onSuccess(t);
                callback.onSuccess(t);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("list:回调failure");
                super.onFailure(error, msg);
                callback.onFailure(error, msg);
            }
        });
    }

    /**
     * Overload that turns the roles into a JSONArray with OtherUtils.rosToJson before sending.
     */
    public static void update(String gameId, String userId ,long version,List<GSInfo> gsinfos,GSCallBack callback) {
        update(gameId, userId, version, OtherUtils.rosToJson(gsinfos), callback);
    }
    
    public static void update(String gameId, String userId ,long version,JSONArray objs,final GSCallBack callback) {
        // The time is read once, so the body field and the signature use the same value.
        long timeline=TimeUtils.getTime();
        RequestParams params =new RequestParams();
        params.addBodyParameter(Constant.USER_ID, userId);
        params.addBodyParameter(Constant.GAME_ID, gameId+"");
        // The role array travels in the data field as the Base64 of its JSON text.
        params.addBodyParameter("data", OtherUtils.base64(objs.toString()));
        params.addBodyParameter(Constant.TIME_LINE, timeline+"");
        params.addBodyParameter(Constant.VERSION, version+"");
        // The signature covers userId, gameId, timeline and version, but not data.
        params.addBodyParameter("sign", OtherUtils.MD5(userId, gameId, timeline,version));
        // This URL is built only for the log line below; the request itself posts params to
        // H.ROLE_UPDATE.
        String url=H.ROLE_UPDATE + "?" +
                Constant.USER_ID + "=" + userId +
                "&"+Constant.GAME_ID + "=" + gameId +
                "&data=" + OtherUtils.base64(objs.toString()) +
                "&"+Constant.VERSION + "=" + version+
                "&"+Constant.TIME_LINE + "=" + timeline +
                "&sign=" + OtherUtils.MD5(userId, gameId, timeline, version);
        LogUtils.e("url="+url);
        new SyncHttpUtils().send(HttpRequest.HttpMethod.POST, H.ROLE_UPDATE, params, new RequestCallBack<GSResponse>() {
            @Override
            public void onSuccess(GSResponse t) {
                LogUtils.e("update:回调success");
                super.onSuccess(t);
                callback.onSuccess(t);
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("list:回调success");
                super.onFailure(error, msg);
                callback.onFailure(error, msg); 
            }
        });
    }
    
    /**
     * Outcome of a role request; onFailure receives the HTTP layer's HttpException typed as a
     * plain Exception.
     */
    public interface GSCallBack{
        void onSuccess(GSResponse response);
        void onFailure(Exception error,String msg);
    }
}
