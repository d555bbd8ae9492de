/* Stand-in for Google Analytics' Tracker: remembers the screen name and logs each hit instead of sending it (not the real SDK). */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class Tracker {
    private static final String TAG = "GAv4";

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Logs the hit under tag "GAv4" as "hit tid=<trackingId> <field>=<value> ...", fields sorted
     * by name, with the tracker's current screen name added as "screenName" unless the hit has
     * one.
     */
    public void send(Map<String, String> hit) {
        Map<String, String> fields = new TreeMap<String, String>();
        if (screenName != null) {
            fields.put(HitBuilders.SCREEN_NAME, screenName);
        }
        if (hit != null) {
            for (Map.Entry<String, String> e : hit.entrySet()) {
                if (e.getKey() != null) {
                    fields.put(e.getKey(), e.getValue());
                }
            }
        }
        StringBuilder sb = new StringBuilder("hit tid=").append(trackingId);
        for (Map.Entry<String, String> e : fields.entrySet()) {
            sb.append(' ').append(e.getKey()).append('=').append(e.getValue());
        }
        Log.i(TAG, sb.toString());
    }
}
