package com.elvano.android.framework.util;

import android.util.Log;

/**
 * Error log, on only when allowE is set; tagged with the calling class.
 */
public class LogUtils {
    public static boolean allowE = false;

    public static void e(String content) {
        if (allowE) {
            // Frame 1 is the caller of e(), and its simple class name becomes the log tag.
            String caller = new Throwable().getStackTrace()[1].getClassName();
            Log.e(caller.substring(caller.lastIndexOf('.') + 1), content);
        }
    }
}
