package com.elvano.android.framework.util;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

public class OtherUtils {

    /** The WebView's user agent, or one built like it when no WebView can be had. */
    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (RuntimeException e) {
            return "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                    + " Build/" + Build.ID + ") AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
        }
    }
}
