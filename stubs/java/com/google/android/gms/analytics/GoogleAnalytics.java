/* Stand-in for Google Analytics' GoogleAnalytics entry point: creates trackers that log their hits (not the real SDK). */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public final class GoogleAnalytics {
    private static final Map<Context, GoogleAnalytics> instances = new WeakHashMap<Context, GoogleAnalytics>();

    private GoogleAnalytics() {
    }

    /** One instance per application context. */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context key = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        GoogleAnalytics analytics = instances.get(key);
        if (analytics == null) {
            analytics = new GoogleAnalytics();
            instances.put(key, analytics);
        }
        return analytics;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
