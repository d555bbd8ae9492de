/* Stand-in for Google Mobile Ads' RewardedVideoAd: a rewarded video that loads and "plays" locally (not the real SDK). */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public final class RewardedVideoAd {
    private static final String TAG = "Ads";
    /** What one watched video grants. */
    private static final String REWARD_TYPE = "reward";
    private static final int REWARD_AMOUNT = 1;

    private final Context context;
    private RewardedVideoAdListener listener;
    private String loadedAdUnitId;
    private boolean paused;
    /** Bumped on every load and on destroy; a posted result only lands if it is still current. */
    private int requestSerial;

    /** Used by MobileAds.getRewardedVideoAdInstance. */
    public RewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Posts onRewardedVideoAdLoaded (marking the ad loaded) when adUnitId is non-empty, otherwise
     * posts onRewardedVideoAdFailedToLoad(ERROR_CODE_INVALID_REQUEST).
     */
    public void loadAd(final String adUnitId, AdRequest request) {
        final int serial = ++requestSerial;
        final boolean valid = request != null && adUnitId != null && adUnitId.length() > 0;
        Log.d(TAG, "RewardedVideoAd.loadAd unit=" + adUnitId + (valid ? "" : " -> invalid request"));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (serial != requestSerial) {
                return;
            }
            RewardedVideoAdListener l = listener;
            if (valid) {
                loadedAdUnitId = adUnitId;
                if (l != null) {
                    l.onRewardedVideoAdLoaded();
                }
            } else if (l != null) {
                l.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    public boolean isLoaded() {
        return loadedAdUnitId != null;
    }

    /**
     * Plays a loaded video: unloads it at once and posts opened, started, rewarded and closed, in
     * that order. Without a loaded video it only logs.
     */
    public void show() {
        if (loadedAdUnitId == null) {
            Log.w(TAG, "RewardedVideoAd.show: ad not loaded");
            return;
        }
        Log.d(TAG, "RewardedVideoAd.show unit=" + loadedAdUnitId + " on " + context);
        loadedAdUnitId = null;
        final RewardItem reward = new RewardItem(REWARD_TYPE, REWARD_AMOUNT);
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (listener != null) {
                listener.onRewardedVideoAdOpened();
            }
        });
        main.post(() -> {
            if (listener != null) {
                listener.onRewardedVideoStarted();
            }
        });
        main.post(() -> {
            if (listener != null) {
                listener.onRewarded(reward);
            }
        });
        main.post(() -> {
            if (listener != null) {
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public void resume(Context context) {
        paused = false;
        Log.d(TAG, "RewardedVideoAd.resume loaded=" + isLoaded());
    }

    public void pause(Context context) {
        paused = true;
        Log.d(TAG, "RewardedVideoAd.pause loaded=" + isLoaded());
    }

    /** Drops the loaded video, any pending load result and the listener. */
    public void destroy(Context context) {
        requestSerial++;
        loadedAdUnitId = null;
        listener = null;
        Log.d(TAG, "RewardedVideoAd.destroy paused=" + paused);
    }
}
