/* Stand-in for the AdWords conversion tracking SDK's automated usage reporter: logs the report instead of sending it (not the real SDK). */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public final class AdWordsAutomatedUsageReporter {
    private static final String TAG = "AdWords";

    private AdWordsAutomatedUsageReporter() {
    }

    /** Logs "automated usage reporting enabled conversionId=<id> package=<package>". */
    public static void enableAutomatedUsageReporting(Context context, String conversionId) {
        String pkg = context != null ? context.getPackageName() : null;
        Log.i(TAG, "automated usage reporting enabled conversionId=" + conversionId + " package=" + pkg);
    }
}
