/*
 * Handles taps on the toolbar's list items. It first hides the view it was given, then acts on the
 * tapped entry. Without a stored account every tap starts login. Otherwise the matching
 * `InitConfig` decides among account switch, account upgrade, notices, or opening its value as a
 * web page. For the service entry, `getParams()` first appends the active account's session and
 * device details as signed query parameters.
 */
package com.elvano.sdk.platform.module.toolbar;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.exception.DbException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.sdk.log.LogCollector;
import com.elvano.sdk.log.LogInfo;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.config.GameConfig;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.UiManager;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.notice.NoticeManager;
import com.elvano.sdk.platform.module.upgrade.UpgradeManager;

import java.util.List;

public class ToolBarItemClickListener implements OnItemClickListener {
    private Context mContext;
    private View mView;
    private List<InitConfig> mConfigs;

    public ToolBarItemClickListener(Context context, List<InitConfig> configs, View view) {
        mContext = context;
        mConfigs = configs;
        mView = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 先隐藏列表, 再执行相应动作
        mView.setVisibility(View.GONE);
        SdkConfig config = SdkConfig.getInstance();
        Accounts account = config.getAccount();
        if (account == null) {
            // 点击弹出登录界面
            SdkManager.getInstance().login(mContext, null);
        } else {
            InitConfig initConfig = mConfigs.get(position);
            if (initConfig.isLoginItem()) {
                UiManager.getInstance().changeAccount(mContext);
            } else if (initConfig.isAccountProtect()) {
                // Guest accounts get the guest-to-registered upgrade screen. Other accounts get
                // the general upgrade screen.
                if (account.isGuest()) {
                    // 游客转正式用户
                    UpgradeManager.getInstance().upgradeMobileUI(mContext, UpgradeManager.TYPE_GUEST);
                } else {
                    // 升级界面
                    UpgradeManager.getInstance().upgrade(mContext);
                }
            } else if (initConfig.isNoticeItem()) {
                // 通知界面
                NoticeManager.getInstance().showNotice(mContext);
                // The notice dot is cleared, and the cache saved, only when the tapped row is a
                // `TopBarItemLayout`.
                if (view instanceof TopBarItemLayout) {
                    ((TopBarItemLayout) view).setCircleVisible(false);
                    NoticeManager.getInstance().saveCache(mContext);
                }
            } else {
                String url = initConfig.getValue();

                if (initConfig.isServiceItem()) {
                    // 打开客户中心
                    String flag = url.contains("?") ? "&" : "?";
                    url = url + getParams(mContext, flag);
                    LogCollector.save(LogInfo.internalNormal("YZSDK_OpenService"));
                }

                // 跳转
                UiManager.getInstance().loadWeb(mContext, url, true);
            }
        }
    }


    /**
     * Reads the first `Accounts` row ordered by login_time from the local database and builds the
     * request parameters for that account. It returns them as text, joined after `separator`. On a
     * read failure or an empty table it shows a toast and returns "".
     */
    public static String getParams(Context context, String separator) {
        String result = "";
        Accounts account = null;
        DbUtils db = DbUtils.create(context.getApplicationContext(), "yzsdk.db");
        try {
            account = db.findFirst(Selector.from(Accounts.class).orderBy("login_time", true));
        } catch (DbException e) {
            e.printStackTrace();
        }

        if (account == null) {
            ToastUtils.show(context, "获取数据异常");
        } else {
            RequestParams params = new RequestParams();
            GameConfig config = SdkManager.getInstance().getConfig();
            // The sequence sent is one more than stored, and it is saved back just below. With a
            // stored 5, this call sends 6 and stores 6, so the next call sends 7.
            params.addBodyParameter("sequence", String.valueOf(account.getSequence() + 1));
            params.addBodyParameter("app_id", config.getAppId());
            params.addBodyParameter("sessionId", account.getSessionId());
            // The signature is computed when only `sequence`, `app_id` and `sessionId` have been
            // added. Parameters added later are appended after it.
            String sign = Tools.getSign(params, account.getSessionKey());
            params.addBodyParameter("ticket", sign);
            params.addBodyParameter("os", Tools.getAndroidVersion());
            params.addBodyParameter("device_name", Tools.getDeviceName());
            String serverName = config.getServerName();
            // Server and role names are sent only when the game config has a non-empty value.
            if (!TextUtils.isEmpty(serverName)) {
                params.addBodyParameter("server_name", serverName);
            }
            String roleName = config.getRoleName();
            if (!TextUtils.isEmpty(roleName)) {
                params.addBodyParameter("role_name", roleName);
            }
            try {
                // A failed save is only printed. The parameters still go out, and the stored
                // sequence stays unchanged.
                account.setSequence(account.getSequence() + 1);
                db.update(account);
            } catch (DbException e) {
                e.printStackTrace();
            }

            result = params.toString(separator);
        }

        return result;
    }
}
