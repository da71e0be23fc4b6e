/*
 * Runs SDK startup. A POST request fetches the remote configuration, which is applied and then
 * cached in preferences. If the request fails or the response is not successful, the last cached
 * copy is used, or failing that a bundled asset file. Only a successful request also copies rows
 * from the old Account table into Accounts and then drops the old table. Both outcomes set the
 * inited flag before calling onCompleted, so isInited already reads true when the caller is
 * notified.
 */
package com.elvano.sdk.platform.module.init;

import android.content.Context;
import android.text.TextUtils;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.exception.DbException;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.platform.callback.InitCallback;
import com.elvano.sdk.platform.callback.ProgressRequestCallback;
import com.elvano.sdk.platform.common.util.PreferenceTools;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.util.YZHttp;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.constant.Constants;
import com.elvano.sdk.platform.module.base.Account;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.response.ConfigResponse;

import java.io.InputStream;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public final class InitManager {

    private InitManager() {}

    private static InitManager sInitManager = null;

    /**
     * Creates the single instance on first use; synchronized so two threads calling at once cannot
     * each build one.
     */
    public static synchronized InitManager getInstance() {
        if (sInitManager == null) {
            sInitManager = new InitManager();
        }
        return sInitManager;
    }

    private Context mContext;

    /**
     * The context is kept for later lookups through getContext; the config request runs
     * asynchronously and reports back through initCallback.
     */
    public void init(Context context, final InitCallback initCallback) {
        mContext = context;
        getConfig(context, initCallback);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Set to true in both response branches and never reset, so a second init call leaves it true
     * while that new request is still pending.
     */
    private boolean isInited;

    private void getConfig(final Context context, final InitCallback initCallback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("version", "v4");
        Tools.completeRequest(params);
        new YZHttp().send(HttpRequest.HttpMethod.POST, "https://sdk.example/V4s/config", params,
                new ProgressRequestCallback<ConfigResponse>(context) {
                    @Override
                    public void onSuccess(ConfigResponse response) {
                        super.onSuccess(response);
                        loadConfig(response);

                        // Account migration runs only on this success path; onFailure skips it, so
                        // the old table waits for a later successful init.
                        initAccount(context);

                        isInited = true;
                        initCallback.onCompleted();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        // Passing null forces loadConfig into its fallback branch: the cached
                        // preference value first, then the asset.
                        loadConfig(null);

                        isInited = true;
                        initCallback.onCompleted();
                    }

                    // Reads the whole asset "yz_default_config" as UTF-8 text in a buffer sized by
                    // available(); any exception is printed and the empty result is returned.
                    private String getFromAsset() {
                        String result = "";
                        try {
                            InputStream in = context.getResources().getAssets().open("yz_default_config");
                            int length = in.available();
                            byte[] buffer = new byte[length];
                            in.read(buffer);
                            result = EncodingUtils.getString(buffer, "UTF-8");
                            in.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return result;
                    }

                    // Chooses the config source (the remote response if successful, otherwise a
                    // fallback), then writes it back under "yzsdk_config" so a later failed init
                    // can reuse it.
                    private void loadConfig(ConfigResponse response) {
                        // 网络失败或者配置无效
                        if (response == null || !response.isSuccess()) {
                            // 先本地拿，如果有就是用上次的配置
                            String config = PreferenceTools.getString(context, "yzsdk_config");
                            if (TextUtils.isEmpty(config)) {
                                // 再在asset里拿，要有也是取这些配置
                                config = getFromAsset();
                            }

                            // The parsed fallback replaces the failed response, so the save below
                            // stores it again under the same key.
                            response = JsonUtils.parseObject(config, ConfigResponse.class);

                        }

                        // 保存配置
                        PreferenceTools.saveString(context, "yzsdk_config", JsonUtils.toJSONString(response));
                        // 解析配置
                        if (response != null && response.isSuccess()) {
                            // Only a successful config, remote or fallback, reaches SdkConfig;
                            // otherwise whatever SdkConfig held before is left unchanged.
                            SdkConfig.getInstance().parse(response);
                        }
                    }
                });
    }

    /**
     * account表转移 并删除
     */
    private void initAccount(Context context) {
        // Migration runs only when the old table has rows and Accounts has none (count < 1), so a
        // later init after a copy does nothing. If the count query throws, count stays 0 and the
        // copy still proceeds. If the find throws, the list stays null and nothing happens.
        DbUtils dbUtils = DbUtils.create(context.getApplicationContext(), "yzsdk.db");
        List<Account> list = null;
        long count = 0;
        try {
            list = dbUtils.findAll(Selector.from(Account.class).orderBy("login_time", true));
            count = dbUtils.count(Selector.from(Accounts.class));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (list != null && list.size() > 0 && count < 1) {
            for (int i = 0; i < list.size(); i++) {
                Account account = list.get(i);
                // The first row has the latest login_time, because the list is sorted descending.
                // It takes over the session values from preferences, with sequence raised by 1
                // (stored 4 becomes 5). These values are then removed from preferences, so later
                // rows get none of them.
                if (i == 0) {
                    account.setSessionId(PreferenceTools.getString(context, "sessionId"));
                    account.setSessionKey(PreferenceTools.getString(context, "sessionKey"));
                    account.setSequence(PreferenceTools.getInt(context, "sequence") + 1);
                    account.setToken(PreferenceTools.getString(context, "token"));
                    // Only these session values are removed; the cached yzsdk_config saved earlier
                    // during this init stays.
                    context.getSharedPreferences(Constants.PREFERENCE_NORMAL, Context.MODE_PRIVATE).edit()
                            .remove("sessionId").remove("sessionKey").remove("sequence").remove("token").commit();
                }

                // 单个表保存SQL 没有事物
                Accounts accounts = new Accounts();
                accounts.setGuest(account.isGuest());
                accounts.setUsername(account.getUsername());
                accounts.setPassword(account.getPassword());
                accounts.setUuid(account.getUuid());
                accounts.setLoginTime(account.getLoginTime());
                accounts.setType(account.isGuest() ? 6 : 2);// 兼容游客（6 访客  2 用户）
                accounts.setSessionId(account.getSessionId());
                accounts.setSessionKey(account.getSessionKey());
                accounts.setToken(account.getToken());
                accounts.setSequence(account.getSequence());
                try {
                    // Each row is written separately; a failed write is printed and the loop moves
                    // on to the next row.
                    dbUtils.saveOrUpdate(accounts);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            try {
                // The old table is dropped after the loop even if some rows failed to save, so
                // those rows are not copied on a later run.
                dbUtils.dropTable(Account.class);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True once the config request has finished either way, not only after success.
     */
    public boolean isInited() {
        return isInited;
    }
}
