package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Stand-in for the share SDK's entry point (the SDK is on no registry here). initSDK records the
 * context and the app key, setPlatformDevInfo the settings of each platform, all readable through
 * the static getters; getPlatform hands out the platform that shares through its client app, or
 * null before initSDK or for a platform it does not know.
 */
public class ShareSDK {

    private static Context sContext;
    private static String sAppKey;
    private static final Map<String, HashMap<String, Object>> sDevInfo =
            new HashMap<String, HashMap<String, Object>>();

    public static synchronized void initSDK(Context context) {
        sContext = context;
    }

    public static synchronized void initSDK(Context context, String appKey) {
        sContext = context;
        sAppKey = appKey;
    }

    public static synchronized void setPlatformDevInfo(String name, HashMap<String, Object> devInfo) {
        sDevInfo.put(name, devInfo);
    }

    public static synchronized Platform getPlatform(String name) {
        if (sContext == null) {
            return null;
        }
        if (Wechat.NAME.equals(name)) {
            return new Wechat(sContext);
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments(sContext);
        } else if (QQ.NAME.equals(name)) {
            return new QQ(sContext);
        }
        return null;
    }

    /** Whether initSDK has been called. */
    public static synchronized boolean isInitialized() {
        return sContext != null;
    }

    /** The app key given to initSDK, or null when none was given. */
    public static synchronized String getAppKey() {
        return sAppKey;
    }

    /** The settings last given for the platform, or null when none were. */
    public static synchronized HashMap<String, Object> getPlatformDevInfo(String name) {
        return sDevInfo.get(name);
    }
}
