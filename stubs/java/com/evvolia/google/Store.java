/* Stand-in for the Google Play billing service behind IabHelper: the in-memory store the helper asks
 * (not the real service).
 *
 * The store starts empty and this stand-in never fills it: no products, nothing owned, nothing paid,
 * so every purchase flow fails and every inventory is empty. Only test code in the same package
 * (src/test/java/com/evvolia/google/) may fill it, playing the Play store and the paying user:
 *
 *   Store.products.put("gem_100", new SkuDetails("gem_100", "inapp", "$0.99", "100 Gems", "A bag of gems"));
 *       // the store sells gem_100: its details are reported when the inventory query asks for it
 *   Store.paid.put("gem_100", new Purchase("gem_100", "GPA.1234-5678"));
 *       // the user pays for gem_100: the next purchase flow for gem_100 takes this entry out of
 *       // paid, completes with success and this Purchase, and the Purchase becomes owned
 *   Store.owned.put("gem_100", new Purchase("gem_100", "GPA.1234-5678"));
 *       // the user already owns gem_100 (e.g. bought outside the app): inventory queries list it
 *       // until it is consumed
 *
 * and clears it between tests with Store.products.clear(); Store.owned.clear(); Store.paid.clear();
 * The maps are keyed by sku. All access happens on the main thread (the helper reads and changes
 * them in its posted results).
 */
package com.evvolia.google;

import java.util.LinkedHashMap;
import java.util.Map;

final class Store {
    /** Products the store sells: sku -> details. */
    static final Map<String, SkuDetails> products = new LinkedHashMap<String, SkuDetails>();
    /** Purchases owned and not yet consumed: sku -> purchase. */
    static final Map<String, Purchase> owned = new LinkedHashMap<String, Purchase>();
    /** Payments made: sku -> the purchase the next purchase flow for that sku completes with (used once). */
    static final Map<String, Purchase> paid = new LinkedHashMap<String, Purchase>();

    private Store() {
    }
}
