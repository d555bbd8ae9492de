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
    private AdListener adListener;
    private boolean loaded;
    /** Bumped on every load; a posted result only lands if it is still current. */
    private int requestSerial;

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
        this.adListener = listener;
    }

    /**
     * Posts onAdLoaded (marking the ad loaded) when the ad unit id is non-empty, otherwise posts
     * onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST).
     */
    public void loadAd(AdRequest request) {
        final int serial = ++requestSerial;
        final boolean valid = request != null && adUnitId != null && adUnitId.length() > 0;
        Log.d(TAG, "InterstitialAd.loadAd unit=" + adUnitId
                + " testDevices=" + (request != null ? request.testDevices().size() : 0)
                + (valid ? "" : " -> invalid request"));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (serial != requestSerial) {
                return;
            }
            AdListener listener = adListener;
            if (valid) {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            } else if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows a loaded ad: unloads it at once and posts onAdOpened then onAdClosed. Without a
     * loaded ad it only logs.
     */
    public void show() {
        if (!loaded) {
            Log.w(TAG, "InterstitialAd.show: ad not loaded, unit=" + adUnitId);
            return;
        }
        loaded = false;
        Log.d(TAG, "InterstitialAd.show unit=" + adUnitId + " on " + context);
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            AdListener listener = adListener;
            if (listener != null) {
                listener.onAdOpened();
            }
        });
        main.post(() -> {
            AdListener listener = adListener;
            if (listener != null) {
                listener.onAdClosed();
            }
        });
    }
}
