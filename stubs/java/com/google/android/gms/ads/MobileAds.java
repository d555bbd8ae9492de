/* Stand-in for Google Mobile Ads' MobileAds entry point: hands out the rewarded video ad object (not the real SDK). */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.Map;
import java.util.WeakHashMap;

public final class MobileAds {
    private static final Map<Context, RewardedVideoAd> rewardedAds = new WeakHashMap<Context, RewardedVideoAd>();

    private MobileAds() {
    }

    /** One RewardedVideoAd per context: the same context gets the same object back. */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        RewardedVideoAd ad = rewardedAds.get(context);
        if (ad == null) {
            ad = new RewardedVideoAd(context);
            rewardedAds.put(context, ad);
        }
        return ad;
    }
}
