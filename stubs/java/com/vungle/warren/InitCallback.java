/* Stand-in for the Vungle SDK's InitCallback: result of Vungle.init (not the real SDK). */
package com.vungle.warren;

public interface InitCallback {
    void onSuccess();

    void onError(Throwable throwable);

    void onAutoCacheAdAvailable(String placementId);
}
