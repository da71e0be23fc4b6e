package android.support.v4.content;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Stand-in for the support library's ContextCompat (served only from Google's Maven repository,
 * not reachable here): the runtime permission check of API 23+, granted before it.
 */
public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return PackageManager.PERMISSION_GRANTED;
        }
        return context.checkSelfPermission(permission);
    }
}
