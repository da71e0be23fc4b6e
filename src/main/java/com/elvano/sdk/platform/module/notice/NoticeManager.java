/*
 * Fetches notice articles from a remote list API and tracks whether a newer notice exists for the
 * current account. initValue reads the site id, logo path and name from the SDK's notice config.
 * initNewConfig then requests the single newest article and compares its id with the id last
 * stored for the account to set the new flag, which saveCache clears. requestList serves the
 * notice screen with pages of LIMIT articles, and showNotice opens that screen through
 * SdkActivity. Both requests build the same query and append its MD5 as the sign parameter.
 */
package com.elvano.sdk.platform.module.notice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.log.LogCollector;
import com.elvano.sdk.log.LogInfo;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.common.util.PreferenceTools;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.YZHttp;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.response.AnnounResponse;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.base.response.Notice;
import com.elvano.sdk.platform.module.notice.layout.RefreshLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeManager {

    /**
     * Channel id sent as cid in every list request.
     */
    private static final String CID = "sdk_notice";

    /**
     * Page size used by requestList.
     */
    public static final int LIMIT = 10;

    private static String siteId;
    private static String logoPath;
    private static String logoName;

    /**
     * Id of the newest article seen by initNewConfig; it is 0 until a response arrives, and
     * saveCache skips storing 0.
     */
    private static int newestId;
    private static NoticeManager mInstance;

    private boolean isNew = false;
    private boolean isInit = false;

    public static final synchronized NoticeManager getInstance() {
        if (mInstance == null) {
            mInstance = new NoticeManager();
        }
        return mInstance;
    }

    public void showNotice(Context context) {

        Intent intent = new Intent(context, SdkActivity.class);
        // SdkActivity gets the model class name as a string extra and shows the notice screen in
        // portrait, not as a dialog.
        intent.putExtra("model", "com.elvano.sdk.platform.module.notice.NoticeModel");
        intent.putExtra("theme_dialog", false);
        intent.putExtra("portrait", true);
        // Needed because the context passed in may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private boolean initValue() {

        // Returns false only when no notice config exists. isInit becomes true only after all
        // three keys are read, so a malformed value leaves it false while the method still returns
        // true.
        boolean result = true;

        InitConfig config = SdkConfig.getInstance().getNoticeConfig();
        if (null == config) {
            result = false;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(config.getValue());
                siteId = jsonObject.getString("site_id");
                logoPath = jsonObject.getString("url");
                logoName = jsonObject.getString("name");
                isInit = true;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public boolean isInit() {
        return isInit;
    }

    public void saveCache(Context context) {
        Accounts account = SdkConfig.getInstance().getAccount();
        if (account != null) {
            isNew = false;
            if (newestId != 0) {
                // Stored under the account uuid, so each account keeps its own last-read id.
                PreferenceTools.saveInt(context, account.getUuid(), newestId, true);
            }
        }

    }

    public int getCache(Context context) {
        int id;
        Accounts account = SdkConfig.getInstance().getAccount();
        if (account == null) {
            id = 0;
        } else {
            // Read under the same uuid key that saveCache writes; with no logged-in account the
            // result is 0.
            id = PreferenceTools.getInt(context, account.getUuid(), true);
        }
        return id;
    }

    public void initNewConfig(Context context) {

        if (initValue()) {

            StringBuffer buffer = new StringBuffer();

            buffer.append("?cid=" + CID);
            // Only the newest article is needed to tell whether something is new.
            buffer.append("&limit=1");
            buffer.append("&offset=" + 0);
            buffer.append("&site_id=" + siteId);

            // The signature covers the query as built so far, without the sign itself, so every
            // other parameter must be appended before this line.
            String md5 = CryptUtils.getMD5(buffer.toString());

            buffer.append("&sign=" + md5);
            Log.e("result", "url=" + "https://sdk.notice.example/api/article/list" + buffer.toString());
            YZHttp http = new YZHttp();
            http.send(HttpRequest.HttpMethod.GET, "https://sdk.notice.example/api/article/list" + buffer.toString(),
                    new RequestCallBack<AnnounResponse>() {

                        @Override
                        public void onSuccess(AnnounResponse data) {
                            super.onSuccess(data);
                            if (data.getStatus() == 200 && data.getDatas().size() >= 1) {
                                newestId = data.getDatas().get(0).getId();
                                // Any difference from the stored id counts as new; for example, a
                                // fetched id of 42 against a stored 40 raises the flag.
                                if (newestId != getCache(context)) {

                                    // The flag is raised only while an account is logged in,
                                    // matching saveCache, which clears it only for an account.
                                    if (SdkConfig.getInstance().getAccount() != null) {
                                        isNew = true;
                                        LogCollector.save(LogInfo.internalNormal("YZSDK_ReceiveNotice "));

                                    }

                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String msg) {
                            super.onFailure(e, msg);
                        }
                    });
        }
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public String getLogoName() {
        return logoName;
    }

    public void requestList(final Context context, int id, final int type, final NoticeModel.onRequestListCallback callback) {

        // siteId is set only by initValue, so lists cannot load before initNewConfig has run. The
        // callback still gets a null list so the screen leaves its loading state.
        if (TextUtils.isEmpty(siteId)) {
            ToastUtils.show(context, "公告未初始化");
            callback.onSuccess(null);
        } else {

            StringBuffer buffer = new StringBuffer();

            buffer.append("?cid=" + CID);
            buffer.append("&limit=" + LIMIT);
            // A refresh always starts at offset 0; a pull-up uses the passed id as the offset.
            if (RefreshLayout.TYPE_REFRESH == type) {
                buffer.append("&offset=" + 0);
            } else {
                buffer.append("&offset=" + id);
            }
            buffer.append("&site_id=" + siteId);

            String md5 = CryptUtils.getMD5(buffer.toString());

            buffer.append("&sign=" + md5);

            Log.e("result", "url=" + "https://sdk.notice.example/api/article/list" + buffer.toString());

            YZHttp http = new YZHttp();
            http.send(HttpRequest.HttpMethod.GET, "https://sdk.notice.example/api/article/list" + buffer.toString(),
                    new RequestCallBack<AnnounResponse>() {

                        @Override
                        public void onSuccess(AnnounResponse data) {
                            super.onSuccess(data);
                            if (data.getStatus() != 200) {
                                callback.onFailed(null, "获取数据失败");
                            } else {

                                List<Notice> list = data.getDatas();
                                if (RefreshLayout.TYPE_REFRESH == type) {
                                    // On a refresh, id is the caller's current top id, which lets
                                    // clearRepeat tell whether anything newer arrived.
                                    callback.onSuccess(clearRepeat(context, list, id));
                                } else {
                                    callback.onSuccess(list);
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String msg) {
                            super.onFailure(e, msg);
                            callback.onFailed(e, msg);
                        }
                    });
        }
    }

    private List<Notice> clearRepeat(Context context, List<Notice> list, int id) {
        // If the first returned id is not above id, nothing is newer; for example, a first id of
        // 15 with id 15 shows a toast and yields a null list. With id 0 any positive first id
        // passes.
        if (null != list && 0 != list.size() && list.get(0).getId() <= id) {
            ToastUtils.show(context, "已经是最新消息啦！");
            list = null;
        }
        return list;
    }

}
