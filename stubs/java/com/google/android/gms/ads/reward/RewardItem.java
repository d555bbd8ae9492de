/* Stand-in for Google Mobile Ads' RewardItem: the reward granted by a watched rewarded video (not the real SDK). */
package com.google.android.gms.ads.reward;

public final class RewardItem {
    private final String type;
    private final int amount;

    RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        return amount + " " + type;
    }
}
