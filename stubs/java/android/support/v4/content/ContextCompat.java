/* Stand-in for the Android support library v4's ContextCompat: hands permission checks on to the platform (not the real library). */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    protected ContextCompat() {
    }

    /** Returns context.checkSelfPermission(permission): PERMISSION_GRANTED or PERMISSION_DENIED. */
    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        return context.checkSelfPermission(permission);
    }
}
