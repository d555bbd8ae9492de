/* Stand-in for Google Mobile Ads' AdView: a banner view that "loads" locally, with no network (not the real SDK). */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private static final String TAG = "Ads";

    private String adUnitId;
    private AdSize adSize;
    private final AdLoad load = new AdLoad();
    private boolean paused;
    private boolean destroyed;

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
        load.listener = listener;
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
        final boolean valid = request != null && adUnitId != null && adUnitId.length() > 0 && adSize != null;
        Log.d(TAG, "AdView.loadAd unit=" + adUnitId + " size=" + adSize
                + " testDevices=" + (request != null ? request.testDevices().size() : 0)
                + (valid ? "" : " -> invalid request"));
        load.start(valid);
    }

    public void resume() {
        paused = false;
        Log.d(TAG, "AdView.resume unit=" + adUnitId + " loaded=" + load.loaded);
    }

    public void pause() {
        paused = true;
        Log.d(TAG, "AdView.pause unit=" + adUnitId + " loaded=" + load.loaded);
    }

    /** Drops any pending load result and the listener; later loads are ignored. */
    public void destroy() {
        destroyed = true;
        load.cancel();
        load.listener = null;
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
