/* Stand-in for Google Mobile Ads' AdView: a banner view that "loads" locally, with no network (not the real SDK). */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private static final String TAG = "Ads";

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean loaded;
    private boolean paused;
    private boolean destroyed;
    /** Bumped on every load and on destroy; a posted result only lands if it is still current. */
    private int requestSerial;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /**
     * Posts onAdLoaded to the main looper when the ad unit id is non-empty and a size is set,
     * otherwise posts onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST).
     */
    public void loadAd(AdRequest request) {
        if (destroyed) {
            Log.w(TAG, "AdView.loadAd ignored: view was destroyed");
            return;
        }
        final int serial = ++requestSerial;
        final boolean valid = request != null && adUnitId != null && adUnitId.length() > 0 && adSize != null;
        Log.d(TAG, "AdView.loadAd unit=" + adUnitId + " size=" + adSize
                + " testDevices=" + (request != null ? request.testDevices().size() : 0)
                + (valid ? "" : " -> invalid request"));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || serial != requestSerial) {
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

    public void resume() {
        paused = false;
        Log.d(TAG, "AdView.resume unit=" + adUnitId + " loaded=" + loaded);
    }

    public void pause() {
        paused = true;
        Log.d(TAG, "AdView.pause unit=" + adUnitId + " loaded=" + loaded);
    }

    /** Drops any pending load result and the listener; later loads are ignored. */
    public void destroy() {
        destroyed = true;
        requestSerial++;
        loaded = false;
        adListener = null;
        Log.d(TAG, "AdView.destroy unit=" + adUnitId + " paused=" + paused);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (adSize != null) {
            float density = getResources().getDisplayMetrics().density;
            int w = Math.round(adSize.widthDp() * density);
            int h = Math.round(adSize.heightDp() * density);
            setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
        }
    }
}
