/* Stand-in for the Android support library v4's ActivityCompat: hands permission requests on to the platform Activity (not the real library). */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
    protected ActivityCompat() {
    }

    /** Returns activity.shouldShowRequestPermissionRationale(permission). */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /** Calls activity.requestPermissions(permissions, requestCode); the result arrives in onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
