/* Stand-in for Google Mobile Ads' InterstitialAd: a full-screen ad that loads and "shows" locally (not the real SDK). */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {
    private static final String TAG = "Ads";

    private final Context context;
    private String adUnitId;
    private final AdLoad load = new AdLoad();

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        load.listener = listener;
    }

    /**
     * Posts onAdLoaded (marking the ad loaded) when the ad unit id is non-empty, otherwise posts
     * onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST).
     */
    public void loadAd(AdRequest request) {
        final boolean valid = request != null && adUnitId != null && adUnitId.length() > 0;
        Log.d(TAG, "InterstitialAd.loadAd unit=" + adUnitId
                + " testDevices=" + (request != null ? request.testDevices().size() : 0)
                + (valid ? "" : " -> invalid request"));
        load.start(valid);
    }

    public boolean isLoaded() {
        return load.loaded;
    }

    /**
     * Shows a loaded ad: unloads it at once and posts onAdOpened then onAdClosed. Without a
     * loaded ad it only logs.
     */
    public void show() {
        if (!load.loaded) {
            Log.w(TAG, "InterstitialAd.show: ad not loaded, unit=" + adUnitId);
            return;
        }
        load.loaded = false;
        Log.d(TAG, "InterstitialAd.show unit=" + adUnitId + " on " + context);
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            AdListener listener = load.listener;
            if (listener != null) {
                listener.onAdOpened();
            }
        });
        main.post(() -> {
            AdListener listener = load.listener;
            if (listener != null) {
                listener.onAdClosed();
            }
        });
    }
}
