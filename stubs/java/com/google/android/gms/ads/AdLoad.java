/* Part of the Google Mobile Ads stand-in (not the real SDK): the load state that AdView and
 * InterstitialAd share. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class AdLoad {
    AdListener listener;
    boolean loaded;
    /** Bumped on every load and on cancel; a posted result only lands if it is still current. */
    private int serial;

    /** Posts onAdLoaded (marking the ad loaded) or onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST). */
    void start(final boolean valid) {
        final int current = ++serial;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (current != serial) {
                return;
            }
            if (valid) {
                loaded = true;
            }
            if (listener == null) {
                return;
            }
            if (valid) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    /** Drops the loaded ad and any result still on its way. */
    void cancel() {
        serial++;
        loaded = false;
    }
}
