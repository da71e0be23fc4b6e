/*
 * Loads the aggregate config synchronously on the calling thread. All sdks entries are parsed
 * first. Next the pay id list is filtered against them. Only then are the results published to the
 * four holders, and the loaded flag is set. It also keeps a Context for other classes, for example
 * for the device id. MelleRelManager checks isConfigLoaded after its init call to decide whether
 * to go on.
 */
package com.mellerel.framework.platform;

import android.app.Activity;
import android.content.Context;

import com.mellerel.framework.data.LoginSdk;
import com.mellerel.framework.data.PaySdk;
import com.mellerel.framework.data.PlatformConfig;
import com.mellerel.framework.data.SdkConfig;
import com.mellerel.framework.util.MelleRelLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 读取聚合配置 assets/mellerel_config.json，填入 PlatformConfig、SdkConfig、LoginSdk 与 PaySdk：
 * <pre>
 * {"platform": {"osdk_config_id": "...", ...},
 *  "sdks": {"sdkId": {"jarname": "平台模块类名", "displayname": "...", ...}, ...},
 *  "login": "作为登录模块的 sdkId",
 *  "pay": ["作为充值模块的 sdkId", ...]}
 * </pre>
 * 每次调用都重新读取，结果相同；读取失败时 isConfigLoaded() 为 false。
 */
public class PlatformInitModule {
    private static final String sLogTag = PlatformInitModule.class.getSimpleName();
    private static final String CONFIG_FILE = "mellerel_config.json";

    /**
     * Replaced by every init and setActivity call. setActivity stores the application context
     * rather than the activity.
     */
    private static Context sContext = null;
    /**
     * False until a successful init. A later failed init sets it back to false.
     */
    private static boolean sConfigLoaded = false;

    public static synchronized void init(Context context, boolean fromApplication) {
        MelleRelLog.d(sLogTag, "init fromApplication=" + fromApplication);
        // Saved before the read, so the context is available even when the config fails to load.
        sContext = context;
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies 4096 bytes at a time until read returns end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONObject config = new JSONObject(out.toString("UTF-8"));

            // A missing "sdks" object, or an entry that is not an object, throws here. The whole
            // load then fails.
            JSONObject sdks = config.getJSONObject("sdks");
            Map<String, Map<String, String>> sdkMaps = new LinkedHashMap<String, Map<String, String>>();
            for (Iterator<String> it = sdks.keys(); it.hasNext(); ) {
                String sdkId = it.next();
                sdkMaps.put(sdkId, toMap(sdks.getJSONObject(sdkId)));
            }
            Map<String, Map<String, String>> payMaps = new LinkedHashMap<String, Map<String, String>>();
            // A missing "pay" array gives null. That leaves an empty pay map rather than a
            // failure.
            JSONArray pay = config.optJSONArray("pay");
            for (int i = 0; pay != null && i < pay.length(); i++) {
                // Ids with no entry in "sdks" are skipped. A repeated id is stored once, at its
                // first position. For example, ["a","x","a"] with sdks a and b gives {a}.
                if (sdkMaps.containsKey(pay.getString(i))) {
                    payMaps.put(pay.getString(i), sdkMaps.get(pay.getString(i)));
                }
            }
            // If "platform" is missing, this throws before any holder is changed. The setters
            // after it cannot throw, so the four holders are either all updated or all left as
            // they were.
            PlatformConfig.getInstance().setMap(toMap(config.getJSONObject("platform")));
            SdkConfig.getInstance().setMaps(sdkMaps);
            // A "login" id with no entry in "sdks" stores null, so LoginSdk.getData then returns
            // its default.
            LoginSdk.getInstance().setMap(sdkMaps.get(config.optString("login")));
            PaySdk.getInstance().setMaps(payMaps);
            sConfigLoaded = true;
        } catch (Exception e) {
            MelleRelLog.e(sLogTag, "read " + CONFIG_FILE + " failed: " + e);
            sConfigLoaded = false;
        }
    }

    public static boolean isConfigLoaded() {
        return sConfigLoaded;
    }

    public static synchronized void setActivity(Activity activity) {
        sContext = activity.getApplicationContext();
    }

    /** 最近一次 init 或 setActivity 得到的 context */
    public static synchronized Context getContext() {
        return sContext;
    }

    /**
     * optString stores non-string values as their text. For example, 7 becomes "7".
     */
    private static Map<String, String> toMap(JSONObject object) {
        Map<String, String> map = new HashMap<String, String>();
        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, object.optString(key));
        }
        return map;
    }
}
