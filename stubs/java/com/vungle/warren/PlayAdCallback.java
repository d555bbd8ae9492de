/* Stand-in for the Vungle SDK's PlayAdCallback: events of Vungle.playAd (not the real SDK). */
package com.vungle.warren;

public interface PlayAdCallback {
    void onAdStart(String placementReferenceId);

    void onAdEnd(String placementReferenceId, boolean completed, boolean isCTAClicked);

    void onError(String placementReferenceId, Throwable throwable);
}
