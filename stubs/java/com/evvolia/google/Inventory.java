/* Stand-in for the in-app billing helper's Inventory: the owned purchases and product details one
 * query found (not the real helper). */
package com.evvolia.google;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();
    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    Inventory() {
    }

    void addSkuDetails(SkuDetails d) {
        details.put(d.getSku(), d);
    }

    void addPurchase(String sku, Purchase p) {
        purchases.put(sku, p);
    }

    /** Details of the sku, or null if the query did not get them. */
    public SkuDetails getSkuDetails(String sku) {
        return details.get(sku);
    }

    /** Whether the sku is owned (bought, not consumed). */
    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    /** The owned purchase of the sku, or null. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
