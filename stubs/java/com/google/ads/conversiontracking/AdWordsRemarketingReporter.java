/* Stand-in for the AdWords conversion tracking SDK's remarketing reporter: logs the report instead of sending it (not the real SDK). */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class AdWordsRemarketingReporter {
    private static final String TAG = "AdWords";

    private AdWordsRemarketingReporter() {
    }

    /** Logs "remarketing report conversionId=<id> params={k=v, ...}" with the params sorted by key. */
    public static void reportWithConversionId(Context context, String conversionId, Map<String, Object> params) {
        Map<String, Object> sorted = new TreeMap<String, Object>();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                sorted.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
        Log.i(TAG, "remarketing report conversionId=" + conversionId + " params=" + sorted);
    }
}
