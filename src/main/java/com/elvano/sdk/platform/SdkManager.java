/*
 * Single shared entry point that games call to initialize the platform and reach login, account
 * switching, binding and payment. init records the game config, tagged with the channel id, and
 * starts log collection and InitManager. Every other action first asks InitManager whether
 * initialization finished, showing a "not initialized" toast and doing nothing if not. Binding and
 * payment also need a current account in SdkConfig and otherwise return silently.
 */
package com.elvano.sdk.platform;

import android.content.Context;

import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.log.LogCollector;
import com.elvano.sdk.platform.callback.AccountCallback;
import com.elvano.sdk.platform.callback.BindCallback;
import com.elvano.sdk.platform.callback.InitCallback;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.config.GameConfig;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.UiManager;
import com.elvano.sdk.platform.module.init.InitManager;
import com.elvano.sdk.platform.module.pay.PayManager;
import com.elvano.sdk.platform.module.toolbar.ToolBar;
import com.elvano.sdk.platform.module.upgrade.UpgradeManager;

/**
 * 游服SDK 管理类.
 */
public final class SdkManager {

    private static SdkManager sSdkManager;
    private GameConfig mGameConfig;
    private ToolBar mToolBar;

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public synchronized static SdkManager getInstance() {
        if (sSdkManager == null) {
            sSdkManager = new SdkManager();
        }
        return sSdkManager;
    }

    /**
     * 初始化
     */
    public void init(Context context, GameConfig gameConfig, InitCallback cb) {
        // A null config shows a toast and returns before anything starts, so the init callback is
        // never handed to InitManager.
        if (gameConfig == null) {
            ToastUtils.show(context, "请进行必要的初始化配置");
            return;
        }
        LogCollector.init(context);
        // The channel is written into the config before it is stored, so getConfig callers such as
        // SdkActivity see it.
        gameConfig.setChannel(Tools.getChannelId(context));
        mGameConfig = gameConfig;
        InitManager.getInstance().init(context, cb);
        LogUtils.allowE = true;
    }

    /**
     * 登录
     */
    public void login(Context context, AccountCallback cb) {
        if (isInited(context)) {
            UiManager.getInstance().login(context, cb);
        }
    }

    public void guestLogin(Context context, AccountCallback cb) {
        if (isInited(context)) {
            UiManager.getInstance().guestLogin(context, cb);
        }
    }

    /**
     * 是否执行过初始化
     */
    private boolean isInited(Context context) {
        boolean isInited = InitManager.getInstance().isInited();
        if (!isInited) {
            ToastUtils.show(context, "未初始化");
        }
        return isInited;
    }

    /**
     * 创建ToolBar(如有必要)
     */
    public synchronized ToolBar createToolbar() {
        // Unlike isInited, this check shows no toast; callers get null before initialization and
        // the same ToolBar on later calls.
        if (!InitManager.getInstance().isInited()) {
            return null;
        }
        if (mToolBar == null) {
            mToolBar = new ToolBar();
        }
        return mToolBar;
    }

    /**
     * 切换账号
     */
    public void changeAccount(Context context) {
        if (isInited(context)) {
            UiManager.getInstance().changeAccount(context);
        }
    }

    /**
     * 获取游戏配置信息
     */
    public GameConfig getConfig() {
        return mGameConfig;
    }


    public void isBind(Context context, BindCallback cb) {
        // The account check runs only after isInited passes, so a missing account gives no toast
        // and nothing is started.
        if (isInited(context) && SdkConfig.getInstance().getAccount() != null) {
            UpgradeManager.getInstance().isBind(context, cb);
        }
    }

    public void bind(Context context, BindCallback cb) {
        if (isInited(context) && SdkConfig.getInstance().getAccount() != null) {
            UpgradeManager.getInstance().bind(context, cb);
        }
    }

    public void pay(Context context, String money, String goods, String orderId, String extras) {
        if (isInited(context) && SdkConfig.getInstance().getAccount() != null) {
            PayManager.pay(context, money, goods, orderId, extras);
        }
    }


    /**
     * Fixed version string, independent of the game config.
     */
    public String getVersion() {
        return "4.0.0";
    }
}
