package com.elvano.push;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Stand-in for the push module (a vendor push service wrapper that no registry here serves). It
 * logs each call and keeps what it was given in the SharedPreferences file "push_interface": that
 * it was initialised, the tag (the game's user id) and whether push is on, read back through the
 * static getters by the start example and the tests.
 */
public class PushInterface {

    private static final String TAG = "PushInterface";

    public static void init(Activity activity) {
        Log.i(TAG, "init " + activity.getPackageName());
        prefs(activity).edit().putBoolean("initialized", true).apply();
    }

    public static void setTag(Context context, String tag) {
        Log.i(TAG, "setTag " + tag);
        prefs(context).edit().putString("tag", tag).apply();
    }

    public static void setPushState(Context context, boolean on) {
        Log.i(TAG, "setPushState " + on);
        prefs(context).edit().putBoolean("push_on", on).apply();
    }

    /** Whether init has been called. */
    public static boolean isInitialized(Context context) {
        return prefs(context).getBoolean("initialized", false);
    }

    /** The last tag set, or null before any. */
    public static String getTag(Context context) {
        return prefs(context).getString("tag", null);
    }

    /** Whether push is on: true until setPushState turns it off. */
    public static boolean isPushOn(Context context) {
        return prefs(context).getBoolean("push_on", true);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("push_interface", Context.MODE_PRIVATE);
    }
}
