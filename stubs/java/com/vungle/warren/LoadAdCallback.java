/* Stand-in for the Vungle SDK's LoadAdCallback: result of Vungle.loadAd (not the real SDK). */
package com.vungle.warren;

public interface LoadAdCallback {
    void onAdLoad(String placementReferenceId);

    void onError(String placementReferenceId, Throwable throwable);
}
