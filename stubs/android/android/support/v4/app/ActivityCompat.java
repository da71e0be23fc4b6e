package android.support.v4.app;

import android.app.Activity;
import android.os.Build;

/**
 * Stand-in for the support library's ActivityCompat (served only from Google's Maven repository,
 * not reachable here): asks for runtime permissions on API 23+, where the answer comes back to
 * Activity.onRequestPermissionsResult; before API 23 they are granted at install.
 */
public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
