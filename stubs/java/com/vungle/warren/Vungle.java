/* Stand-in for the Vungle SDK's Vungle class: in-memory init, load and play of placements, no network (not the real SDK). */
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public final class Vungle {
    private static final String TAG = "Vungle";

    private static final Object lock = new Object();
    /** Placements named at the latest init. */
    private static final Set<String> placements = new LinkedHashSet<String>();
    /** Placements with a loaded ad ready to play. */
    private static final Set<String> loaded = new HashSet<String>();
    private static boolean initialized;
    /** Bumped by every init; results posted under an older init are dropped. */
    private static int generation;

    private Vungle() {
    }

    /**
     * Starts over: replaces the placement list, clears every load and marks the SDK uninitialised.
     * With a non-empty appId it then posts onSuccess (isInitialized() becomes true just before);
     * otherwise it posts onError.
     */
    public static void init(Collection<String> placementIds, final String appId, Context context, final InitCallback callback) {
        final int gen;
        synchronized (lock) {
            gen = ++generation;
            initialized = false;
            loaded.clear();
            placements.clear();
            if (placementIds != null) {
                for (String id : placementIds) {
                    if (id != null) {
                        placements.add(id);
                    }
                }
            }
        }
        final boolean valid = appId != null && appId.length() > 0;
        Log.d(TAG, "init appId=" + appId + " placements=" + placements + (valid ? "" : " -> invalid app id"));
        post(() -> {
            synchronized (lock) {
                if (gen != generation) {
                    return;
                }
                initialized = valid;
            }
            if (callback == null) {
                return;
            }
            if (valid) {
                callback.onSuccess();
            } else {
                callback.onError(new IllegalArgumentException("Vungle app id is empty"));
            }
        });
    }

    public static boolean isInitialized() {
        synchronized (lock) {
            return initialized;
        }
    }

    /**
     * Posts onAdLoad (the placement becomes playable just before) when the SDK is initialised and
     * the placement was named at init; otherwise posts onError.
     */
    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        final int gen;
        final Throwable error;
        synchronized (lock) {
            gen = generation;
            if (!initialized) {
                error = new IllegalStateException("Vungle is not initialized");
            } else if (placementId == null || !placements.contains(placementId)) {
                error = new IllegalArgumentException("Unknown placement: " + placementId);
            } else {
                error = null;
            }
        }
        Log.d(TAG, "loadAd placement=" + placementId + (error == null ? "" : " -> " + error.getMessage()));
        post(() -> {
            synchronized (lock) {
                if (gen != generation) {
                    return;
                }
                if (error == null) {
                    loaded.add(placementId);
                }
            }
            if (callback == null) {
                return;
            }
            if (error == null) {
                callback.onAdLoad(placementId);
            } else {
                callback.onError(placementId, error);
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        synchronized (lock) {
            return initialized && placementId != null && loaded.contains(placementId);
        }
    }

    /**
     * Plays a loaded placement: unloads it at once and posts onAdStart then
     * onAdEnd(id, true, false). A placement that is not loaded gets onError.
     */
    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        final boolean playable;
        synchronized (lock) {
            playable = initialized && placementId != null && loaded.remove(placementId);
        }
        Log.d(TAG, "playAd placement=" + placementId + (playable ? "" : " -> not loaded"));
        if (callback == null) {
            return;
        }
        if (playable) {
            post(() -> callback.onAdStart(placementId));
            post(() -> callback.onAdEnd(placementId, true, false));
        } else {
            post(() -> callback.onError(placementId, new IllegalStateException("No ad loaded for placement: " + placementId)));
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
