/*
 * Keeps one process-wide instance holding the server's configuration entries and the logged-in
 * account. parse sorts the InitConfig entries of a successful ConfigResponse into single fields by
 * key, and rebuilds the toolbar list from the entries flagged as menu items. The getters then
 * return what the latest parse stored, or null for a key never received.
 */
package com.elvano.sdk.platform.config;

import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.response.ConfigResponse;
import com.elvano.sdk.platform.module.base.response.InitConfig;

import java.util.ArrayList;
import java.util.List;

public final class SdkConfig {

    private InitConfig mPayConfig;
    private InitConfig mBindMobileConfig;
    private InitConfig mRegisterTypeConfig;
    private InitConfig mSupportConfig;
    private InitConfig mRegisterProtocolConfig;
    private InitConfig mNoticeConfig;
    private InitConfig mKfTelConfig;
    private InitConfig mProtectConfig;
    private InitConfig mFastLoginConfig;
    private InitConfig mLoginConfig;

    private Accounts mAccount;

    private List<InitConfig> mToolbarList = new ArrayList<>();

    private static SdkConfig sSdkConfig;

    private SdkConfig() {
        // 单例.
    }

    /**
     * Synchronized so that two threads making the first call can't each create an instance.
     */
    public static final synchronized SdkConfig getInstance() {
        if (sSdkConfig == null) {
            sSdkConfig = new SdkConfig();
        }
        return sSdkConfig;
    }

    public void parse(ConfigResponse response) {
        // A null or failed response returns early and keeps every value from the previous parse.
        if (response == null || !response.isSuccess()) {
            return;
        }
        List<InitConfig> configs = response.getConfig();

        if (configs != null) {
            // Only the toolbar list is cleared; a single field whose key is missing from the new
            // list keeps its old entry.
            mToolbarList.clear();
            for (InitConfig config : configs) {
                // Comparing from the literal side means an entry with a null key matches nothing
                // instead of throwing; with duplicate keys the last entry wins.
                if ("gameChargeUrl".equals(config.getKey())) {
                    mPayConfig = config;
                } else if ("registerBindMobile".equals(config.getKey())) {
                    mBindMobileConfig = config;
                } else if ("perferLoginType".equals(config.getKey())) {
                    mRegisterTypeConfig = config;
                } else if ("supportUrl".equals(config.getKey())) {
                    mSupportConfig = config;
                } else if ("contractUrl".equals(config.getKey())) {
                    mRegisterProtocolConfig = config;
                } else if ("notes".equals(config.getKey())) {
                    mNoticeConfig = config;
                    // The category is set to "menu" on this same object before the isMenu check
                    // below runs on it.
                    config.setCategory("menu");
                } else if ("kf_tel".equals(config.getKey())) {
                    mKfTelConfig = config;
                } else if ("fastlogin".equals(config.getKey())) {
                    mFastLoginConfig = config;
                }
                // Runs for every entry, whether or not its key matched above, so toolbar order
                // follows the order of the response.
                if (config.isMenu()) {
                    mToolbarList.add(config);
                }
            }
        }
    }

    public void setLoginAccount(Accounts account) {
        mAccount = account;
    }

    public Accounts getAccount() {
        return mAccount;
    }

    public InitConfig getPayConfig() {
        return mPayConfig;
    }

    public InitConfig getBindConfig() {
        return mBindMobileConfig;
    }

    public InitConfig getRegisterConfig() {
        return mRegisterTypeConfig;
    }

    /**
     * Returns the internal list itself, which the next successful parse with a non-null list
     * clears and refills.
     */
    public List<InitConfig> getTopbarList() {
        return mToolbarList;
    }

    public InitConfig getSupportConfig() {
        return mSupportConfig;
    }

    public InitConfig getRegisterProtocolConfig() {
        return mRegisterProtocolConfig;
    }

    public InitConfig getNoticeConfig() {
        return mNoticeConfig;
    }

    public InitConfig getKfTelConfig() {
        return mKfTelConfig;
    }

    public InitConfig getFastLoginConfig() {
        return mFastLoginConfig;
    }
}
